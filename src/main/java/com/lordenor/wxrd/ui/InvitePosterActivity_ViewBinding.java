/*
 * Binds the views of InvitePosterActivity's layout to the activity's fields, and sends clicks on
 * the two arrows and the save and share buttons to the activity's single onViewClicked method. The
 * constructors look up each view by id under a root view, store it on the target, and keep the
 * four clickable views in private fields. unbind later uses those fields to detach the listeners
 * and then clears everything it set, so it must run only once, after the bindings are made.
 */
package com.lordenor.wxrd.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.lordenor.wxrd.widget.TitleBar;
import com.galmetra.cloudtask.R;

public class InvitePosterActivity_ViewBinding implements Unbinder {
  private InvitePosterActivity target;

  /**
   * These four fields keep the clickable views so that unbind can still remove their listeners
   * after the activity's own fields are nulled.
   */
  private View leftArrowsView;

  private View rightArrowsView;

  private View saveImageView;

  private View shareImageView;

  public InvitePosterActivity_ViewBinding(InvitePosterActivity target) {
    // Uses the window's decor view as the root for lookups, so the activity's content view must
    // already be set when this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public InvitePosterActivity_ViewBinding(final InvitePosterActivity target, View source) {
    this.target = target;

    View view;
    target.titlebar_container = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'titlebar_container'", TitleBar.class);
    // Each required lookup throws if the id is absent, and the quoted description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.left_arrows, "field 'leftArrows' and method 'onViewClicked'");
    target.leftArrows = Utils.castView(view, R.id.left_arrows, "field 'leftArrows'", ImageView.class);
    leftArrowsView = view;
    // All four listeners call the same onViewClicked, so the activity must tell the buttons apart
    // by the clicked view's id. The debouncing base class drops quick repeat clicks before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewPagerBrowser = Utils.findRequiredViewAsType(source, R.id.viewPagerBrowser, "field 'viewPagerBrowser'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.right_arrows, "field 'rightArrows' and method 'onViewClicked'");
    target.rightArrows = Utils.castView(view, R.id.right_arrows, "field 'rightArrows'", ImageView.class);
    rightArrowsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mygallery = Utils.findRequiredViewAsType(source, R.id.mygallery, "field 'mygallery'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.save_image, "field 'saveImage' and method 'onViewClicked'");
    target.saveImage = Utils.castView(view, R.id.save_image, "field 'saveImage'", RoundTextView.class);
    saveImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_image, "field 'shareImage' and method 'onViewClicked'");
    target.shareImage = Utils.castView(view, R.id.share_image, "field 'shareImage'", RoundTextView.class);
    shareImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.shareBottom = Utils.findRequiredViewAsType(source, R.id.share_bottom, "field 'shareBottom'", LinearLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    InvitePosterActivity target = this.target;
    // A second unbind fails here because the target reference is cleared right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar_container = null;
    target.leftArrows = null;
    target.viewPagerBrowser = null;
    target.rightArrows = null;
    target.mygallery = null;
    target.saveImage = null;
    target.shareImage = null;
    target.shareBottom = null;
    target.rlContainer = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // it after unbind.
    leftArrowsView.setOnClickListener(null);
    leftArrowsView = null;
    rightArrowsView.setOnClickListener(null);
    rightArrowsView = null;
    saveImageView.setOnClickListener(null);
    saveImageView = null;
    shareImageView.setOnClickListener(null);
    shareImageView = null;
  }
}
