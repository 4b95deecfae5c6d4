/*
 * Connects UserInfoActivity's fields to views in its layout and routes clicks to it. The
 * constructor finds each id under a root view, casts the view where a typed field needs it, and
 * stores it on the target. Nine views also get a DebouncingOnClickListener that calls
 * target.onClick(v), and each of these is kept in a private field here. unbind reverses this by
 * nulling the target's fields and detaching the nine listeners; it may be called only once.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordenor.wxrd.widget.BothTextView;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;
import com.galmetra.cloudtask.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null here means the bindings were already cleared.
   */
  private UserInfoActivity target;

  /**
   * The nine View fields exist only so that unbind can remove listeners; bv_setting,
   * bv_user_address and dl_bind_phone have no field on the target, so these are their only
   * references.
   */
  private View viewBindPhoneLayout;

  private View viewUserCover;

  private View viewUserName;

  private View viewUserAlipay;

  private View viewUserSex;

  private View viewBindQQ;

  private View viewBindWx;

  private View viewUserAddress;

  private View viewSetting;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's window can be
    // found; the content view must already be set, or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts the view; the quoted text is the description
    // ButterKnife puts in its error when the id is absent or the view has the wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'mTitleBar'", TitleBar.class);
    // ll_user_cover is stored as a plain View in mLayout and also made clickable.
    view = Utils.findRequiredView(source, R.id.ll_user_cover, "field 'mLayout' and method 'onClick'");
    target.mLayout = view;
    viewUserCover = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener here calls the same target.onClick, so that method has to tell the rows
        // apart by v.getId().
        target.onClick(v);
      }
    });
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_user_cover, "field 'mCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bv_user_name, "field 'mUserName' and method 'onClick'");
    // The row is looked up once as a raw View and then cast separately, because the uncast
    // reference is also needed to attach and later detach the listener.
    target.mUserName = Utils.castView(view, R.id.bv_user_name, "field 'mUserName'", BothTextView.class);
    viewUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bv_user_sex, "field 'mUserSex' and method 'onClick'");
    target.mUserSex = Utils.castView(view, R.id.bv_user_sex, "field 'mUserSex'", BothTextView.class);
    viewUserSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mBindPhone and mBindSina get no listener; taps on the phone row are handled through
    // dl_bind_phone further down.
    target.mBindPhone = Utils.findRequiredViewAsType(source, R.id.fv_bind_phone, "field 'mBindPhone'", BothTextView.class);
    target.mBindSina = Utils.findRequiredViewAsType(source, R.id.fv_bind_sina, "field 'mBindSina'", BothTextView.class);
    view = Utils.findRequiredView(source, R.id.fv_bind_qq, "field 'mBindQQ' and method 'onClick'");
    target.mBindQQ = Utils.castView(view, R.id.fv_bind_qq, "field 'mBindQQ'", BothTextView.class);
    viewBindQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fv_bind_wx, "field 'mBindWx' and method 'onClick'");
    target.mBindWx = Utils.castView(view, R.id.fv_bind_wx, "field 'mBindWx'", BothTextView.class);
    viewBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a click handler; any listener for it must be set by the activity itself.
    target.mResetPassWrod = Utils.findRequiredViewAsType(source, R.id.tv_reset_pwd, "field 'mResetPassWrod'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bv_user_alipay, "field 'mBindAlipay' and method 'onClick'");
    target.mBindAlipay = Utils.castView(view, R.id.bv_user_alipay, "field 'mBindAlipay'", BothTextView.class);
    viewUserAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both agreement views are stored untyped and receive no listener here.
    target.user_agreement = Utils.findRequiredView(source, R.id.user_agreement, "field 'user_agreement'");
    target.user_privacy_agreement = Utils.findRequiredView(source, R.id.user_privacy_agreement, "field 'user_privacy_agreement'");
    // The switch views are only assigned; their toggle handling is not wired here.
    target.mOpenPush = Utils.findRequiredViewAsType(source, R.id.iv_push_message, "field 'mOpenPush'", SwitchView.class);
    target.mWxShare = Utils.findRequiredViewAsType(source, R.id.iv_wx_share, "field 'mWxShare'", SwitchView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'mAppVersion'", TextView.class);
    target.tvSettingFont = Utils.findRequiredViewAsType(source, R.id.tv_setting_font, "field 'tvSettingFont'", TextView.class);
    target.tvSettingNotWifi = Utils.findRequiredViewAsType(source, R.id.tv_setting_not_wifi, "field 'tvSettingNotWifi'", TextView.class);
    target.mLogoutView = Utils.findRequiredViewAsType(source, R.id.tv_login_out, "field 'mLogoutView'", TextView.class);
    target.tv_rate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tv_rate'", TextView.class);
    target.rl_article_sound_on_off_push = Utils.findRequiredView(source, R.id.rl_article_sound_on_off_push, "field 'rl_article_sound_on_off_push'");
    target.iv_article_sound_on_off = Utils.findRequiredViewAsType(source, R.id.iv_article_sound_on_off, "field 'iv_article_sound_on_off'", SwitchView.class);
    // The description mentions only a method, because bv_setting has no target field and is bound
    // solely for its click.
    view = Utils.findRequiredView(source, R.id.bv_setting, "method 'onClick'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bv_user_address, "method 'onClick'");
    viewUserAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // dl_bind_phone is click-only like bv_setting; its listener also calls target.onClick.
    view = Utils.findRequiredView(source, R.id.dl_bind_phone, "method 'onClick'");
    viewBindPhoneLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the target's bindings; a second call throws instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before anything else, which is what makes the check above catch repeat
    // calls.
    this.target = null;

    // Nulling each field leaves the activity without references to views from a layout it no
    // longer uses.
    target.mTitleBar = null;
    target.mLayout = null;
    target.mCover = null;
    target.mUserName = null;
    target.mUserSex = null;
    target.mBindPhone = null;
    target.mBindSina = null;
    target.mBindQQ = null;
    target.mBindWx = null;
    target.mResetPassWrod = null;
    target.mBindAlipay = null;
    target.user_agreement = null;
    target.user_privacy_agreement = null;
    target.mOpenPush = null;
    target.mWxShare = null;
    target.mAppVersion = null;
    target.tvSettingFont = null;
    target.tvSettingNotWifi = null;
    target.mLogoutView = null;
    target.tv_rate = null;
    target.rl_article_sound_on_off_push = null;
    target.iv_article_sound_on_off = null;

    // Each anonymous listener captures target, so detaching it stops the views from keeping the
    // activity reachable.
    viewUserCover.setOnClickListener(null);
    viewUserCover = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewUserSex.setOnClickListener(null);
    viewUserSex = null;
    viewBindQQ.setOnClickListener(null);
    viewBindQQ = null;
    viewBindWx.setOnClickListener(null);
    viewBindWx = null;
    viewUserAlipay.setOnClickListener(null);
    viewUserAlipay = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewUserAddress.setOnClickListener(null);
    viewUserAddress = null;
    viewBindPhoneLayout.setOnClickListener(null);
    viewBindPhoneLayout = null;
  }
}
