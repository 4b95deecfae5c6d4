package com.lordenor.wxrd.widget.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The load-more footer of the task lists: loading, failed (tap to retry) and end states, in the
 * adapter library's footer layout.
 */
public class CustomLoadMoreView extends LoadMoreView {
}
