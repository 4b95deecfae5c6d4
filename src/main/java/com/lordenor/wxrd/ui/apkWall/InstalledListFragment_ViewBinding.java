/*
 * Finds the list and frame views in the inflated layout and assigns them to the fragment's fields,
 * then clears those fields again when unbind runs.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.FrameView;
import com.galmetra.cloudtask.R;

public class InstalledListFragment_ViewBinding implements Unbinder {
  private InstalledListFragment target;

  public InstalledListFragment_ViewBinding(InstalledListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks this id or the view has another type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ListView.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    InstalledListFragment target = this.target;
    // unbind works only once, and a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.frameView = null;
  }
}
