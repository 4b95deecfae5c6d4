/*
 * Fills the three view fields of a UserCenterGridItemAdapter.ViewHolder from an inflated grid cell
 * and clears them again on unbind. The constructor looks up each view by id and type through
 * ButterKnife, and unbind() may run only once per binding.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class UserCenterGridItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserCenterGridItemAdapter.ViewHolder target;

  public UserCenterGridItemAdapter$ViewHolder_ViewBinding(UserCenterGridItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.view_point = Utils.findRequiredViewAsType(source, R.id.view_point, "field 'view_point'", TextView.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCenterGridItemAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_point = null;
    target.iv_logo = null;
    target.name = null;
  }
}
