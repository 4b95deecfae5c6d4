package com.lordenor.wxrd.ui.home;

import android.support.design.widget.AppBarLayout;

/**
 * Hears an AppBarLayout's offset: each change (not each report) goes to updateTabMargins, and a change of state
 * (fully expanded, fully collapsed, in between) to onStateChanged, once per new state.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    private Integer lastOffset;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The bar reports its offset after every layout; only a change moves the tabs (whose
        // relayout would report it again).
        if (lastOffset != null && lastOffset == verticalOffset) {
            return;
        }
        lastOffset = verticalOffset;
        updateTabMargins(appBarLayout);
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public void updateTabMargins(AppBarLayout appBarLayout) {
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
