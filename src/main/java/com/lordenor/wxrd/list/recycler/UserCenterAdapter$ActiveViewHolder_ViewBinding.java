/*
 * Connects the fields of UserCenterAdapter.ActiveViewHolder to views in the active-card row, and
 * clears them again on unbind. ButterKnife.bind in the holder's constructor finds this class by
 * its name and runs the constructor below. Each lookup throws if its id is absent or the view has
 * another type.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.galmetra.cloudtask.R;

public class UserCenterAdapter$ActiveViewHolder_ViewBinding implements Unbinder {
  private UserCenterAdapter.ActiveViewHolder target;

  /**
   * The views are checked against the holder's field types: tvJoin must be a RoundTextView, while
   * ivLogo only needs to be an ImageView.
   */
  public UserCenterAdapter$ActiveViewHolder_ViewBinding(UserCenterAdapter.ActiveViewHolder target, View view) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(view, R.id.tvMore, "field 'tvMore'", TextView.class);
    target.llRed = Utils.findRequiredViewAsType(view, R.id.llRed, "field 'llRed'", LinearLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(view, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(view, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvJoin = Utils.findRequiredViewAsType(view, R.id.tvJoin, "field 'tvJoin'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    UserCenterAdapter.ActiveViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMore = null;
    target.llRed = null;
    target.ivLogo = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvJoin = null;
  }
}
