/*
 * Hosts the main screen: a bottom tab bar whose three positions (home, invite, user center) swap
 * child fragments by adding them once, then showing and hiding them in the child fragment manager.
 * After the activity is created, a start-up chain runs in a fixed order. It goes from the update
 * check to the privacy protocol dialog, then runtime permissions, the SDK upgrade check, the home
 * popup and finally the review prompt. Each step starts the next from its callback. The @Subscribe
 * handlers react to login, network, badge and tap events by fetching user info, reloading web
 * pages with a uid, or selecting a tab. The fragments array and currentTab are shared by all of
 * them, and the TAB_ constants index both that array and the tab bar's children.
 */
package com.lordenor.wxrd.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.event.RefreshEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.sunfusheng.glideimageview.GlideImageView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserMessageBadgeEvent;
import com.lordenor.wxrd.event.UpdateSysConfigEvent;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.TabHost;
import com.woodys.core.control.logcat.Logcat;
import com.woodys.core.widget.CenterTextView;
import com.galmetra.cloudtask.R;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;

public class MainFragment extends MyFragment {

	public static MainFragment newInstance(Bundle args) {
		MainFragment fragment = new MainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Called through RunUtils.execute from onPermissionResult, after the permission action has
	 * run.
	 */
	private static void initPreferenceManager() {
		PreferenceManager.init(App.getAppContext());

	}

	/**
	 * Filled by ButterKnife.bind in onCreateView; these views are null before that and after
	 * unbind.
	 */
	@BindView(R.id.th_home_tab)
	TabHost mTabHost;

	@BindView(R.id.tv_home_tab)
	CenterTextView mHomeSpec;
	@BindView(R.id.tv_find_tab)
	CenterTextView mInviteSpec;
	@BindView(R.id.center_button)
	GlideImageView center_button;
	private HomePopup homePopup;

	private UpdateDialog mUpdateDialog;
	/**
	 * Index 0 is home, TAB_INVITE is 1 and TAB_USER_CENTER is 2; onTabSwitched may replace an
	 * entry with a fresh WebViewFragment.
	 */
	Fragment[] fragments;
	/**
	 * switchFragment picks these tags by tab index, and notifyFragment finds the home fragment by
	 * homeTag.
	 */
	private String homeTag = WebViewFragment.class.getSimpleName() + "_1";
	private String inviteTag = WebViewFragment.class.getSimpleName() + "_2";

	private String userCenterTag = UserCenterFragment.class.getSimpleName();

	/**
	 * Starts at 0, matching the home fragment that initTabs adds, and is set after every tab
	 * click; badge logic and onLoginEvent read it.
	 */
	public int currentTab;

	/**
	 * These values index both the fragments array and the children of mTabHost, so they must stay
	 * in step with initTabs.
	 */
	public static int TAB_INVITE = 1;
	public static int TAB_USER_CENTER = 2;

	/**
	 * Kept so onPermissionResult can dismiss the explanation dialog once the permissions are
	 * granted.
	 */
	Dialog permissionDialog;

	public MainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Styles the status bar for the home tab before any tab has been clicked.
		updateStatusBar(0);
		initTabs();
		if (App.isLoggedIn()) {
			// Handled by initUserDataEvent, which fetches user_center_info.
			BusProvider.post(new RefreshUserInfoEvent());
		}

		if (App.isDebugMode()) {
			// Returning false leaves the long click unconsumed; the debug list opens only for test
			// users in debug mode.
			mHomeSpec.setOnLongClickListener(v -> {
				if (App.getUserInfo() != null && App.getUserInfo().isTest()) {
					MoreActivity.startFragment(getActivity(), DebugListFragment.class, null);
				}
				return false;
			});
		}

		// First step of the start-up chain; every branch of it ends up in checkProtocolHint.
		requestUpdate();
	}

	/**
	 * Both variants hold three entries, so the indices 0 to 2 line up with the tab constants.
	 */
	private void initTabs() {

		if (App.isNoAdMode()) {
			fragments = new Fragment[]{
					ArticleFragment.newVideoInstance(false),
					ArticleFragment.newVideoInstance(true),
					new UserCenterFragment()
			};
			mInviteSpec.setText("视频");
		} else {
			fragments = new Fragment[]{
					WebViewFragment.newInstance("/vue/home/index.html"),
					WebViewFragment.newInstance("/vue/friend/index.html#/"),
					new UserCenterFragment()
			};
		}

		// When the fragment is detached, the array is filled, but no child is added and no click
		// listener is set.
		if (!isAdded()) {
			return;
		}

		// Only home is added up front; the other tabs are added lazily by switchFragment the first
		// time they are selected.
		FragmentUtils.addFragment(getChildFragmentManager(), fragments[0], com.woodys.core.R.id.container, false, homeTag);

		mTabHost.setOnTabItemClickListener(this::onTabSwitched);
		setHomeTabSelected();
		refreshUserState();
	}

