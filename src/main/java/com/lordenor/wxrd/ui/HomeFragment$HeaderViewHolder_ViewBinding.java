/*
 * Looks up each view of the home list header by id in the given root view, casts it to its field's
 * type and stores it on the header holder; unbind clears the same fields again.
 * Utils.findRequiredViewAsType fails with an error naming the field when an id is absent or its
 * view has another type.
 */
package com.lordenor.wxrd.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.superluo.textbannerlibrary.TextBannerView;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.galmetra.cloudtask.R;

public class HomeFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.HeaderViewHolder target;

  @UiThread
  public HomeFragment$HeaderViewHolder_ViewBinding(HomeFragment.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mBannerGuideContent = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'mBannerGuideContent'", BGABanner.class);
    target.mHomeSearch = Utils.findRequiredViewAsType(source, R.id.home_search, "field 'mHomeSearch'", TextView.class);
    target.mTvBanner = Utils.findRequiredViewAsType(source, R.id.tv_banner, "field 'mTvBanner'", TextBannerView.class);
    target.mFlAction = Utils.findRequiredViewAsType(source, R.id.fl_action, "field 'mFlAction'", RelativeLayout.class);
    target.more_task = Utils.findRequiredViewAsType(source, R.id.more_task, "field 'more_task'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment.HeaderViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing an
    // already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerGuideContent = null;
    target.mHomeSearch = null;
    target.mTvBanner = null;
    target.mFlAction = null;
    target.more_task = null;
  }
}
