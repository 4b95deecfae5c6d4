/*
 * Uses an InternalListView as the refreshable child and adds one non-selectable footer row whose
 * text stays hidden until setFooterShown. A scroll listener calls onReachEnd when the last row is
 * visible; loadingMore keeps that to one onPullUpToRefresh call per page, and onRefreshComplete
 * clears it. setFooterTryListener also sets loadingMore, so after a failed page only a tap on the
 * footer retries.
 */
package com.lordenor.wxrd.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.cloudtask.R;

/**
 * A pull-to-refresh ListView with a load-more footer. While the footer is shown (there are more
 * pages), scrolling to the last row calls onPullUpToRefresh once, until onRefreshComplete. After a
 * failed page, setFooterTryListener turns the footer into a retry button.
 */
public class PullToRefreshListView extends PullToRefreshBase<PullToRefreshListView.InternalListView> {

    public static class InternalListView extends ListView {
        public InternalListView(Context context) {
            super(context);
        }
    }

    /**
     * footer and footerText are assigned in createRefreshableView, which runs inside the super
     * constructor; an initializer here would run afterwards and overwrite them with null.
     */
    private FrameLayout footer;
    private TextView footerText;
    private boolean footerShown;
    private boolean loadingMore;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected InternalListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView listView = new InternalListView(context);
        footer = new FrameLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(0xFF999999);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(GONE);
        footer.addView(footerText, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added before any adapter, so the list wraps the adapter and counts the footer row.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // True when the last row, the footer, is in view: first 10, visible 6, total 16
                // gives 16 >= 16; visible > 0 skips an empty list. This runs on every scroll
                // callback.
                if (visible > 0 && first + visible >= total) {
                    onReachEnd();
                }
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // At the top when the list cannot scroll further up.
        return !getRefreshableView().canScrollVertically(-1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    private void onReachEnd() {
        if (footerShown && !loadingMore && getRefreshableView().getAdapter() != null
                && getRefreshableView().getAdapter().getCount() > 1) {
            loadingMore = true;
            footerText.setText(R.string.widget_loading_more);
            footerText.setOnClickListener(null);
            notifyPullUp();
        }
    }

    /** Shows the footer while more pages exist; hidden, it stops load-more. */
    public void setFooterShown(boolean shown) {
        footerShown = shown;
        // Resets any retry text and click handler left by setFooterTryListener.
        footerText.setText(R.string.widget_loading_more);
        footerText.setOnClickListener(null);
        footerText.setVisibility(shown ? VISIBLE : GONE);
    }

    /** Shows the footer as a retry button; a tap runs retry. */
    public void setFooterTryListener(Runnable retry) {
        // Keeps onReachEnd from loading again on scroll; only the tap below retries.
        loadingMore = true;
        footerText.setVisibility(VISIBLE);
        footerText.setText(R.string.widget_load_more_fail);
        footerText.setOnClickListener(v -> {
            footerText.setText(R.string.widget_loading_more);
            // Cleared before retry runs so a second tap cannot start another retry.
            footerText.setOnClickListener(null);
            retry.run();
        });
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // Lets the next reach of the end load again.
        loadingMore = false;
    }
}
