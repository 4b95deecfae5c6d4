/*
 * Binds the six views of a list-item row to UserCenterAdapter.ItemViewHolder and clears them on
 * unbind. Any missing id or mistyped view makes the constructor throw.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sunfusheng.glideimageview.GlideImageView;
import com.galmetra.cloudtask.R;

public class UserCenterAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private UserCenterAdapter.ItemViewHolder target;

  public UserCenterAdapter$ItemViewHolder_ViewBinding(UserCenterAdapter.ItemViewHolder target,
      View view) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(view, R.id.iv_logo, "field 'ivLogo'", GlideImageView.class);
    target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    // view_point is typed only as View, so it is found without a type check. bindItem shows or
    // hides it as a dot.
    target.view_point = Utils.findRequiredView(view, R.id.view_point, "field 'view_point'");
    target.llTitle = Utils.findRequiredViewAsType(view, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // llDes is a TextView despite its prefix, and bindItem writes the description into it.
    target.llDes = Utils.findRequiredViewAsType(view, R.id.ll_des, "field 'llDes'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(view, R.id.ll_container, "field 'llContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserCenterAdapter.ItemViewHolder target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvName = null;
    target.view_point = null;
    target.llTitle = null;
    target.llDes = null;
    target.llContainer = null;
  }
}
