/*
 * A login screen that offers Weixin login, a switch to phone login, a customer-service page and
 * clickable agreement and privacy links. The static starters open it, or the phone login screen,
 * with a bottom-in transition, and finish and back press play a slide-out exit. It registers on
 * the event bus in onCreate and unregisters in onDestroy. A ListLoadCompleteEvent sets result 1
 * and moves on to the main screen, and a phone login that returns RESULT_OK or RESULT_FIRST_USER
 * on request 100 closes it.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.LoginSingleton;

import com.flyco.roundview.RoundLinearLayout;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.TextFontUtils;
import com.galmetra.cloudtask.R;

public class LoginActivity extends MyActivity {


	@BindView(R.id.iv_close)
	ImageView         ivClose;
	@BindView(R.id.tv_service)
	TextView          tvService;
	@BindView(R.id.rl_container)
	RelativeLayout    rlContainer;
	@BindView(R.id.tv_button)
	RoundLinearLayout tvButton;
	@BindView(R.id.tv_agreement)
	TextView tvAgreement;
	private WeixinLoginHelper weixinHelper;

	/**
	 * A null activity is ignored. The pending transition is set right after startActivity so that
	 * it applies to this launch.
	 */
	public static void startLogin(Activity activity) {
		if (activity != null) {
			//登录页面切换动画
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(com.woodys.core.R.anim.bottom_in, com.woodys.core.R.anim.bottom_out);
		}
	}

	/**
	 * The result goes back to the fragment under requestCode; nothing happens if the fragment is
	 * null or has no activity.
	 */
	public static void startLoginFromFragment(Fragment fragment, int requestCode) {
		if (fragment != null) {
			FragmentActivity activity = fragment.getActivity();
			if (activity != null) {
				//登录页面切换动画
				fragment.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
				activity.overridePendingTransition(com.woodys.core.R.anim.bottom_in, com.woodys.core.R.anim.bottom_out);
			}
		}
	}

	/**
	 * Opens the phone login screen directly, without this one, using the same bottom transition.
	 */
	public static void startLoginByPhone(Activity activity, int requestCode) {
		if (activity != null) {
			//手机登录页面切换动画
			activity.startActivityForResult(new Intent(activity, LoginByPhoneActivity.class), requestCode);
			activity.overridePendingTransition(com.woodys.core.R.anim.bottom_in, com.woodys.core.R.anim.bottom_out);
		}
	}
	private boolean backPressLocked;

	/**
	 * Back does nothing while backPressLocked is true; otherwise it leaves with the
	 * slide-out-bottom animation.
	 */
	@Override
	public void onBackPressed() {
		if(!backPressLocked) {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
		}
	}

	/**
	 * Every finish, including the ones after login, plays the slide-to-bottom exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_dialog);
		ButterKnife.bind(this);
		BusProvider.register(this);
		UMUtils.onEvent("login_show");
		applyKitKatTranslucency();

		initAgreementLinks();
	}

	/**
	 * Makes the two bracketed phrases in tvAgreement clickable in the link color, each opening its
	 * own page; the transparent highlight stops a tapped phrase from keeping a colored background.
	 */
	private void initAgreementLinks() {
		TextFontUtils.setClickableWords(tvAgreement, this::onUserAgreementClick, App.getColorRes(R.color.color_3993FF), "「服务协议」");
		TextFontUtils.setClickableWords(tvAgreement, this::onPrivacyClick, App.getColorRes(R.color.color_3993FF), "「隐私条款」");
		tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
	}

	private void onUserAgreementClick(View view) {
		WebViewFragment.openFromJson(this, NetWorkConfig.agreementPageUrl);
	}

	private void onPrivacyClick(View view) {
		WebViewFragment.openFromJson(this, NetWorkConfig.privacyPageUrl);
	}

	/**
	 * If the main screen is already in the activity stack, this screen only finishes to reveal it;
	 * otherwise MainActivity is started.
	 */
	private void navigateAfterLogin() {
		if (ActivityManager.getInstance().containsMainActivity()) {
			finish();
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the phone login started from onViewClicked; either success code from it
		// closes this screen as well.
		if (requestCode == 100 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER)) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: the same page name is opened in onResume and closed in onPause.
		MobclickAgent.onPageStart("微信登录");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("微信登录");
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the bus, replaces the Weixin auth listener with null and clears
		// LoginSingleton's listener before the activity goes away.
		BusProvider.unregister(this);
		AuthorizeManager.get().setAuthListener(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID, null);
		LoginSingleton.getInstance().clearListener();
		super.onDestroy();
	}

	@Subscribe
	public void onListLoadCompleteEvent(ListLoadCompleteEvent event) {
		// Result code 1 is the value of Activity.RESULT_FIRST_USER.
		if (event != null) {
			setResult(1);
			navigateAfterLogin();
		}
	}


	@OnClick({R.id.iv_close, R.id.tv_service, R.id.tv_button, R.id.login_by_phone})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_close:
				// Closing reports false to LoginSingleton before finishing.
				LoginSingleton.getInstance().onResult(false);
				finish();
				break;
			case R.id.tv_service:
				//客服
				WebViewFragment.openFromJson(this, NetWorkConfig.aboutPageUrl);
				break;
			case R.id.tv_button:
				//微信登录
				UMUtils.onEvent("login");
				// The helper is created on the first tap and reused for later taps.
				if (weixinHelper == null) weixinHelper = new WeixinLoginHelper(this);
				weixinHelper.login();
				break;
			case R.id.login_by_phone:
				//手机登录页面切换动画
				startActivityForResult(new Intent(this, LoginByPhoneActivity.class), 100);
				overridePendingTransition(R.anim.pop_in,R.anim.pop_out);
				break;
		}
	}
}
