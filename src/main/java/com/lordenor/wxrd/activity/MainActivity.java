/*
 * Hosts the home screen and owns app-wide setup and teardown. onCreate registers with the event
 * bus, optionally binds a placeholder service, records the screen size, clears the fragment back
 * stack, installs a MainFragment built from the launch extras, and starts analytics, the network
 * receiver and the ad SDKs. Each launch intent, the first and any later one from onNewIntent, goes
 * through handleIntent: a "custom" push payload goes to the notification handler, and anything
 * else asks OpenInstall for wake-up data. onDestroy undoes those registrations, resets shared
 * static flags and finishes every tracked activity.
 */
package com.lordenor.wxrd.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.mdad.sdk.mduisdk.AdManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.receive.AppUmengNotificationClickHandler;
import com.lordenor.wxrd.receive.NetStatusReceiver;
import com.lordenor.wxrd.service.PlaceholderService;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.user.UserActionManager;
import com.lordenor.wxrd.util.ClipboardHelp;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.NClick;
import com.lordenor.wxrd.util.PermissionTools;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TimePeriodRewardManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.crouton.Crouton;
import com.woodys.core.control.util.DateUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class MainActivity extends MyActivity {

	/**
	 * Created in onCreate from the launch intent's extras and given to
	 * FragmentUtils.replaceFragment.
	 */
	private MainFragment mainFragment;
	/**
	 * Kept so onDestroy can unregister the same instance that initAppServices registered.
	 */
	private NetStatusReceiver netStatusReceiver;
	/**
	 * Every back press is sent here. It is built in initAppServices, which onCreate runs before
	 * the activity can take back presses.
	 */
	private NClick<Void> backPressClick;

	/**
	 * bindPlaceholderService binds with this connection and onDestroy unbinds with it. Both
	 * callbacks are empty, so the binding only affects PlaceholderService's lifetime.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}
	};
	/**
	 * Receives the wake-up data that handleIntent requests when no push payload is present. It
	 * only logs the data: the getChannel and getData results are discarded. onDestroy sets it to
	 * null.
	 */
	AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
		@Override
		public void onWakeUp(AppData data) {
			Logger.t("OpenInstall").i("getWakeUp : wakeupData = %s" + data.toString());
			//获取渠道数据
			data.getChannel();
			//获取绑定数据
			data.getData();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMUtils.onEvent("home");
		setContentView(R.layout.activity_main);
		// From here until the unregister in onDestroy, onNetEvent and onLoginEvent can be called.
		BusProvider.register(this);

		bindPlaceholderService();
		initScreenSize();

		RunUtils.run(() -> {
			clearBackStack();
		});

		// The extras may be null. The same extras also carry the "custom" payload that
		// handleIntent reads below.
		mainFragment = MainFragment.newInstance(getIntent().getExtras());
		FragmentUtils.replaceFragment(this, mainFragment);

		initAppServices();

		MiitHelper.init();
		handleIntent(getIntent());
		initMidongAd();
		ClipboardHelp.checkClipboard(this);
        // The timer emits once, the value 0L, after three seconds, and fetchInstallData receives
        // it without using it.
        Observable.timer(3, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(tick -> fetchInstallData(tick));

	}

	/**
	 * Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry.
	 * Nothing is popped when the stack is empty.
	 */
	private void clearBackStack() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager != null) {
			manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * It may declare Exception because the RxJava Consumer lambda in onCreate is allowed to throw
	 * it.
	 */
	private void fetchInstallData(Long tick) throws Exception {
		//获取安装数据
		OpenInstall.getInstall(new AppInstallAdapter() {
			@Override
			public void onInstall(AppData installData) {
                Logger.t("OpenInstall").i("OpenInstall %s", "getInstall : installData = " + installData.toString());
			}
		});
	}

	private void initMidongAd() {
		// "midong_state" counts as true when unset, so the SDK initialises unless that flag was
		// stored as false or the phone-state permission is missing. The qid read from the SDK is
		// passed back into init.
		if (SP2Util.getBoolean("midong_state", true) && PermissionTools.hasReadPhoneStatePermission(getApplicationContext())) {
			AdManager mAdManager = AdManager.getInstance(this);
			String qid = mAdManager.getAndroidQid(this);
			mAdManager.init(this, "YOUR_MIDONG_APP_ID", null, "YOUR_MIDONG_APP_KEY", qid);
		}
	}

	/**
	 * A null intent does nothing. For example, an intent with no "custom" extra, or an empty one,
	 * goes to OpenInstall.getWakeUp rather than to the push dispatcher.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String jsonkey = intent.getStringExtra("custom");
		if (!TextUtils.isEmpty(jsonkey)) {
			AppUmengNotificationClickHandler.dispatchCustomMessage(this, JsonUtils.parse(jsonkey), "", "");
		} else {
			//没有推送自定义数据时获取OpenInstall唤醒数据
			OpenInstall.getWakeUp(intent, wakeUpAdapter);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// handleIntent runs before setIntent, so getIntent() still returns the previous intent
		// while the new one is dispatched.
		handleIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initAppServices() {
		UmengManager.getInstance().updateAlias();
		// The receiver is registered for CONNECTIVITY_ACTION only, and the field keeps the
		// instance for unregistering.
		registerActions(netStatusReceiver = new NetStatusReceiver(), ConnectivityManager.CONNECTIVITY_ACTION);

		// NClick decides when onNClick, which exits, fires and when onClickTip, which shows the
		// click_exit toast, fires, using the arguments 2 and 2*1000.
		backPressClick = new NClick<Void>(2, 2 * 1000) {
			@Override
			protected void onNClick(Void... objects) {
				exitApp();
			}

			@Override
			public void onClickTip() {
				ToastUtils.showToastById(R.string.click_exit);
			}
		};
		App.resolveSessionId(true);
		ServerUtils.fetchAdConfig();
		PrefernceUtils.putLong(57, System.currentTimeMillis());

		refreshLoginState();
	}

	/**
	 * The reward timer stops before finishAll. finishAll also finishes this activity, which leads
	 * to onDestroy.
	 */
	private void exitApp() {
		TimePeriodRewardManager.getInstance().stop();
		ActivityManager.getInstance().finishAll();
	}

	@Override
	public void onBackPressed() {
		backPressClick.click();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onDestroy() {
		// Increments the int kept under key 132. If absent it reads 0, so the first stored value
		// is 1.
		PrefernceUtils.putInt(132, 1 + PrefernceUtils.getIntOrDefault(132, 0));
		ValueAnimator.clearAllAnimations();
		// Deletes ShareRecord rows whose ut is at or before the start of today, passing the bound
		// value as a string.
		new ShareRecord().delete("ut<=?", new String[]{DateUtils.getDayStart() + ""});
		unregisterReceivers(netStatusReceiver);
		PrefernceUtils.putLong(8, System.currentTimeMillis());
		UserServerUtils.clearInitListeners();
		// This finishes every activity that ActivityManager tracks. MyActivity adds each one in
		// its onCreate.
		ActivityManager.getInstance().finishAll();

		// These flags are static, so they outlive this activity unless they are cleared here.
		UserServerUtils.initialized = false;
		UserActionManager.initialized = false;

		Crouton.clearAll();
		AdHelper.destroy();
		BusProvider.unregister(this);

		// unbindService throws IllegalArgumentException when the connection was never bound, which
		// happens when bindPlaceholderService skipped binding. The empty catch swallows it, and in
		// that case wakeUpAdapter stays set.
		try {
			if (serviceConnection != null) {
				unbindService(serviceConnection);
			}
			wakeUpAdapter = null;
		} catch (Exception e) {

		}
		// Each SDK shutdown has its own try, so a failure in one does not skip the rest.
		// super.onDestroy comes last, and that is where MyActivity disposes its subscriptions and
		// deregisters.
		try {
			AdManager.getInstance(this).onAppExit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			BaiduXAdSDKContext.exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RewardVideoAdManager.getInstance().release();
		super.onDestroy();
	}


	private void bindPlaceholderService() {
		// Binding happens only when "web_ad_use_alone_process" is true. The service is also
		// started, so it can keep running after onDestroy unbinds. Any exception is ignored.
		if (SP2Util.getBoolean("web_ad_use_alone_process")) {
			try {
				Intent intent = new Intent(this, PlaceholderService.class);
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				startService(intent);
			} catch (Exception e) {
			}
		}
	}

	@Subscribe
	public void onNetEvent(NetEvent netEvent) {
		// Every NetEvent posted on the bus refreshes the stored IP through IpAdressUtils.
		IpAdressUtils.updateIp(this);
	}

	@Subscribe
	public void onLoginEvent(LoginEvent loginEvent) {
		// refreshLoginState has an empty body, so the event's own handle() does the work. A null
		// event is skipped.
		refreshLoginState();
		if (loginEvent != null) {
			loginEvent.handle();
		}
	}

	private void refreshLoginState() {

	}

	/**
	 * getRealMetrics reports the full display size without subtracting the system bars. If it
	 * throws, App.screenWidth and App.screenHeight keep their previous values.
	 */
	private void initScreenSize() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = this.getWindowManager().getDefaultDisplay();
			display.getRealMetrics(dm);
			App.screenWidth = dm.widthPixels;
			App.screenHeight = dm.heightPixels;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * With null actions the filter stays empty but the receiver is still registered.
	 */
	private <M extends BroadcastReceiver> void registerActions(M receiver, String... actions) {
		IntentFilter intentFilter = new IntentFilter();
		if (actions != null) {
			for (String action : actions) {
				intentFilter.addAction(action);
			}
		}
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Null entries are skipped, so a receiver that was never created is ignored.
	 */
	private <M extends BroadcastReceiver> void unregisterReceivers(M... receivers) {
		if (receivers != null) {
			for (BroadcastReceiver receiver : receivers) {
				if (receiver != null) {
					unregisterReceiver(receiver);
				}
			}
		}
	}
}
