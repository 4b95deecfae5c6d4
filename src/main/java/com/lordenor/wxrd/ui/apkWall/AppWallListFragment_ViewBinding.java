/*
 * Binds the fragment's ListView and FrameView by id from the inflated view, failing if either is
 * missing or of another type, and sets both fields to null again on unbind.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.FrameView;
import com.galmetra.cloudtask.R;

public class AppWallListFragment_ViewBinding implements Unbinder {
  private AppWallListFragment target;

  public AppWallListFragment_ViewBinding(AppWallListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ListView.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    AppWallListFragment target = this.target;
    // Because target is nulled on the first unbind, a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.frameView = null;
  }
}
