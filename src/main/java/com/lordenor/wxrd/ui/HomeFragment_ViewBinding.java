/*
 * Finds HomeFragment's list, refresh layout, pending-task badge and its count text by id in the
 * root view and stores each on the fragment. unbind nulls them again. A missing id or wrong view
 * type fails with an error naming that field.
 */
package com.lordenor.wxrd.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.my_to_do_task_layout = Utils.findRequiredViewAsType(source, R.id.my_to_do_task_layout, "field 'my_to_do_task_layout'", FrameLayout.class);
    target.my_to_do_task_num = Utils.findRequiredViewAsType(source, R.id.my_to_do_task_num, "field 'my_to_do_task_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // The target reference is cleared first, so a second unbind throws here instead of touching a
    // fragment already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.mSwipeRefreshLayout = null;
    target.my_to_do_task_layout = null;
    target.my_to_do_task_num = null;
  }
}
