/*
 * Finds HomeListFragment's frame view and pull-to-refresh list by id in the root view, and unbind
 * sets both back to null. unbind can run only once; the second call throws IllegalStateException
 * because target is already null.
 */
package com.lordenor.wxrd.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.galmetra.cloudtask.R;

public class HomeListFragment_ViewBinding implements Unbinder {
  private HomeListFragment target;

  @UiThread
  public HomeListFragment_ViewBinding(HomeListFragment target, View source) {
    this.target = target;

    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_home_list, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameView = null;
    target.mListView = null;
  }
}
