/*
 * Binds the views of WebViewFragment's layout to its fields by id and clears them again, following
 * ButterKnife's Unbinder contract. The constructor looks up every view as required, so a layout
 * that lacks one of these ids, or holds one of the wrong type, fails there with a message naming
 * the field. unbind may run only once; it nulls the same fields so the fragment stops holding the
 * old views.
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

import com.dinuscxj.progressbar.CircleProgressBar;
import com.lordenor.wxrd.widget.FrameView;
import com.galmetra.cloudtask.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run, which is how a second unbind is detected.
   */
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.external_title_text = Utils.findRequiredViewAsType(source, R.id.external_title_text, "field 'external_title_text'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'txtTitle'", TextView.class);
    // fake_status_bar and new_title are bound as plain Views; every other field is cast to its
    // declared type.
    target.fake_status_bar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'fake_status_bar'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
    target.right_textView = Utils.findRequiredViewAsType(source, R.id.right_textView, "field 'right_textView'", TextView.class);
    target.new_title = Utils.findRequiredView(source, R.id.new_title, "field 'new_title'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.article_stay_time_text = Utils.findRequiredViewAsType(source, R.id.article_stay_time_text, "field 'article_stay_time_text'", TextView.class);
    target.article_record_hint_layout = Utils.findRequiredViewAsType(source, R.id.article_record_hint_layout, "field 'article_record_hint_layout'", RelativeLayout.class);
    target.article_record_hint_text = Utils.findRequiredViewAsType(source, R.id.article_record_hint_text, "field 'article_record_hint_text'", TextView.class);
    target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", ViewGroup.class);
    target.news_income_container = Utils.findRequiredViewAsType(source, R.id.news_income_container, "field 'news_income_container'", ViewGroup.class);
    // The circle progress bar comes from the custom_progress5 id, which is not named after the
    // field.
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.custom_progress5, "field 'circleProgressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a binding added there needs a matching
    // line here.
    target.external_title_text = null;
    target.txtTitle = null;
    target.fake_status_bar = null;
    target.mProgressBar = null;
    target.mFrameView = null;
    target.right_textView = null;
    target.new_title = null;
    target.ivBack = null;
    target.tvClose = null;
    target.article_stay_time_text = null;
    target.article_record_hint_layout = null;
    target.article_record_hint_text = null;
    target.nonVideoLayout = null;
    target.news_income_container = null;
    target.circleProgressBar = null;
  }
}
