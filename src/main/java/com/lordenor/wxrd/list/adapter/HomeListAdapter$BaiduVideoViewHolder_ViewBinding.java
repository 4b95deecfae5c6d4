/*
 * Binds a HomeListAdapter.BaiduVideoViewHolder row on top of the ad download binding, adding two
 * layout views, a title, an XNativeView, a description and a view stored as line. The parent's
 * lookups run first, then these six. unbind reverses the order by clearing these six before
 * super.unbind.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.baidu.mobads.component.XNativeView;
import com.galmetra.cloudtask.R;

public class HomeListAdapter$BaiduVideoViewHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  private HomeListAdapter.BaiduVideoViewHolder target;

  public HomeListAdapter$BaiduVideoViewHolder_ViewBinding(
      HomeListAdapter.BaiduVideoViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.ll_article_big = Utils.findRequiredView(source, R.id.ll_article_big, "field 'll_article_big'");
    target.ll_info = Utils.findRequiredView(source, R.id.ll_info, "field 'll_info'");
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    // In this row's layout, iv_article_thumb must be an XNativeView, while the other holders read
    // that same id as an image view.
    target.xNativeView = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'xNativeView'", XNativeView.class);
    // The parent also looks up tv_jingxuan as jingxuan, so desc and jingxuan hold the same view,
    // and that view must pass the parent's RoundTextView check as well.
    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_jingxuan, "field 'desc'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    HomeListAdapter.BaiduVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_article_big = null;
    target.ll_info = null;
    target.title = null;
    target.xNativeView = null;
    target.desc = null;
    target.line = null;

    super.unbind();
  }
}
