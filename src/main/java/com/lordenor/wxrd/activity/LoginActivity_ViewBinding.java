/*
 * Binds LoginActivity's view fields and routes clicks on the close button, service text, login
 * button and phone-login view to onViewClicked. Each clickable view is kept in its own field so
 * that unbind can remove its listener, while rlContainer and tvAgreement are only assigned. unbind
 * nulls target first, so a second call throws, and then clears the activity's fields and the
 * listeners.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundLinearLayout;
import com.galmetra.cloudtask.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewIvClose;

  private View viewTvService;

  private View viewTvButton;

  private View viewLoginByPhone;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once and then cast, so one lookup serves both the field and the click
    // listener; a missing id or a wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // DebouncingOnClickListener drops further clicks until a reset it posts to the main thread has
    // run, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tvService' and method 'onViewClicked'");
    target.tvService = Utils.castView(view, R.id.tv_service, "field 'tvService'", TextView.class);
    viewTvService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClicked'");
    target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", RoundLinearLayout.class);
    viewTvButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    // login_by_phone has no field in the activity; only its click is bound, and the view is kept
    // only so that unbind can reach it.
    view = Utils.findRequiredView(source, R.id.login_by_phone, "method 'onViewClicked'");
    viewLoginByPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvService = null;
    target.rlContainer = null;
    target.tvButton = null;
    target.tvAgreement = null;

    // Removing the listeners means the views no longer hold the anonymous listeners that reference
    // the activity.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvService.setOnClickListener(null);
    viewTvService = null;
    viewTvButton.setOnClickListener(null);
    viewTvButton = null;
    viewLoginByPhone.setOnClickListener(null);
    viewLoginByPhone = null;
  }
}
