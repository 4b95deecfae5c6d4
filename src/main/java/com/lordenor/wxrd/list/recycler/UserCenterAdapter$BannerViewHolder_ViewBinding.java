/*
 * Looks up the banner view and its container in a banner row for
 * UserCenterAdapter.BannerViewHolder, and nulls both fields on unbind. The lookup throws when an
 * id is missing or its view has the wrong type.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.galmetra.cloudtask.R;

public class UserCenterAdapter$BannerViewHolder_ViewBinding implements Unbinder {
  private UserCenterAdapter.BannerViewHolder target;

  public UserCenterAdapter$BannerViewHolder_ViewBinding(UserCenterAdapter.BannerViewHolder target,
      View view) {
    this.target = target;

    target.bannerGuideContent = Utils.findRequiredViewAsType(view, R.id.banner_guide_content, "field 'bannerGuideContent'", BGABanner.class);
    target.llContainer = Utils.findRequiredViewAsType(view, R.id.ll_container, "field 'llContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserCenterAdapter.BannerViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerGuideContent = null;
    target.llContainer = null;
  }
}
