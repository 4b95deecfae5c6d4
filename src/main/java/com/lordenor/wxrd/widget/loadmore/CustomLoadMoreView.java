package com.lordenor.wxrd.widget.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.galmetra.cloudtask.R;

/**
 * The load-more footer of the task lists: loading, failed (tap to retry) and end states.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
