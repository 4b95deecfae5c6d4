/*
 * Assigns four SwitchView widgets from the debug layout to fields of DebugInfoFragment by resource
 * id, and clears them again on unbind.
 */
package com.lordenor.wxrd.ui.debug;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.SwitchView;
import com.galmetra.cloudtask.R;

public class DebugInfoFragment_ViewBinding implements Unbinder {
  private DebugInfoFragment target;

  public DebugInfoFragment_ViewBinding(DebugInfoFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to exist with a SwitchView type, otherwise construction throws
    // and the fragment gets none of the remaining bindings.
    target.mDebugMode = Utils.findRequiredViewAsType(source, R.id.sv_debug_mode, "field 'mDebugMode'", SwitchView.class);
    target.mCacheMode = Utils.findRequiredViewAsType(source, R.id.sv_cache_mode, "field 'mCacheMode'", SwitchView.class);
    target.mErrorInfo = Utils.findRequiredViewAsType(source, R.id.sv_error_info, "field 'mErrorInfo'", SwitchView.class);
    target.loadAdRole = Utils.findRequiredViewAsType(source, R.id.sv_load_ad_role, "field 'loadAdRole'", SwitchView.class);
  }

  @Override
  public void unbind() {
    DebugInfoFragment target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment holds no references to the four switches, so any use of them
    // must happen before unbind.
    target.mDebugMode = null;
    target.mCacheMode = null;
    target.mErrorInfo = null;
    target.loadAdRole = null;
  }
}
