/*
 * Fills the view fields of a CustomDialog.ViewHolderRewardAd from a root view, and clears them
 * again later. The constructor looks up each id under source and stores the view on the target.
 * unbind sets the same nine fields to null and drops the target, so it can succeed only once per
 * binding.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.galmetra.cloudtask.R;

public class CustomDialog$ViewHolderRewardAd_ViewBinding implements Unbinder {
  private CustomDialog.ViewHolderRewardAd target;

  public CustomDialog$ViewHolderRewardAd_ViewBinding(CustomDialog.ViewHolderRewardAd target,
      View source) {
    this.target = target;

    // findRequiredView throws when the id is missing under source, so the reward-ad layout must
    // contain all nine ids. The AsType variant also casts the found view to the given class.
    target.rlLayout = Utils.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.ivImg, "field 'ivImg'", ImageView.class);
    target.ad_layout = Utils.findRequiredView(source, R.id.ad_layout, "field 'ad_layout'");
    target.ivAdLogo = Utils.findRequiredViewAsType(source, R.id.ivAdLogo, "field 'ivAdLogo'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tvSure, "field 'tvSure'", RoundTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    CustomDialog.ViewHolderRewardAd target = this.target;
    // A second unbind call lands here, because the first call already cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLayout = null;
    target.ivImg = null;
    target.ad_layout = null;
    target.ivAdLogo = null;
    target.ivLogo = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvSure = null;
    target.tvTime = null;
  }
}