	/**
	 * Before showing a web tab, the uid query parameter is compared with the login state. A URL
	 * without uid while logged in, or with uid while logged out, is rebuilt through
	 * LoginHelper.appendUid. For example, "...index.html?uid=5" with no user info gets a new
	 * instance. Reselecting the same tab skips the switch but still runs onTabSelectionChanged.
	 */
	private void onTabSwitched(View v, int newIndex, int oldIndex) {
		if (newIndex != oldIndex) {
			//处理登录信息
			if (fragments[newIndex] instanceof WebViewFragment) {
				WebViewFragment webViewFragment = (WebViewFragment) fragments[newIndex];
				String url = webViewFragment.getCurrentUrl();
				boolean needLoadUrl = false;
				// A null URL leaves needLoadUrl false, so the existing fragment is only resumed.
				if (url != null) {
					try {
						Uri previewUri = Uri.parse(url);
						String uid = previewUri.getQueryParameter("uid");
						if (TextUtils.isEmpty(uid)) {
							if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().uid)) {
								needLoadUrl = true;
							}
						} else {
							if (App.getUserInfo() == null || TextUtils.isEmpty(App.getUserInfo().uid)) {
								needLoadUrl = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (needLoadUrl) {
					fragments[newIndex] = WebViewFragment.newInstance(LoginHelper.appendUid(url));
				} else {
					webViewFragment.onResume();
				}
			}
			// fragments[oldIndex] is untouched by the replacement above, so the fragment hidden is
			// the one that was showing.
			switchFragment(newIndex, fragments[oldIndex]);
		}

		currentTab = newIndex;
		onTabSelectionChanged(newIndex, oldIndex);
		updateStatusBar(newIndex);
	}

	private void requestUpdate() {
		RxHttp.call(this, "update", this::handleUpdateResponse, this::handleUpdateError);
	}

	/**
	 * The counter key is today's date as yyyy-MM-dd, so the count starts from 0 each day. With
	 * popup_num 2, the dialog shows on the first two calls of a day; a forced update shows every
	 * time. Where no dialog shows, or a non-forced one is put off (cancelled), the chain goes on
	 * with checkProtocolHint.
	 */
	private void handleUpdateResponse(HttpResponse response) {
		Version item = JsonUtils.fromJson(response.params.get("items"), Version.class);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
		int readCount = SP2Util.getInt(today, 0);
		// No item, no URL, or is_open false all skip the dialog.
		if (item == null || TextUtils.isEmpty(item.getUrl()) || !item.getIs_open()) {
			checkProtocolHint();
			return;
		}
		// 1.强制更新 2。按时间弹窗
		if (item.getIs_coerce() || item.getPopup_num() > readCount) {
			// The count is stored before showing, so a dialog that is dismissed still uses up one
			// of the day's showings.
			readCount++;
			SP2Util.putInt(today, readCount);
			// Created once and reused; its cancel listener is what carries the chain on past the
			// dialog.
			if (mUpdateDialog == null) {
				mUpdateDialog = new UpdateDialog(getActivity(), item);
				mUpdateDialog.setOnCancelListener(dialog -> checkProtocolHint());
			}
			mUpdateDialog.show();
		} else {
			checkProtocolHint();
		}
	}

	/**
	 * The force flag and the exception are ignored; the chain goes on as if no update exists.
	 */
	private void handleUpdateError(boolean force, HttpException he) {
		checkProtocolHint();
	}

	private void checkProtocolHint() {
		// With the flag set, the privacy dialog is skipped. If showPrivacyDialog returns null,
		// nothing shows and no later step runs from here.
		if (SP2Util.getBoolean("reg_protocol_hint", false)) {
			requestPermissions(this, this::checkUpgrade);
		} else {
			Dialog dialog = CustomDialog.create(getContext())
										.showPrivacyDialog(getActivity(), this::onProtocolAccepted);
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	private void onProtocolAccepted() {
		requestPermissions(this, this::checkUpgrade);
	}

	/**
	 * 权限处理
	 */
	public void requestPermissions(Fragment fragment, final Action0 action) {
		int reading = 0;
		try {
			//判断imei的权限与存储权限
			reading = ActivityCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_PHONE_STATE);
			final int readingWifi = ActivityCompat.checkSelfPermission(App.getAppContext(),
					Manifest.permission.ACCESS_WIFI_STATE);
			final int isStorage = ActivityCompat.checkSelfPermission(App.getAppContext(),
					Manifest.permission.READ_EXTERNAL_STORAGE);
			final int isWrite = ActivityCompat.checkSelfPermission(App.getAppContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (reading == PackageManager.PERMISSION_GRANTED
					&& readingWifi == PackageManager.PERMISSION_GRANTED
					&& isStorage == PackageManager.PERMISSION_GRANTED
					&& isWrite == PackageManager.PERMISSION_GRANTED) {

				action.call();

			} else {
				permissionDialog = CustomDialog.create(getContext())
											   .showPermissionDialog(() -> requestPermissionsWithRx(fragment,
													   Manifest.permission.READ_PHONE_STATE,
													   Manifest.permission.ACCESS_WIFI_STATE,
													   Manifest.permission.WRITE_EXTERNAL_STORAGE,
													   Manifest.permission.READ_EXTERNAL_STORAGE, action));

				permissionDialog.show();
			}
		} catch (Exception e) {
			Logger.e(e, "");

		}

	}

	/**
	 * requestEachCombined emits a single Permission whose granted is true only when every
	 * requested permission is granted. The subscription is tracked in mCompositeDisposable only
	 * when that field is non-null.
	 */
	private void requestPermissionsWithRx(Fragment fragment, String p1, String p2, String p3, String p4, final Action0 action) {
		Disposable disposable = new RxPermissions(fragment).requestEachCombined(p1, p2, p3, p4)
														   .subscribe(permission -> {
															   onPermissionResult(action, permission);
														   });
		if (mCompositeDisposable != null)
			mCompositeDisposable.add(disposable);
	}

	/**
	 * Acts only when permission.granted is true; otherwise the dialog stays and the action is not run.
	 */
	private void onPermissionResult(Action0 action, Permission permission) throws Exception {
		if (permission.granted) {
			if (permissionDialog != null && permissionDialog.isShowing()) {
				permissionDialog.dismiss();
			}

			action.call();

			// Only runs on this grant path; the already-granted branch of requestPermissions calls
			// the action without it.
			RunUtils.execute(MainFragment::initPreferenceManager);
		}
	}

	private void checkUpgrade() {
		//检查SDK升级
		Beta.checkUpgrade(false, false);
		// Posted through mTabHost so the popup loads on the UI thread 500 ms after the upgrade
		// check starts.
		mTabHost.postDelayed(this::showHomePopup, 500);
	}

	/**
	 * The popup delivered to the Action1 is kept in homePopup so onTabSelectionChanged can show it
	 * later on the user center tab.
	 */
	private void showHomePopup() {
		CustomDialog.create(getActivity())
					.loadHomePopup(this::onHomePopupDismissed, new Action1() {
						@Override
						public void call(Object o) {
							setHomePopup((HomePopup) o);
						}

						public void setHomePopup(HomePopup homePopup) {
							MainFragment.this.homePopup = homePopup;
						}
					});
	}

	private void onHomePopupDismissed(CustomDialog dialog, Object arg) {
		// Last step of the start-up chain; the boolean result is not used.
		showReviewPrompt();
	}

	private void updateStatusBar(int tab) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		applyStatusBarStyle(tab);
	}

	/**
	 * Home is white with light mode. Invite is white in no-ad mode and color_5441B3 otherwise, and
	 * user center is color_14110F, both in light mode. Any other index, or any SDK below M, gets
	 * white with dark mode.
	 */
	private void applyStatusBarStyle(int tab) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setTranslucentForImageView(getActivity(), null);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (tab == 0) {
				StatusBarUtil.setColor(getActivity(), App.getColorRes(com.woodys.core.R.color.white), 80);
				StatusBarUtil.setLightMode(getActivity());
			} else if (tab == TAB_INVITE) {
				if (App.isNoAdMode()) {
					StatusBarUtil.setColor(getActivity(), App.getColorRes(com.woodys.core.R.color.white), 80);
					StatusBarUtil.setLightMode(getActivity());
				} else {
					StatusBarUtil.setColor(getActivity(), App.getColorRes(R.color.color_5441B3), 0);
					StatusBarUtil.setLightMode(getActivity());
				}

			} else if (tab == TAB_USER_CENTER) {
				StatusBarUtil.setColor(getActivity(), App.getColorRes(R.color.color_14110F), 0);
				StatusBarUtil.setLightMode(getActivity());
			} else {
				StatusBarUtil.setColor(getActivity(), App.getColorRes(com.woodys.core.R.color.white), 80);
				StatusBarUtil.setDarkMode(getActivity());
			}
		} else {
			StatusBarUtil.setColor(getActivity(), App.getColorRes(com.woodys.core.R.color.white), 80);
			StatusBarUtil.setDarkMode(getActivity());
		}

	}

	/**
	 * Logged-out users get no user-center badge; for logged-in users the fetched user info sets it
	 * through updateMessageBadge.
	 */
	private void refreshUserState() {
		if (App.isLoggedIn()) {
			BusProvider.post(new RefreshUserInfoEvent());
		} else {
			mTabHost.setBadgeVisible(TAB_USER_CENTER, false);
		}
	}

	/**
	 * 设置消息提示小红点
	 */
	private void updateMessageBadge(UserInfo userInfo) {
		// While the user center is showing, its badge is always hidden.
		if (currentTab == TAB_USER_CENTER) {
			mTabHost.setBadgeVisible(TAB_USER_CENTER, false);
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (userInfo == null) {
			return;
		}
		if (currentTab != TAB_USER_CENTER) {
			// The badge shows when unread_msg parses above zero: "3" shows it, while "0" or text
			// that does not parse to a number hides it.
			int count = BaseDataParse.parseInt(userInfo.unread_msg, 0);
			mTabHost.setBadgeVisible(TAB_USER_CENTER, count > 0);
		}
	}

	@Subscribe
	public void onRefreshUserMessageBadgeEvent(RefreshUserMessageBadgeEvent badgeEvent) {
		// Events without user info are ignored.
		if (badgeEvent != null && badgeEvent.userInfo != null) {
			updateMessageBadge(badgeEvent.userInfo);
		}
	}

	private void switchFragment(int tab, Fragment from) {
		try {
			Fragment to = fragments[tab];
			FragmentManager fragmentManager = getChildFragmentManager();

			// The tag comes from the tab index so it matches homeTag and inviteTag; the class name
			// is only a fallback for other indices.
			String tag = to.getClass().getSimpleName();
			if (tab == 0) {
				tag = homeTag;
			} else if (tab == TAB_INVITE) {
				tag = inviteTag;
			} else if (tab == TAB_USER_CENTER) {
				tag = userCenterTag;
			}

			// A fragment already in the manager is shown instead of added a second time.
			if (!to.isAdded()) {
				fragmentManager.beginTransaction()
							   .add(com.woodys.core.R.id.container, to, tag)
							   .commitAllowingStateLoss();
			} else {
				fragmentManager.beginTransaction()
							   .show(to)
							   .commitAllowingStateLoss();
			}
			fragmentManager.beginTransaction()
						   .hide(from)
						   .commitAllowingStateLoss();
		} catch (Exception e) {
			// Failures are reported to the crash reporter rather than crashing the tab bar.
			CrashReport.postCatchedException(e);
		}
	}

	/**
	 * Each call raises the stored count at key 36 until the dialog shows. Counts are read as 0, 1,
	 * 2, 3, so the fourth call reads 3 and, provided isDisabled(37) holds, sets 37 and shows the
	 * prompt without raising the count.
	 */
	private boolean showReviewPrompt() {
		if (getActivity() == null) {
			return false;
		}
		int hasOpens = PrefernceUtils.getInt(36);
		if (2 < hasOpens && PrefernceUtils.isDisabled(37)) {
			PrefernceUtils.putBoolean(37, true);
			PromptUtils.showDialog(getActivity(), R.string.review_app_info, this::onReviewPromptClick);
			return true;
		}
		PrefernceUtils.putInt(36, hasOpens + 1);
		return false;
	}

	private void onReviewPromptClick(DialogInterface dialog, int which) {
		// Any button that fires the callback opens the app market; which is ignored.
		PackageUtils.launchAppMarket(getActivity());
	}

	/**
	 * Reselecting home sends code 4 to the home fragment through notifyFragment. Opening user
	 * center refreshes user info, then shows the stored popup if shouldShowPopup allows
	 * "center_popup". The popup is cleared once shown, so it appears at most once.
	 */
	private void onTabSelectionChanged(int newIndex, int oldIndex) {
		if (newIndex == 0) {
			setHomeTabSelected();
		} else {
			setHomeTabUnselected();
		}

		if (App.getUserInfo() != null) {
			updateMessageBadge(App.getUserInfo());
		}
		if (newIndex == 0) {
			if (newIndex == oldIndex) {
				FragmentUtils.notifyFragment(getChildFragmentManager(), homeTag, 4, null);
			}
			UMUtils.onEvent("home");
		} else if (newIndex == TAB_USER_CENTER) {
			if (App.isLoggedIn()) {
				initUserDataEvent(new RefreshUserInfoEvent());
			}

			if (homePopup != null) {
				CustomDialog dialog = CustomDialog.create(getActivity());
				BaseResponseModel<HomePopup> responseModel = new BaseResponseModel<>();
				responseModel.setItems(homePopup);
				if (dialog.shouldShowPopup(responseModel, "center_popup")) {
					dialog.showHomePopupDialog(homePopup);
					homePopup = null;
				}
			}
			UMUtils.onEvent("user_show");
		}
	}

	@Subscribe
	public void onRefreshEvent(RefreshEvent refreshEvent) {
		if (refreshEvent == null) {
			return;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Image loads pause while the fragment is not visible and resume in onResume.
		Glide.with(this).pauseRequests();
	}

	private void setHomeTabUnselected() {
		mHomeSpec.setTextColor(App.getAppResources().getColor(R.color.c666666));
		Drawable topDrawable = App.getAppResources().getDrawable(R.drawable.tabbar_home_icon);
		mHomeSpec.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
		mHomeSpec.setText(R.string.home_page);
	}

	private void setHomeTabSelected() {
		mHomeSpec.setText(R.string.home_page);
		mHomeSpec.setTextColor(App.getAppResources().getColor(R.color.color_2bb6ff));
		Drawable topDrawable = App.getAppResources().getDrawable(R.drawable.tabbar_home_icon_press);
		mHomeSpec.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
	}

	@Subscribe
	public void onUpdateSysConfigEvent(UpdateSysConfigEvent configEvent) {
	}

	//检测到点击消息
	@Subscribe
	public void onCheckTap(CheckTapEvent event) {
		try {
			final String tag = event.tab;
			if ("HOME".equals(tag)) {
				mTabHost.setSpecCheck(mTabHost.getChildAt(0));
			} else if ("INVITE".equals(tag)) {
				mTabHost.setSpecCheck(mTabHost.getChildAt(TAB_INVITE));
			} else if ("USER_CENTER".equals(tag)) {
				mTabHost.setSpecCheck(mTabHost.getChildAt(TAB_USER_CENTER));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Glide.with(this).resumeRequests();
		// The length check guards the index, and the user center is told whether it is the visible
		// tab.
		if (fragments.length > TAB_USER_CENTER && fragments[TAB_USER_CENTER] instanceof UserCenterFragment) {
			((UserCenterFragment) fragments[TAB_USER_CENTER]).setVisibleToUser(currentTab == TAB_USER_CENTER);
		}
		initUserDataEvent(new RefreshUserInfoEvent());
	}

	/**
	 * 网络事件
	 */
	@Subscribe
	public void onNetEvent(NetEvent netEvent) {
		// Without a network nothing is refreshed; otherwise config and ad strategy are reloaded,
		// then user info if logged in.
		if (!RxHttp.checkNetWork()) {
			return;
		}
		ServerUtils.refreshAppConfig();
		ServerUtils.fetchAdStrategy();
		if (App.isLoggedIn()) {
			initUserDataEvent(new RefreshUserInfoEvent());
		}
	}

	@Subscribe
	public void onLoginEvent(LoginEvent loginEvent) {
		//刷新当前已打开的h5页面
		Fragment fragment = fragments[currentTab];
		if (fragment instanceof WebViewFragment) {
			WebViewFragment webViewFragment = (WebViewFragment) fragment;
			String url = webViewFragment.getCurrentUrl();
			try {
				String loginStateUrl = LoginHelper.appendUid(url);
				Logger.t("onLoginEvent").i("loginStateUrl %s", loginStateUrl);
				webViewFragment.loadUrl(loginStateUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 设置用户信息
	 */
	@Subscribe
	public void initUserDataEvent(RefreshUserInfoEvent infoEvent) {
		// Also called directly from onResume, onNetEvent and onTabSelectionChanged; nothing is
		// requested while logged out.
		if (App.isLoggedIn()) {
			RxHttp.call(null, "user_center_info", this::onUserInfoResponse, MainFragment::onUserInfoError);
		}
	}

	private void onUserInfoResponse(HttpResponse response) {
		String values = response.itemValue;
		// An empty or unparsable item value changes nothing; otherwise the user is saved, the
		// badge updated and completion posted.
		if (!TextUtils.isEmpty(values)) {
			UserInfo userInfo = JsonUtils.fromJson(values, UserInfo.class);
			if (userInfo != null) {
				LoginHelper.saveUserInfo(userInfo);
				updateMessageBadge(userInfo);
				BusProvider.post(new RefreshCompleteUserInfoEvent(userInfo));
			}
		}
	}

	private static void onUserInfoError(boolean force, HttpException exception) {
		Logcat.logError(exception);
	}
}
