/*
 * Shows the splash screen and starts the app's SDKs. A second launcher-icon start on top of an
 * existing task is finished at once. Otherwise a SplashFragment built from the intent's extras
 * goes into fragment_container; on special channels this waits until the server config fetch calls
 * back. The activity then records the screen size and initialises OpenInstall, analytics and ads,
 * and three seconds later it loads device and user data off the main thread. A new intent triggers
 * an OpenInstall wake-up query whose result comes back to onWakeUpFinish.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.utils.StatusBarUtil;

import com.baidu.mobads.BaiduManager;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.SplashFragment;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends MyActivity implements AppWakeUpListener {

  public static final int SPLASH_STATE = 1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A launcher tap (MAIN action plus LAUNCHER category) while other activities sit below this
    // one would stack a second splash; finishing instead returns the user to the existing task,
    // and the return skips all setup below.
    if (!isTaskRoot()) {// 不是任务栈根且由桌面图标启动时直接结束
      final Intent intent = getIntent();
      if (intent != null) {
        final String action = intent.getAction();
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
          finish();
          return;
        }
      }
    }

    // 设置页面
    setContentView(R.layout.activity_splash);

    // Both branches commit a fragment into fragment_container, so they depend on setContentView
    // having run just above.
    if (App.isSpecialChannel()) {
      ServerUtils.fetchAppConfig(() -> showSplashFragmentAfterServer());
    } else {
      RunUtils.run(() -> showSplashFragmentNow());
    }

    // The deferred startup work is a three-second timer on the io scheduler; its subscription goes
    // into mCompositeDisposable, with initStartupData as the success handler and logInitError as
    // the error handler.
    readScreenSize();
    initOpenInstall();
    UMUtils.onEvent("splash");
    StatusBarUtil.setupStatusBar(getWindow());

    // 初始化广告
    RunUtils.run(() -> initAds());

    // 延迟三秒处理
    mCompositeDisposable.add(Observable.timer(3, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .subscribe(SplashActivity::initStartupData, SplashActivity::logInitError));
  }

  private void showSplashFragmentAfterServer() {
    RunUtils.run(() -> showSplashFragment());
  }

  private void showSplashFragment() {
    this.getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, SplashFragment.newInstance(this.getIntent().getExtras())).commit();
  }

  private void showSplashFragmentNow() {
    this.getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, SplashFragment.newInstance(this.getIntent().getExtras())).commit();
  }

  /**
   * Runs once when the timer fires, off the main thread; the tick argument is ignored, and any
   * exception thrown here is routed to logInitError instead of crashing.
   */
  private static void initStartupData(Long tick) throws Exception {
    ServerUtils.fetchDeviceId();
    ServerUtils.fetchActiveUserConfig();
    IpAdressUtils.loadIpAddress(App.getAppContext());
  }

  /**
   * A failure is only logged, so the splash continues without the deferred data.
   */
  private static void logInitError(Throwable throwable) throws Exception {
    Logger.e(throwable, "开屏延时初始化失败");
  }

  /**
   * getRealMetrics gives the full display size including system bars; if anything throws, the
   * exception is swallowed and App.screenWidth and screenHeight keep their previous values.
   */
  private void readScreenSize() {
    try {
      final DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
      App.screenWidth = displayMetrics.widthPixels;
      App.screenHeight = displayMetrics.heightPixels;
    } catch (Exception e) {
    }
  }

  private void initAds() {
    BaiduManager.init(SplashActivity.this); // 百度广告
    // The ad id is read from preferences under key 200, and the literal default is used when
    // nothing is stored.
    String adId = PrefernceUtils.getStringOrDefault(200, "YOUR_BAIDU_APP_ID");
    AdUtils.init(adId);
  }

  /**
   * Left empty so the back key does nothing while the splash is showing.
   */
  @Override
  public void onBackPressed() {// 不可回退
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    // Passing 0, 0 removes the enter and exit animations for every activity started from here.
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come first, because fetchWakeUp reads getIntent() and would otherwise see the
    // original launch intent.
    setIntent(intent);
    RunUtils.run(() -> fetchWakeUp());
  }

  private Boolean fetchWakeUp() {
    return OpenInstall.getWakeUp(getIntent(), SplashActivity.this);
  }

  @Override
  public void onWakeUpFinish(AppData appData, com.fm.openinstall.model.Error error) {
    if (error == null) {
      //拉起信息
      Logger.t("OpenInstall").i("SplashActivity %s ", "wakeup = " + appData.toString());
    } else {
      Logger.t("OpenInstall").e("SplashActivity %s ", "error : " + error.toString());
    }
  }

  /**
   * 初始化openInstall
   */
  private void initOpenInstall() {
    OpenInstall.init(this);
    OpenInstall.setDebug(App.isDebugMode());
  }
}
