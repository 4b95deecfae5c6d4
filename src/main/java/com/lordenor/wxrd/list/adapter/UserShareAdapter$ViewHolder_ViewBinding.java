/*
 * Fills the container, title and image fields of a UserShareAdapter.ViewHolder from an inflated
 * share row and clears them on unbind. Each lookup goes through ButterKnife's required-view check,
 * so a missing id or a wrong view type fails at bind time.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.galmetra.cloudtask.R;

public class UserShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserShareAdapter.ViewHolder target;

  public UserShareAdapter$ViewHolder_ViewBinding(UserShareAdapter.ViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.ll_share_item, "field 'container'", DivideLinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'title'", TextView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.iv_share_img, "field 'imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserShareAdapter.ViewHolder target = this.target;
    // Releasing the same binding twice throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.imageview = null;
  }
}
