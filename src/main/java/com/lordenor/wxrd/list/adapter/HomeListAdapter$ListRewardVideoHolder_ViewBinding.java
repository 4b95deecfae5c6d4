/*
 * Binds the single thumbnail of a HomeListAdapter.ListRewardVideoHolder as a GlideImageView and
 * clears it on unbind. A second unbind throws because target is already null.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sunfusheng.glideimageview.GlideImageView;
import com.galmetra.cloudtask.R;

public class HomeListAdapter$ListRewardVideoHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.ListRewardVideoHolder target;

  public HomeListAdapter$ListRewardVideoHolder_ViewBinding(
      HomeListAdapter.ListRewardVideoHolder target, View source) {
    this.target = target;

    // In this row's layout, the view under iv_article_thumb must be a GlideImageView, or binding
    // throws.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", GlideImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.ListRewardVideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
  }
}
