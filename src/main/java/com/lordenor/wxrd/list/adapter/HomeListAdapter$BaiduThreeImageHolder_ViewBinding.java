/*
 * Binds a HomeListAdapter.BaiduThreeImageHolder row. After the parent ad download binding fills
 * its ten fields, this constructor adds three thumbnails, a logo, a title, a time label and a
 * creative button from the same source view.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.galmetra.cloudtask.R;

public class HomeListAdapter$BaiduThreeImageHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  private HomeListAdapter.BaiduThreeImageHolder target;

  public HomeListAdapter$BaiduThreeImageHolder_ViewBinding(
      HomeListAdapter.BaiduThreeImageHolder target, View source) {
    super(target, source);
    this.target = target;

    target.imageview1 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb1, "field 'imageview1'", ImageView.class);
    target.imageview2 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb2, "field 'imageview2'", ImageView.class);
    target.imageview3 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb3, "field 'imageview3'", ImageView.class);
    target.imageViewQQLogo = Utils.findRequiredViewAsType(source, R.id.native_qq_logo, "field 'imageViewQQLogo'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.ad_invite_time = Utils.findRequiredViewAsType(source, R.id.ad_invite_time, "field 'ad_invite_time'", TextView.class);
    target.ad_creative = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'ad_creative'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    // If unbind is called twice, this class's null check throws before the parent's check is ever
    // reached.
    HomeListAdapter.BaiduThreeImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview1 = null;
    target.imageview2 = null;
    target.imageview3 = null;
    target.imageViewQQLogo = null;
    target.title = null;
    target.ad_invite_time = null;
    target.ad_creative = null;

    // Without this call the ten inherited fields would keep their views and the parent's target
    // would stay set.
    super.unbind();
  }
}
