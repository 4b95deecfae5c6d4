/*
 * Fills SystemMessageListFragment's two view fields from the inflated layout when ButterKnife.bind
 * runs, and nulls them again on unbind.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.galmetra.cloudtask.R;

public class SystemMessageListFragment_ViewBinding implements Unbinder {
  private SystemMessageListFragment target;

  public SystemMessageListFragment_ViewBinding(SystemMessageListFragment target, View source) {
    this.target = target;

    // Looks the view up by id and casts it; the quoted field name goes into the error message if
    // the view is missing or of another type.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListview'", PullToRefreshListView.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    SystemMessageListFragment target = this.target;
    // unbind works only once; a second call throws, because target is set to null right after this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mFrameView = null;
  }
}
