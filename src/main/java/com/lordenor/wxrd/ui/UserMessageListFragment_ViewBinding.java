/*
 * Binds the list and FrameView of a UserMessageListFragment by id, failing at bind time if either
 * is missing or of the wrong class, and nulls both fields on unbind. Unbind may run once; a second
 * call throws because the target is already null.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.galmetra.cloudtask.R;

public class UserMessageListFragment_ViewBinding implements Unbinder {
  private UserMessageListFragment target;

  public UserMessageListFragment_ViewBinding(UserMessageListFragment target, View source) {
    this.target = target;

    target.mListview = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListview'", PullToRefreshListView.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    UserMessageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mFrameView = null;
  }
}
