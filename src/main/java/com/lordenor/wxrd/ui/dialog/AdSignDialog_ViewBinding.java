/*
 * Binds the dialog's fields to views looked up by id, and wires the close icon's click to
 * AdSignDialog.close through a debouncing listener. unbind nulls every bound field and detaches
 * that click listener.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class AdSignDialog_ViewBinding implements Unbinder {
  private AdSignDialog target;

  private View ivCloseView;

  public AdSignDialog_ViewBinding(AdSignDialog target) {
    // Looks views up from the window's decor view, so it only works once setContentView has run,
    // as in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public AdSignDialog_ViewBinding(final AdSignDialog target, View source) {
    this.target = target;

    View view;
    target.rewardTitleText = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitleText'", TextView.class);
    target.rewardScore = Utils.findRequiredViewAsType(source, R.id.reward_score, "field 'rewardScore'", TextView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.count_down_time = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'count_down_time'", TextView.class);
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    target.adLogo = Utils.findRequiredViewAsType(source, R.id.ad_logo, "field 'adLogo'", TextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button_text, "field 'actionButton'", TextView.class);
    target.user_score = Utils.findRequiredViewAsType(source, R.id.user_score, "field 'user_score'", TextView.class);
    // One lookup serves both the ivClose field and the close click. It is kept in ivCloseView so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener ignores repeated taps that arrive close together, so a quick
    // double tap runs close only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    target.reward_title_bg = Utils.findRequiredViewAsType(source, R.id.reward_title_bg, "field 'reward_title_bg'", ImageView.class);
    target.layoutPlaceholder = Utils.findRequiredViewAsType(source, R.id.layout_placeholder, "field 'layoutPlaceholder'", ViewGroup.class);
    target.ad_container = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'ad_container'", ViewGroup.class);
    target.dotted_layout = Utils.findRequiredViewAsType(source, R.id.dotted_layout, "field 'dotted_layout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AdSignDialog target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardTitleText = null;
    target.rewardScore = null;
    target.adTitle = null;
    target.count_down_time = null;
    target.adImage = null;
    target.adLogo = null;
    target.actionButton = null;
    target.user_score = null;
    target.ivClose = null;
    target.reward_title_bg = null;
    target.layoutPlaceholder = null;
    target.ad_container = null;
    target.dotted_layout = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
