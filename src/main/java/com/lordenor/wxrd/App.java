package com.lordenor.wxrd;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.galmetra.cloudtask.BuildConfig;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.receive.AppUmengNotificationClickHandler;
import com.woodys.core.BaseApp;
import com.woodys.core.control.logcat.Logcat;

import java.util.UUID;

import cn.callerio.news.utils.SP2Util;

/**
 * The application: starts the SDKs and keeps the app-wide state (user, screen size, flags) that
 * the code reads statically.
 */
public class App extends BaseApp {

    /** Channel of builds that name none in the manifest. */
    private static final String DEFAULT_CHANNEL = "official";

    public static float screenWidth;
    public static float screenHeight;
    public static boolean isHuaweiRom;
    public static boolean forbidScreenshot;
    public static boolean mimoInitialized;
    public static boolean channelsUploaded;

    private static UserInfo user;
    /** False until the stored user (pref 102) has been read in this process. */
    private static boolean userLoaded;
    private static String sessionId;

    @Override
    public void onCreate() {
        super.onCreate();
        userLoaded = false;
        isHuaweiRom = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
        Logger.addLogAdapter(new AndroidLogAdapter());
        UMConfigure.init(this, BuildConfig.UMENG_APP_KEY, getChannel(), UMConfigure.DEVICE_TYPE_PHONE,
                BuildConfig.UMENG_MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logcat.info("umeng push token " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Logcat.info("umeng push register failed " + code + " " + message);
            }
        });
        pushAgent.setNotificationClickHandler(new AppUmengNotificationClickHandler());
        Bugly.init(this, BuildConfig.BUGLY_APP_ID, isDebugMode());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FileDownloader.setup(this);
    }

    public static Context getAppContext() {
        return BaseApp.getAppContext();
    }

    public static ContentResolver getAppContentResolver() {
        return getAppContext().getContentResolver();
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    public static int getColorRes(int id) {
        return ContextCompat.getColor(getAppContext(), id);
    }

    public static int getAppColor(int id) {
        return getColorRes(id);
    }

    public static int getResColor(int id) {
        return getColorRes(id);
    }

    public static String getFormattedString(int id, Object... args) {
        // Without arguments the text is taken as it is, so a plain "%" in it stays.
        return args.length == 0 ? getAppResources().getString(id) : getAppResources().getString(id, args);
    }

    public static String getResString(int id, Object... args) {
        return getFormattedString(id, args);
    }

    public static String getStr(int id, Object... args) {
        return getFormattedString(id, args);
    }

    public static String getAppString(int id, Object... args) {
        return getFormattedString(id, args);
    }

    public static String[] getResStringArray(int id) {
        return getAppResources().getStringArray(id);
    }

    public static String[] getStringArray(int id) {
        return getResStringArray(id);
    }

    public static Drawable getDrawableRes(int id) {
        return ContextCompat.getDrawable(getAppContext(), id);
    }

    public static float getDimension(int id) {
        return getAppResources().getDimension(id);
    }

    /**
     * The logged-in user, or null. After a restart it is read back from the JSON that
     * LoginHelper.saveUserInfo stores under pref 102.
     */
    public static UserInfo getUserInfo() {
        if (!userLoaded) {
            userLoaded = true;
            String json = PrefernceUtils.getString(102);
            user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
        }
        return user;
    }

    public static void setUser(UserInfo userInfo) {
        user = userInfo;
        userLoaded = true;
    }

    public static void clearUser() {
        setUser(null);
    }

    public static boolean isLogin() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.uid);
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * @return the logged-in user's uid, or "" when logged out
     */
    public static String getUid() {
        return isLogin() ? getUserInfo().uid : "";
    }

    /**
     * @param useMock true to answer the test uid stored under mock_uid, when one is set
     */
    public static String resolveUid(boolean useMock) {
        String mockUid = useMock ? SP2Util.getString("mock_uid") : null;
        return TextUtils.isEmpty(mockUid) ? getUid() : mockUid;
    }

    /**
     * @param renew true to start a new session
     * @return the id of the current app session
     */
    public static String resolveSessionId(boolean renew) {
        if (renew || sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * @return the channel that the manifest's UMENG_CHANNEL names
     */
    public static String getChannel() {
        try {
            Context context = getAppContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? DEFAULT_CHANNEL : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }

    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * A store channel: the server's app config decides the start and no-ad mode.
     */
    public static boolean isSpecialChannel() {
        return !DEFAULT_CHANNEL.equals(getChannel());
    }

    public static boolean isChannelC2000() {
        return "c2000".equalsIgnoreCase(getChannel());
    }

    /**
     * No-ad mode, as the server's app config sets it (ServerUtils.saveAppConfig).
     */
    public static boolean isNoAdMode() {
        return SP2Util.getBoolean("is_noad_mode_1");
    }

    public static boolean isUserIdHidden() {
        return PrefernceUtils.readBoolean(220);
    }
}
