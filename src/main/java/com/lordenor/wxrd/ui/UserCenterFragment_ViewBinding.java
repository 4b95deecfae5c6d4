/*
 * Binds five views of a user-center layout to fields of a UserCenterFragment and clears them on
 * unbind. The constructor looks each view up by id in the source view and casts it to its field's
 * type, so a missing id or wrong class throws at bind time. No listeners are attached, so unbind
 * only nulls the fields; a second call throws because the target is already null.
 */
package com.lordenor.wxrd.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvAnToastValue = Utils.findRequiredViewAsType(source, R.id.tvAnToastValue, "field 'tvAnToastValue'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", FrameLayout.class);
    target.llAnToast = Utils.findRequiredViewAsType(source, R.id.llAnToast, "field 'llAnToast'", LinearLayout.class);
    target.tvAnToastImage = Utils.findRequiredViewAsType(source, R.id.tvAnToastImage, "field 'tvAnToastImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.tvAnToastValue = null;
    target.llContainer = null;
    target.llAnToast = null;
    target.tvAnToastImage = null;
  }
}
