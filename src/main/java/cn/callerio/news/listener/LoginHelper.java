package cn.callerio.news.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.bean.UserConfig;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.IOUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.woodys.core.control.logcat.Logcat;

/**
 * 用户登录相关工具类
 */
public class LoginHelper {

    /**
     * 检查是否登录。未登录会调起登录
     *
     * @param context
     * @return 未登录时为true
     */
    public static boolean isNotLoggedIn(Context context) {
        return !checkLogin(context, true);
    }

    /**
     * 检查是否登录。未登录会调起登录
     *
     * @param context
     * @return 已登录时为true
     */
    public static boolean isLoggedIn(Context context) {
        return checkLogin(context, true);
    }

    /**
     * With jumpLogin false this only checks state: no page opens and no callback is kept.
     */
    public static boolean checkLogin(Context context, boolean jumpLogin) {
        return checkLoginWithCallback(context, jumpLogin, null);
    }

    public static boolean checkLoginWithListener(Context context, LoginListener callback) {
        return checkLoginWithCallback(context, true, callback);
    }

    /**
     * When logged in, the callback fires at once with true. When logged out and jumpLogin is set,
     * it is stored in LoginSingleton and fires only when a login ends.
     */
    public static boolean checkLoginWithCallback(Context context, boolean jumpLogin, LoginListener callback) {
        if (!App.isLogin()) {
            if (jumpLogin) {
                startLoginWithListener(context, callback);
            }
            return false;
        } else if (callback != null) {
            callback.onSuccess(true);
        }
        return true;
    }

    public static void startLogin(Context context) {
        startLoginWithListener(context, null);
    }

    private static long lastLoginTime;
    public static final int LOGIN_INTERVAL = 1000;

    public static void startLoginWithListener(Context context, LoginListener callback) {
        // The listener is set even if the launch below is throttled. A second tap within the
        // interval replaces the first listener while only one login page opens.
        LoginSingleton.getInstance().setListener(callback);
        // Calls within LOGIN_INTERVAL (1000 ms) of the last launch are dropped. For example, a
        // launch at 5000 ms blocks a call at 5800 but not one at 6000. elapsedRealtime ignores
        // wall-clock changes, and the timestamp is shared with startLoginForResult.
        if (SystemClock.elapsedRealtime() - lastLoginTime < LOGIN_INTERVAL) {
            return;
        }
        lastLoginTime = SystemClock.elapsedRealtime();
        // a push click hands in the application context, which starts screens in a new task
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Not throttled and sets no listener.
     */
    public static void startLoginPage(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }


    /**
     * context must be an Activity, or the cast throws.
     */
    public static void startLoginForResult(Context context, int requestCode) {
        if (SystemClock.elapsedRealtime() - lastLoginTime < LOGIN_INTERVAL) {
            return;
        }
        lastLoginTime = SystemClock.elapsedRealtime();
        ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
    }

    /**
     * 保存登录用户信息
     *
     * @param user
     */
    public static void saveUserInfo(UserInfo user) {
        // The in-memory user is set first, then the preferences, then the JSON copy.
        if (user == null) {
            return;
        }
        App.setUser(user);
        saveUserPrefs(user);
        saveUserJson(JsonUtils.toJson(user));
    }

    /**
     * 注册成功上报接口
     *
     * @param activity
     */
    public static void onRegisterSuccess(Activity activity) {
        ServerUtils.report();
        //归因绑定
        bindOpenInstall();
        //提交注册
        OpenInstall.reportRegister();
    }

    public static void saveUserPrefs(UserInfo user) {
        DbHelper.putValue("uid", user.uid);
        PrefernceUtils.putInt(29, 2);
        PrefernceUtils.putBoolean(31, true);
        PrefernceUtils.putString(2, user.uid);
        PrefernceUtils.putString(18, user.invite_code);
        PrefernceUtils.putBoolean(62, user.isBindMobile());
        //保存手机号
        PrefernceUtils.putString(11, user.mobile);
    }

    private static void saveUserJson(String userJson) {
        PrefernceUtils.putString(102, userJson);
    }

    /**
     * Clears only the stored JSON and the user directory; logout clears the in-memory user
     * separately.
     */
    public static void clearUserData() {
        PrefernceUtils.putString(102, "");
        IOUtils.delete(Constans.getUserDir());
    }

    /**
     * 退出登录
     */
    public static void logout(Activity ctx) {
        // MainActivity is started and events are posted only when ctx is non-null. Stored data is
        // cleared either way.
        UmengManager.getInstance().onLogout();
        clearUserData();
        App.clearUser();
        PrefernceUtils.remove(2);
        UmengManager.getInstance().onLogout();
        PrefernceUtils.putBoolean(67, true);
        ServerUtils.report();
        MobclickAgent.onProfileSignOff();
        if (ctx != null) {
            ctx.finish();
            ctx.startActivity(new Intent(ctx, MainActivity.class));
            BusProvider.post(new CheckTapEvent("HOME"));
            BusProvider.post(new LoginEvent(null, false));
        }
    }

    /**
     * OpenInstall 归因绑定
     */
    public static void bindOpenInstall() {
        // Defaults to true, so binding is retried on each registration until one submission
        // succeeds. After that the flag is false and binding never runs again.
        if (!SP2Util.getBoolean("OPEN_INSTALL_BIND_STATE", true)) {
            return;
        }

        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                Logger.t("OpenInstall").i("OpenInstall %s ", "getInstall : installData = " + appData.toString());

                String data = appData.getData();
                // With no install data nothing is submitted, and the flag stays true for a later
                // try.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                ApiClient.Companion.getApiService().submitOpenInstallForm(data)
                        .compose(RxSchedulers.io_main())
                        .subscribe(new RxActionSubscriber<>(
                                LoginHelper::onOpenInstallSubmitted,
                                LoginHelper::onOpenInstallError));
            }
        });
    }

    /**
     * Only a successful submission clears the flag; errors are just logged.
     */
    private static void onOpenInstallSubmitted(BaseResponseModel result) throws Exception {
        SP2Util.putBoolean("OPEN_INSTALL_BIND_STATE", false);
    }

    private static void onOpenInstallError(Throwable throwable) throws Exception {
        Logcat.e(throwable, "submitOpenInstallForm error");
    }

    public static void onMessage(String json) {

    }


    /**
     * 拉取用户配置
     */
    public static void fetchUserConfig() {
        ApiClient.Companion.getApiService().userConfig()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(LoginHelper::saveConfig,LoginHelper::logUserConfigError));
    }

    private static void saveConfig(BaseResponseModel result) throws Exception {
        UserConfig.saveConfig((UserConfig) result.getItems());
    }

    private static void logUserConfigError(Throwable throwable) throws Exception {
        Logcat.e(throwable, "userConfig error");
    }


    /**
     * 已登录时在链接中添加uid，未登录时移除uid
     *
     * @param url
     * @return
     */
    public static String appendUid(String url) {
        // Example: when logged in, "a=1&uid=5" becomes "a=1&uid=" plus the current uid, and "a=1"
        // gets a uid parameter appended. When logged out, uid=value pairs are removed only if the
        // URL contains "&uid".
        if (App.isLogin()) {
            if (url.contains("&uid")) {
                url = url.replaceAll("(uid=[^&]*)", "uid=" + App.getUid());
            } else {
                url = Uri.parse(url).buildUpon().
                        appendQueryParameter("uid", App.getUid()).build().toString();
            }
        } else {
            if (url.contains("&uid")) {
                url = url.replaceAll("(uid=[^&]*)", "");
            }
        }
        return url;
    }
}
