/*
 * Binds views from an inflated article-detail layout into fields of ArticleDetailFragment, and
 * clears those fields again. The constructor looks up every view by resource id inside source, and
 * unbind later sets the same fields to null. Each "field '...'" string is the description
 * ButterKnife puts into the exception it throws when a required view is missing or has the wrong
 * type. A binding can be unbound only once.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.BadgerImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.galmetra.cloudtask.R;

public class ArticleDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment. It is set to null on the first unbind, and that
   * null is what marks the binding as spent.
   */
  private ArticleDetailFragment target;

  /**
   * All lookups run at once, in this order. The first missing id or mismatched class aborts
   * construction with an exception naming that field, and fields assigned before it stay set.
   */
  public ArticleDetailFragment_ViewBinding(ArticleDetailFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_533, "field 'ivBack'", ImageView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close_533, "field 'tvClose'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", BadgerImageView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    target.ivTopCollect = Utils.findRequiredViewAsType(source, R.id.iv_top_collect, "field 'ivTopCollect'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
    target.ivFontSettingPrompt = Utils.findRequiredViewAsType(source, R.id.iv_setting_font_prompt, "field 'ivFontSettingPrompt'", ImageView.class);
    target.mTopView = Utils.findRequiredViewAsType(source, R.id.new_title, "field 'mTopView'", DivideRelativeLayout.class);
    // mBottomView, lock_screen_open_app and fv_more use findRequiredView without a class, so they
    // are bound as plain View and no cast is checked.
    target.mBottomView = Utils.findRequiredView(source, R.id.rl_bottom, "field 'mBottomView'");
    target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", ViewGroup.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", ViewGroup.class);
    target.from_lock_screen_bottom_layout = Utils.findRequiredViewAsType(source, R.id.from_lock_screen_bottom_layout, "field 'from_lock_screen_bottom_layout'", ViewGroup.class);
    target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mCommentCount'", TextView.class);
    target.article_record_hint_text = Utils.findRequiredViewAsType(source, R.id.article_record_hint_text, "field 'article_record_hint_text'", TextView.class);
    target.iv_article_comment = Utils.findRequiredViewAsType(source, R.id.iv_article_comment, "field 'iv_article_comment'", ImageView.class);
    target.lock_screen_open_app = Utils.findRequiredView(source, R.id.lock_screen_open_app, "field 'lock_screen_open_app'");
    target.fv_more = Utils.findRequiredView(source, R.id.fv_more, "field 'fv_more'");
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
    target.news_income_container = Utils.findRequiredViewAsType(source, R.id.news_income_container, "field 'news_income_container'", RelativeLayout.class);
    target.article_extra_read_progress = Utils.findRequiredViewAsType(source, R.id.article_extra_read_progress, "field 'article_extra_read_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ArticleDetailFragment target = this.target;
    // A second unbind on the same binding fails here instead of silently nulling fields that may
    // belong to a newer binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a call that fails partway still leaves the
    // binding marked as unbound.
    this.target = null;

    // Nulling every bound field drops the fragment's references to the destroyed view hierarchy,
    // so those views can be garbage-collected.
    target.ivBack = null;
    target.tvClose = null;
    target.ivComment = null;
    target.ivCollect = null;
    target.ivTopCollect = null;
    target.ivShare = null;
    target.tvComment = null;
    target.tvTitle = null;
    target.mProgressBar = null;
    target.ivFontSettingPrompt = null;
    target.mTopView = null;
    target.mBottomView = null;
    target.nonVideoLayout = null;
    target.videoLayout = null;
    target.from_lock_screen_bottom_layout = null;
    target.mCommentCount = null;
    target.article_record_hint_text = null;
    target.iv_article_comment = null;
    target.lock_screen_open_app = null;
    target.fv_more = null;
    target.mFrameView = null;
    target.news_income_container = null;
    target.article_extra_read_progress = null;
  }
}
