/*
 * Extends the ad download binding for HomeListAdapter.BaiduBigImageHolder, adding title,
 * thumbnail, logo, creative button and container views. The constructor runs the parent's ten
 * lookups first and then its own five on the same source view. unbind clears these five and then
 * hands off to the parent so the inherited fields are cleared too.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.lordenor.wxrd.widget.LabelLinearLayout;
import com.galmetra.cloudtask.R;

public class HomeListAdapter$BaiduBigImageHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  /**
   * Kept apart from the parent's private target so this class can reach the subclass fields; both
   * refer to the same holder.
   */
  private HomeListAdapter.BaiduBigImageHolder target;

  public HomeListAdapter$BaiduBigImageHolder_ViewBinding(HomeListAdapter.BaiduBigImageHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
    target.imageViewQQLogo = Utils.findRequiredViewAsType(source, R.id.native_qq_logo, "field 'imageViewQQLogo'", ImageView.class);
    target.ad_creative = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'ad_creative'", RoundTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_article_big, "field 'container'", LabelLinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.BaiduBigImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.thumb = null;
    target.imageViewQQLogo = null;
    target.ad_creative = null;
    target.container = null;

    super.unbind();
  }
}
