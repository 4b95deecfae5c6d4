package com.lordenor.wxrd.ui.home;

import android.support.design.widget.AppBarLayout;

/**
 * Hears an AppBarLayout's offset: each change goes to updateTabMargins, and a change of state
 * (fully expanded, fully collapsed, in between) to onStateChanged, once per new state.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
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
