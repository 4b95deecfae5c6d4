/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (com.chad.library, not served in
 * that version): the last row of a paged list, showing "loading", "failed, tap to retry" or "no
 * more" as the adapter's load-more state says. Subclasses may name another layout and its views.
 */
package com.chad.library.adapter.base.loadmore;

import com.chad.library.R;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END && !loadMoreEndGone);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId != 0) {
            holder.getView(viewId).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public int getLayoutId() {
        return R.layout.quick_view_load_more;
    }

    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
