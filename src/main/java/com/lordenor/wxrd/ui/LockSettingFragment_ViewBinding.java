/*
 * Binds the switch and the guide row of LockSettingFragment's layout by id, and unbind clears both
 * fields. Unlike the activity binding, there are no click listeners to detach. A second unbind
 * throws because the target is nulled on the first.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.SwitchView;
import com.galmetra.cloudtask.R;

public class LockSettingFragment_ViewBinding implements Unbinder {
  private LockSettingFragment target;

  public LockSettingFragment_ViewBinding(LockSettingFragment target, View source) {
    this.target = target;

    target.sv_lock_mode = Utils.findRequiredViewAsType(source, R.id.sv_lock_mode, "field 'sv_lock_mode'", SwitchView.class);
    target.dl_lock_setting = Utils.findRequiredView(source, R.id.dl_lock_setting, "field 'dl_lock_setting'");
  }

  @Override
  public void unbind() {
    LockSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv_lock_mode = null;
    target.dl_lock_setting = null;
  }
}
