/*
 * Sets up Android WebViews and connects a JavaScript bridge so page scripts can call native
 * features: copying text, checking installed apps, reading contacts, uploading images, reading
 * device info, paying and opening ad task pages. registerJsHandlers registers the handlers. Each
 * handler parses its string payload, which is often JSON, does the native work and may answer
 * through the bridge callback. Rx subscriptions go into the caller's CompositeDisposable in some
 * paths but not all. Payment state is static and shared: pendingPayCallback and pendingOrderInfo
 * are set when a payment starts, and the Alipay result comes back through payHandler, which
 * answers the stored callback once. The getInstance object also holds the last image picker and
 * permission dialog, and static helpers cover settings, text zoom, downloads, teardown and cache
 * deletion.
 */
package com.lordenor.wxrd.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginListener;
import cn.callerio.news.model.AlipayBean;
import cn.callerio.news.model.WxPayBean;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RetrofitException;
import cn.callerio.news.net.RxSchedulers;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.AlipayAuth;
import com.github.lzyzsd.myjsbridge.BridgeHandler;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mdad.sdk.mduisdk.AdManager;
import com.mdad.sdk.mduisdk.CommonCallBack;
import com.orhanobut.logger.Logger;
import com.sunfusheng.glideimageview.util.DisplayUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.apiAd.brand.ApiHuZhongManager;
import com.lordenor.wxrd.bean.AlipayUser;
import com.lordenor.wxrd.bean.InstallCallback;
import com.lordenor.wxrd.bean.PayResult;
import com.lordenor.wxrd.bean.ShowRewardModel;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.InvitePosterActivity;
import com.lordenor.wxrd.ui.apkWall.AppWallActivity;
import com.lordenor.wxrd.ui.dialog.AdDialog568;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.woodys.core.control.logcat.Logcat;
import com.woodys.core.control.util.ApkController;
import com.elririo.sdklibrary.helper.XQADPage;
import com.elririo.sdklibrary.helper.XQADPageConfig;
import com.elririo.sdklibrary.helper.XQAdSdk;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WebViewUtils {
    /**
     * Tags the Alipay result message that the pay thread posts to payHandler; handleMessage
     * ignores any other what value.
     */
    private static final int PAY_MESSAGE_WHAT = 1;
    public static final int IMAGE_REQUEST_CODE = 1001;
    /**
     * Format string with one integer slot: String.format(SET_DAY_MODE_SCRIPT, 1) yields
     * "javascript:article.setDayMode(1);", ready to pass to loadUrl.
     */
    public static final String SET_DAY_MODE_SCRIPT = "javascript:article.setDayMode(%d);";
    /**
     * Static and shared by every caller for the life of the process; it is a plain HashMap, so
     * threads that use it together must lock it themselves.
     */
    public static final HashMap<String, Boolean> flagMap = new HashMap<>();
    private static String[] sharePlatforms = {"PRIVATE", "SINA_WEIBO", "BAIDU", "KAIXIN", "QQ", "RENREN", "TENCENT_WEIBO", "WEIXIN"};

    /**
     * Replaced on each image-upload request by uploadImage, so it refers only to the latest
     * picker; the host reads it through getGalleryOrCamera.
     */
    private TakeGalleryOrCamera<Fragment> galleryOrCamera;


    /**
     * Holds the last dialog built by checkPermissions; the permission subscription dismisses
     * whatever dialog is in this field when the grant arrives, so a later call replaces the one an
     * earlier grant would close.
     */
    private AlertDialog permissionDialog;

    public WebViewUtils() {
    }

    /**
     * Holder idiom: the JVM initialises this class on the first getInstance call, so the shared
     * instance is created lazily, once, without explicit locking.
     */
    private static class SingletonHolder {
        private static final WebViewUtils instance = new WebViewUtils();
    }

    public static WebViewUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Same as the two-argument form with text zoom reset to 100.
     */
    public static void applyWebSettings(WebView webView) {
        applyWebSettings(webView, true);
    }

    /**
     * Returns without changes for a null view or null settings. supportZoom only decides whether
     * text zoom is forced to 100 percent; it does not touch setSupportZoom, and display zoom
     * controls are hidden either way.
     */
    public static void applyWebSettings(WebView webView, boolean supportZoom) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        if (supportZoom) {
            webSettings.setTextZoom(100);
        }
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Wrapped so a failure here does not stop the remaining settings; JavaScript is enabled
        // again further down without a guard.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //开启多窗口
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // On API levels above 19, pages cannot open extra windows; on 19 and below they can.
            webSettings.setSupportMultipleWindows(false);
        } else {
            webSettings.setSupportMultipleWindows(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting exists from API 21 only, hence the guard; compatibility
            // mode lets HTTPS pages load some HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // CookieManager is process-wide, so this turns cookies on for every WebView in the app,
        // not only this one.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 在这里设置允许接受第三方网站第三方cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Scrollbar behaviour, long-press, the hardware layer and remote debugging are applied
        // only above API 19; older devices keep their defaults.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (App.isDebugMode()) {
                // setWebContentsDebuggingEnabled is static and affects all WebViews in the
                // process; it is switched on only in debug builds.
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.setVerticalScrollBarEnabled(true);
            webView.setVerticalScrollbarOverlay(true);
            webView.setLongClickable(true);
            webView.setScrollbarFadingEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setAllowFileAccess(true);
        if (App.isDebugMode()) {
            // Debug builds skip the cache so page changes appear on the next load; release builds
            // keep the default cache mode.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setScrollContainer(false);
    }

    /**
     * Every download the page starts goes to downloadApk instead of being fetched by the WebView;
     * downloads run with the application context, not the one passed in.
     */
    public static void bindDownloadListener(final Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                WebViewUtils.downloadApk(url, userAgent, contentDisposition, mimetype, contentLength)
        );
    }

    /**
     * Builds the download record: the id is url.hashCode(), so the same URL maps to the same id,
     * and an empty URL keeps SpreadApp's default id. A title is set whenever ".apk" appears
     * anywhere in the URL, so a path ending in "a.apk?v=2" also gets one.
     */
    private static void downloadApk(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        SpreadApp spreadApp = new SpreadApp();
        spreadApp.id = TextUtils.isEmpty(url) ? spreadApp.id : url.hashCode();
        spreadApp.url = url;
        if (url != null && url.lastIndexOf(".apk") != -1) {
            spreadApp.title = ApkController.getApkName(url);
        }

        DownManager.download(App.getAppContext(), spreadApp);
    }

    /**
     * Text zoom is a base percentage times the system font scale, truncated to int: 0 gives 91, 1
     * and any other value give 100, 2 gives 106 and 3 gives 118. For example, paraSize 3 with
     * fontScale 1.15 gives 118 * 1.15 = 135.7, so 135. Exceptions are swallowed.
     */
    public static void setTextSize(WebView webView, int paraSize) {
        try {
            float fontScale = App.getAppResources().getConfiguration().fontScale;
            if (webView == null) {
                return;
            }
            switch (paraSize) {
                case 0:
                    webView.getSettings().setTextZoom((int) (91 * fontScale));
                    break;
                // Case 1 shares the default branch, so unknown sizes fall back to the normal 100
                // percent base.
                case 1:
                default:
                    webView.getSettings().setTextZoom((int) (100 * fontScale));
                    break;
                case 2:
                    webView.getSettings().setTextZoom((int) (106 * fontScale));
                    break;
                case 3:
                    webView.getSettings().setTextZoom((int) (118 * fontScale));
                    break;
            }
            Loger.e("初始化文字大小完毕");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single emitted 1 only triggers the work. It passes through RxSchedulers.io_main before
     * clearWebViewOnUi posts the teardown to the UI thread, so the view is not torn down inline in
     * the caller's stack. Errors are printed, not rethrown.
     */
    public static void clearWebViewDelayed(WebView webView) {
        try {
            Observable.just(1).compose(RxSchedulers.io_main()).subscribe(
                    along -> {
                        clearWebViewOnUi(webView, along);
                    }
                    , Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearWebViewOnUi(WebView webView, Integer along) throws Exception {
        RunUtils.runOnUiThread(() -> {
            clearWebView(webView);
        });
    }

    /**
     * Order matters: loading about:blank first replaces the current page's content, stopLoading
     * halts any fetch in progress, and clearing both clients stops callbacks from reaching the
     * host. Removal from the parent comes last. The view is not destroyed here.
     */
    private static void clearWebView(WebView webView) {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
    }

    /**
     * Handler names shared with page scripts. registerJsHandlers registers only some of them;
     * SHOW_SCORE_ANIM goes the other way, called by native code into the page through callHandler.
     */
    public static class JsBridgeMethod {
        /**
         * 设置
         */
        public static final String START_SETTING = "startSetting";
        /**
         * 微信授权登录
         */
        public static final String GET_WECHAT_OPEN_ID = "getWechatOpenId";
        /**
         * 播放金币声音
         */
        public static final String PLAY_COIN_SOUND = "playCoinSound";
        /**
         * 返回上一页面
         */
        public static final String GO_BACK = "goBack";
        /**
         * 返回上页面并打开新页面
         */
        public static final String GO_BACK_AND_OPEN_NEW = "goBackAndOpenNew";
        /**
         * 跳转到微信小程序
         */
        public static final String JUMP_TO_WEAPP = "jumpToWeapp";
        /**
         * 分享微信小程序
         */
        public static final String SHARE_MINI_PROGRAM = "shareMiniProgram";
        /**
         * 跳转到设置--->应用详情
         */
        public static final String GOTO_APP_DETAIL_SETTING = "gotoAppDetailSetting";
        /**
         * 设置标题
         */
        public static final String SET_TITLE = "setTitle";
        /**
         * 视频准备状态
         */
        public static final String VIDEO_READY_STATE = "video_ready_state";
        /**
         * 展示激励视频
         */
        public static final String SHOW_REWARD_VIDEO_V540 = "showRewardVideo_v540";
        /**
         * 用户账号金额
         */
        public static final String USER_CASH = "user_cash";
        /**
         * 拷贝文字
         */
        public static final String COPY_TEXT = "copyText";
        /**
         * 拷贝文字不提示
         */
        public static final String COPY_TEXT_WITHOUT_PROMPT = "copyTextWithoutPrompt";
        /**
         * 设置字体大小
         */
        public static final String SET_TEXT_FONT_SIZE = "setTextFontSize";
        /**
         * 系统分享
         */
        public static final String SYSTEM_SHARE = "systemShare";
        /**
         * 保存图片
         */
        public static final String SAVE_IMAGE = "saveImage";
        /**
         * 快速登录
         */
        public static final String WAP_LOGIN = "wap_login";
        /**
         * 判断是否安装
         */
        public static final String APP_INSTALL = "appInstall";
        /**
         * 批量判断是否安装
         */
        public static final String APP_INSTALLS = "appInstalls";
        /**
         * 打开隐藏Intent
         */
        public static final String OPEN_HIDE_INTENT = "openHideIntent";
        /**
         * 根据包名打开应用
         */
        public static final String OPEN_APP_BY_PACKAGE_NAME = "openAppByPackageName";
        /**
         * 应用市场打分
         */
        public static final String GRADE_APP_FROM_MARKET = "gradeAppFromMarket";
        /**
         * 获取通讯录联系人
         */
        public static final String GET_CONTACT_LIST = "getContactList";
        /**
         * 上传图片到Oss，Native拍照或者选取图片
         */
        public static final String UPLOAD_IMAGE_TO_OSS = "uploadImageToOSS";
        /**
         * 判断当前应用的通知是否打开
         */
        public static final String IS_NOTIFICATION_ENABLED = "isNotificationEnabled";
        /**
         * 下载App
         */
        public static final String DOWNLOAD_APP = "downloadApp";
        /**
         * 打开应用的通知设置页
         */
        public static final String OPEN_NOTIFICATION_SETTING = "openNotificationSetting";
        /**
         * 获取手机信息
         */
        public static final String GET_MOBILE_INFO = "get_mobile_info";
        /**
         * 支付宝授权登录
         */
        public static final String ALIPAY_AUTH = "AlipayAuth";
        /**
         * 刷新用户信息
         */
        public static final String REFRESH_USER_INFO = "RefreshUserInfo";
        /**
         * 激励视频初始化
         */
        public static final String INIT_REWARD_VIDEO = "initRewardVideo";
        /**
         * 与返回键互动
         */
        public static final String AGENT_BACK_EVENT = "agentBackEvent";
        /**
         * 退出当前页面
         */
        public static final String CLICK_BACK = "clickBack";
        /**
         * 展示广告奖励对话框
         */
        public static final String SHOW_REWARD_DIALOG = "showRewardDialog";
        /**
         * 金币跳动效果
         */
        public static final String SHOW_SCORE_ANIM = "showScoreAnim";

        /**
         * 应用墙
         */
        public static final String OPEN_APP_WALL = "open_app_wall";
        /**
         * 图集大图浏览
         */
        public static final String ON_IMG_CLICK = "onImgClick";
        /**
         * 微信充值
         */
        public static final String WECHAT_PAY = "wechatPay";
        /**
         * 支付宝充值
         */
        public static final String ALIPAY_PAY = "alipayPay";

        /**
         * 设置状态栏颜色
         */
        public static final String SET_STATUS_BAR_COLOR = "setStatusBarColor";

        /**
         * 设置标题栏按钮
         */
        public static final String SET_TITLE_BAR_BUTTON = "setTitleBarButton";
        /**
         * 生成分享图片
         */
        public static final String TO_SHARE_POSTER = "to_share_poster";
        /**
         * 跳转到M咚
         */
        public static final String JUMP_TO_M_DONG = "jumpToMDong";

        /**
         * 跳转到嘻趣游戏
         */
        public static final String JUMP_TO_XI_QU = "jumpToXiQu";


        /**
         * 普通任务--点击邀请
         */
        public static final String TO_INVITE_PAGE = "to_invite_page";

        /**
         * 推啊广告
         */
        public static final String LOAD_TUI_A_HUDONG = "load_tui_a_hudong";

        /**
         * 推啊广告-回调
         */
        public static final String OPEN_TUI_A_HUDONG = "open_tui_a_hudong";


        /**
         * 获取推啊广告缓存
         */
        public static final String GET_TUI_A_HUDONG = "get_tui_a_hudong";

        /**
         * 使用推啊广-Native 页面-任务的定制化标识
         */
        public static final String TUI_A_HUDONG_NATIVE = "tui_a_hudong_native";
        /**
         * 智能分发跳转Url
         */
        public static final String OPEN_SOURCE_URL = "openSourceUrl";

        /**
         * 关闭当前 H5 页面
         */
        public static final String CLOSE_WINDOW = "closeWindow";

        /**
         * 微信分享
         */
        public static final String SHARE_WXF = "shareWxf";

        /**
         * 微信好友分享
         */
        public static final String SHARE_WXHY = "shareWxhy";

        /**
         * 微信,朋友圈一键分享
         */
        public static final String SHARE_TIMELINE_ONE_KEY = "share2WeChatTimelineByOneKey";

        /**
         * 微信好友图片一键分享
         */
        public static final String SHARE_FRIENDS_IMAGE_ONE_KEY = "share2WeChatFriendsImageByOneKey";

        /**
         * 微信好友一键分享
         */
        public static final String SHARE_FRIENDS_ONE_KEY = "share2WeChatFriendsByOneKey";

        /**
         * 图片微信到朋友圈
         */
        public static final String SHARE_IMG_WXF = "shareImgWxf";

        /**
         * 图片微信到微信
         */
        public static final String SHARE_IMG_WX = "shareImgWx";

        /**
         * 分享到QQ空间
         */
        public static final String SHARE_QZONE = "shareQzone";

        /**
         * 分享到微信或者 QQ
         */
        public static final String SHARE_QHY = "shareQhy";

        /**
         * 分享图片到微信或者 QQ
         */
        public static final String SHARE_QHY_PIC = "shareQhyPic";

        /**
         * 保存 SUN 积分收益
         */
        public static final String SAVE_SUN_INCOME = "saveSunIncome";

        /**
         * 分享 SUN 收益
         */
        public static final String SHARE_SUN_INCOME = "shareSunIncome";


        /**
         * Qq空间分享图片
         */
        public static final String SHARE_QQ_ZONE_PIC = "shareQQZonePic";

        /**
         * 打开微信
         */
        public static final String START_WX = "startWx";

        /**
         * 营销页关闭当前页面，跳转到上个页面
         */
        public static final String JUMP_UPPER = "jumpUpper";


        /**
         * 获取授权code
         */
        public static final String BIND_WEIXIN = "bindWeixin";

        /**
         * 获取授权code 固定appid
         */
        public static final String BIND_WEIXIN_SPECIFY_APPID = "bindWeixin_specify_appid";

        /**
         * 跳转首页
         */
        public static final String TO_HOME_PAGE = "to_home_page";

        /**
         * 跳转任务页面
         */
        public static final String TO_TASK_PAGE = "to_task_page";

        /**
         * 跳转个人中心页面
         */
        public static final String TO_USER_CENTER_PAGE = "to_user_center_page";

        /**
         * 举报建议
         */
        public static final String REWARD_FEEDBACK = "reward_feedback";

        /**
         * QQ聊天
         */
        public static final String CHAT_WITH_QQ = "chat_with_qq";
        /**
         * 加入QQ群
         */
        public static final String JOIN_QQ_GROUP = "joinQQGroup";
    }

    /**
     * Registers each native handler on this bridge. The handlers capture fragment, progressDialog
     * and compositeDisposable, so these must outlive the page. Handlers receive the raw payload
     * string, which may be empty; some answer through function and others never call it, and a
     * page waiting on those gets no reply.
     */
    public void registerJsHandlers(BridgeWebView webView, Fragment fragment, MyProgressDialog progressDialog, CompositeDisposable compositeDisposable) {
        //复制
        webView.registerHandler(JsBridgeMethod.COPY_TEXT, (data, function) -> {
            // The reply is "1" when text was copied and "0" for null or empty data.
            if (!TextUtils.isEmpty(data)) {
                TextUtil.copy(data);
            }
            function.onCallBack(TextUtils.isEmpty(data) ? "0" : "1");
        });
        //复制不提示
        webView.registerHandler(JsBridgeMethod.COPY_TEXT_WITHOUT_PROMPT, (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                TextUtil.copyWithPrompt(data, false);
            }
            function.onCallBack(TextUtils.isEmpty(data) ? "0" : "1");
        });
        //设置字体大小，data的值(0,1,2,3)
        webView.registerHandler(JsBridgeMethod.SET_TEXT_FONT_SIZE, (data, function) -> {
            // Payload 0 to 3 picks the size; text that does not parse goes to parseIntOrDefault
            // with 1 as the fallback. The handler sends no reply.
            if (!TextUtils.isEmpty(data)) {
                WebViewUtils.setTextSize(webView, BaseDataParse.parseIntOrDefault(data, 1));
            }
        });
        //系统分享
        webView.registerHandler(JsBridgeMethod.SYSTEM_SHARE, (data, function) -> {
            // Even null data starts the share chooser with no text. If no activity can take the
            // intent, or the fragment is not attached, startActivity throws and the exception is
            // only printed.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, data);
                intent.setType("text/plain");
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //保存图片
        webView.registerHandler(JsBridgeMethod.SAVE_IMAGE, (data, function) -> {
            // The image is saved only when write permission is granted and data is non-empty. On
            // denial a toast is shown, and the page gets no callback in either case.
            new RxPermissions(fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            if (!TextUtils.isEmpty(data)) {
                                ImageUtils.saveImage(data, true);
                            }
                        } else {
                            ToastUtils.show("请打开手机管家，授予App读写手机存储权限");
                        }
                    }, throwable -> Logcat.log(throwable, "setScreenBrightness"));
        });
        //快速登录
        webView.registerHandler(JsBridgeMethod.WAP_LOGIN, (data, function) -> {
            // After a successful login, the current URL is reloaded with the user id appended,
            // unless the fragment has been detached meanwhile; an already logged-in user only sees
            // a toast.
            if (!App.isLoggedIn()) {
                LoginHelper.checkLoginWithListener(fragment.getContext(), new LoginListener() {
                    @Override
                    public void onSuccess(boolean isFromFirstLogin) {
                        if (!fragment.isDetached()) {
                            webView.loadUrl(LoginHelper.appendUid(webView.getUrl()));
                        }
                    }
                });
            } else {
                ToastUtils.show("用户已登录");
            }
        });
        //app是否安装检测
        webView.registerHandler(JsBridgeMethod.APP_INSTALL, (data, function) -> {
            // An empty payload or one that does not parse to a map returns without any callback,
            // so the page's callback is never invoked.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, String> map = JsonUtils.toMap(data);
            if (map == null) {
                return;
            }
            String pkg = map.get("pkg");
            String index = map.get("index");//标识
            String need_open = map.get("need_open");//如果安装了马上打开应用
            // Only need_open equal to 1 asks for a launch. The reply goes out first, then the app
            // is opened only if it is installed; for example, pkg installed, index "3" and
            // need_open "1" replies with is_install "1" and index "3", then launches it.
            boolean open = 1 == BaseDataParse.parseInt(need_open) ? true : false;
            InstallCallback callback = new InstallCallback();
            boolean installed = PackageUtils.isPackageInstalled(pkg);
            callback.is_install = installed ? "1" : "0";
            callback.index = index;
            function.onCallBack(JsonUtils.toJson(callback));
            Logger.i("pkg %s is_install %s ", pkg, installed);
            if (open && installed) {
                PackageUtils.launchApp(pkg);
            }
        });
        //批量判断是否安装
        webView.registerHandler(JsBridgeMethod.APP_INSTALLS, (data, function) -> {
            // Reply keeps input order, one single-key object per package: ["a","b"] with only a
            // installed gives [{"a":"1"},{"b":"0"}]. A list that parses to nothing replies "[]",
            // while an empty payload gets no reply.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            ArrayList<String> pkgs = JsonUtils.toList(data, String.class);
            JsonArray array = new JsonArray();
            if (!ListUtils.isEmpty(pkgs)) {
                for (String pkg : pkgs) {
                    JsonObject object = new JsonObject();
                    boolean installed = PackageUtils.isPackageInstalled(pkg);
                    object.addProperty(pkg, installed ? "1" : "0");
                    array.add(object);
                }
            }
            function.onCallBack(JsonUtils.toJson(array));
        });
        //打开隐藏intent
        webView.registerHandler(JsBridgeMethod.OPEN_HIDE_INTENT, (data, function) -> {
            // Tries the hide_intent URI with ACTION_VIEW first. If startActivity throws, for
            // example because no app handles the URI, or Uri.parse throws because hide_intent is
            // missing, the catch falls back to opening package_name when one was given.
            String package_name = "";
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, String> map = JsonUtils.toMap(data);
            if (map == null) {
                return;
            }
            String hide_intent = map.get("hide_intent");
            package_name = map.get("package_name");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hide_intent));
                // NEW_TASK lets the target app start in its own task rather than on top of this
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                if (TextUtils.isEmpty(package_name)) {
                    return;
                }
                PackageUtils.openAppOrToast(App.getAppContext(), package_name, null);
            }
        });
        //根据包名打开应用
        webView.registerHandler(JsBridgeMethod.OPEN_APP_BY_PACKAGE_NAME, (data, function) -> {
            // Here the payload is the bare package name, not JSON.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            PackageUtils.openAppOrToast(App.getAppContext(), data, null);
        });
        //应用市场打分
        webView.registerHandler(JsBridgeMethod.GRADE_APP_FROM_MARKET, (data, function) -> {
            PackageUtils.launchAppMarket(fragment.getContext());
        });
        //获取通讯录联系人
        webView.registerHandler(JsBridgeMethod.GET_CONTACT_LIST, new BridgeHandler() {
            private AlertDialog contactsDialog;

            @Override
            public void handler(String data, CallBackFunction function) {
                Activity activity = fragment.getActivity();
                JsonObject simpleInfo = new JsonObject();
                // Without READ_CONTACTS, the non-cancelable prompt and the system permission
                // request start together. A grant dismisses the prompt and reads contacts; a
                // denial replies success false. Choosing "关闭" in the prompt finishes the whole
                // host activity. With permission already held, contacts load straight away.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    contactsDialog = new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage(R.string.permissions_prompt_read_contacts)
                            .setNegativeButton("关闭", (dialog, which) -> denyContactsPermission(activity, dialog, which))
                            .setPositiveButton("去设置", (dialog, which) -> openContactsSettings(activity, dialog, which))
                            .setCancelable(false)
                            .create();
                    contactsDialog.show();
                    Disposable disposable = new RxPermissions(fragment)
                            .request(Manifest.permission.READ_CONTACTS)
                            .subscribe(granted -> {
                                onContactsPermissionResult(fragment, simpleInfo, function, compositeDisposable, granted);
                            });
                    // Tracked so the pending permission subscription is dropped when the caller
                    // clears the composite.
                    compositeDisposable.add(disposable);
                } else {
                    loadContacts(fragment, simpleInfo, function, compositeDisposable);
                }
            }

            private void onContactsPermissionResult(Fragment fragment, JsonObject simpleInfo, CallBackFunction function, CompositeDisposable compositeDisposable, Boolean granted) throws Exception {
                if (granted) {
                    if (contactsDialog != null && contactsDialog.isShowing()) {
                        contactsDialog.dismiss();
                    }
                    loadContacts(fragment, simpleInfo, function, compositeDisposable);
                } else {
                    // Failure reply has the form {"success":false,"msg":"获取失败 用户未授权"}; the prompt
                    // is left showing so the user can still open settings.
                    simpleInfo.addProperty("success", false);
                    simpleInfo.addProperty("msg", "获取失败 用户未授权");
                    function.onCallBack(simpleInfo.toString());
                }
            }

            private void openContactsSettings(Activity activity, DialogInterface dialog, int which) {
                DeviceUtils.openAppSettings(activity);
            }

            // Closing the prompt ends the host activity, not just the dialog.
            private void denyContactsPermission(Activity activity, DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        //上传图片到Oss，Native拍照或者选取图片
        webView.registerHandler(JsBridgeMethod.UPLOAD_IMAGE_TO_OSS, (data, function) -> {
            uploadImageToOss(fragment, progressDialog, compositeDisposable, data, function);
        });
        //判断当前应用的通知是否打开
        webView.registerHandler(JsBridgeMethod.IS_NOTIFICATION_ENABLED, (data, function) -> {
            // Below API 19 the reply is "1" without any check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean enabled = NotificationSetUtil.isNotificationEnabled(App.getAppContext());
                function.onCallBack(enabled ? "1" : "0");
            } else {
                function.onCallBack("1");
            }
        });
        //跳转到应用的通知设置页
        webView.registerHandler(JsBridgeMethod.OPEN_NOTIFICATION_SETTING, (data, function) -> {
            // On API levels below 19 this does nothing, and no reply is sent on any level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                NotificationSetUtil.openNotificationSetting(App.getAppContext(), null);
            }
        });
        // The payload is ignored. Package name and version are fixed strings in the code, not read
        // from the package manager, and orientation is sent as "L". The reply is one JSON object
        // built from device and build fields.
        webView.registerHandler(JsBridgeMethod.GET_MOBILE_INFO, (data, function) -> {
            JsonObject root = new JsonObject();
            root.addProperty("apppackage", "com.galmetra.cloudtask");//app的package
            root.addProperty("appversion", "1.1.2");//当前app的版本

            root.addProperty("osversion", Build.VERSION.RELEASE);//系统版本
            root.addProperty("imei", DeviceUtils.getImei());//唯一设备ID
            root.addProperty("androidid", DeviceUtils.getAndroidId());//android_id
            root.addProperty("mac", DeviceUtils.getMacAddress());//mac地址
            root.addProperty("vendor", Build.MANUFACTURER);//厂商
            root.addProperty("brand", Build.BRAND);//手机品牌
            root.addProperty("model", Build.MODEL);//手机型号
            // Density is truncated to an int, so a density of 2.75 is sent as "2".
            root.addProperty("density", String.valueOf((int) DisplayUtil.getDensity(App.getAppContext())));//屏幕密度
            root.addProperty("orientation", "L");//横竖屏
            root.addProperty("screenheight", String.valueOf((int) App.screenHeight));//当前高度
            root.addProperty("screenwidth", String.valueOf((int) App.screenWidth));//当前宽度
            // Uses the cached IpAdressUtils.ipAddress when it is non-empty and computes the
            // address otherwise.
            root.addProperty("ip", TextUtils.isEmpty(IpAdressUtils.ipAddress) ? IpAdressUtils.getIpAddress(App.getAppContext()) : IpAdressUtils.ipAddress);   //ip地址
            Location location = LocationDKUtils.getLocation(App.getAppContext());
            // The gps key is left out entirely when no location is available.
            if (location != null) {
                root.addProperty("gps", ApiHuZhongManager.getGpsInfo(location)); //gps信息
            }
            function.onCallBack(root.toString());
        });
        //支付宝授权登录
        webView.registerHandler(JsBridgeMethod.ALIPAY_AUTH, (data, function) -> {
            AlipayAuth.auth(fragment, o -> {
                AlipayUser info = (AlipayUser) o;
                // A null result from authorization sends nothing, so the page gets a reply only on
                // success.
                if (info != null) {
                    function.onCallBack(JsonUtils.toJson(info));
                }
            });
        });

        //刷新用户信息
        webView.registerHandler(JsBridgeMethod.REFRESH_USER_INFO, (data, function) -> {
            // The reply "1" is sent right after the event is posted, without waiting for any
            // refresh result.
            BusProvider.post(new RefreshUserInfoEvent());
            function.onCallBack("1");
        });
        //初始化激励视频
        webView.registerHandler(JsBridgeMethod.INIT_REWARD_VIDEO, (data, function) -> {
            RewardVideoAdManager.getInstance().initRewardVideoConfig(fragment.getActivity());
        });

        //打开应用墙
        webView.registerHandler(JsBridgeMethod.OPEN_APP_WALL, (data, function) -> {
            if (fragment != null) {
                fragment.getActivity().startActivity(new Intent(fragment.getContext(), AppWallActivity.class));
            }
        });

        //图集大图浏览
        webView.registerHandler(JsBridgeMethod.ON_IMG_CLICK, (data, function) -> {
            // The payload nests JSON, as in {"urls":"[\"u1\",\"u2\"]","pos":"1"}: urls is itself a
            // JSON array string. pos must be present and numeric, because Integer.valueOf throws
            // otherwise.
            Map<String, String> map = JsonUtils.toMap(data);
            if (map == null) {
                return;
            }
            String urls = map.get("urls");
            ArrayList<String> plist = JsonUtils.toList(urls, String.class);
            if (plist != null && plist.size() > 0) {
                int pos = Integer.valueOf(map.get("pos"));
                ImageUtils.showImageBrowser(fragment, webView, plist, pos);
            }
        });
        //生成分享图片
        webView.registerHandler(JsBridgeMethod.TO_SHARE_POSTER, (data, function) -> {
            // A payload that does not parse leaves map null; the resulting exception is caught, so
            // the poster page just does not open.
            try {
                Map<String, String> map = JsonUtils.toMap(data);
                String task_id = map.get("task_id");
                String from_page = map.get("from");
                String param_extra = map.get("extra");
                InvitePosterActivity.start(fragment.getActivity(), task_id, from_page, param_extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //微信支付
        webView.registerHandler(JsBridgeMethod.WECHAT_PAY, (data, function) -> {
            // Unparsable payloads return without a reply; missing keys are passed on as null.
            Map<String, String> map = JsonUtils.toMap(data);
            if (map == null) return;
            String money = map.get("money");//充值的金额
            String order_info = map.get("order_info");//订单信息
            String wechat_appid = map.get("wechat_appid");//微信appid
            wechatPayRecharge(fragment, compositeDisposable, money, order_info, wechat_appid, function);
        });

        //支付宝支付
        webView.registerHandler(JsBridgeMethod.ALIPAY_PAY, (data, function) -> {
            // All parsing and error handling for this route is in requestAlipayOrder.
            requestAlipayOrder(fragment, compositeDisposable, data, function);
        });

        //跳转到M咚或营销对应的推广页面
        webView.registerHandler(JsBridgeMethod.JUMP_TO_M_DONG, (data, function) -> {
            openTaskCenter(fragment, data, function);
        });
        //跳转到嘻趣游戏
        webView.registerHandler(JsBridgeMethod.JUMP_TO_XI_QU, (data, function) -> {
            jumpToGameAd(data, function);
        });
    }

    /**
     * 上传图片到Oss，Native拍照或者选取图片
     *
     * @param fragment
     * @param data
     * @param function
     */
    private void uploadImageToOss(Fragment fragment, MyProgressDialog progressDialog, CompositeDisposable compositeDisposable, String data, CallBackFunction function) {
        // depthAuthority true adds CAMERA to the required set. The upload flow starts only once
        // every listed permission is granted, either at once or after the request.
        checkPermissions(fragment, false, true, () -> {
            uploadImage(fragment, progressDialog, data, function);
        }, compositeDisposable);
    }

    /**
     * 支付宝支付
     *
     * @param data
     * @param function
     */
    private void requestAlipayOrder(Fragment fragment, CompositeDisposable compositeDisposable, String data, CallBackFunction function) {
        // An unparsable payload returns with no reply. The order request is sent with fixed
        // arguments; its result goes to payAlipayOrder, and errors are only logged, so the page is
        // not answered on failure.
        Map<String, String> map = JsonUtils.toMap(data);
        if (map == null) return;
        compositeDisposable.add(ApiClient.Companion.getApiService().alipayPayment(1, "")
                .compose(RxSchedulers.io_main())
                .subscribe(result -> payAlipayOrder(fragment, result, function), WebViewUtils::logAlipayError));
    }

    /**
     * Does nothing when the response has no items, and then the callback is not stored. payV2
     * blocks until the payment UI finishes, so it runs on a new thread, and its result map is
     * posted to payHandler. payHandler is bound to the looper of the thread that first loaded this
     * class.
     */
    private void payAlipayOrder(Fragment fragment, BaseResponseModel result, CallBackFunction function) throws Exception {
        if (result.getItems() != null) {
            // Single static slot: a second payment started before the first result arrives
            // overwrites it, and the first page is never answered.
            pendingPayCallback = function;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(fragment.getActivity());
                    Map<String, String> payResult = alipay.payV2(((AlipayBean) result.getItems()).pay_info, true);
                    Message msg = new Message();
                    msg.what = PAY_MESSAGE_WHAT;
                    msg.obj = payResult;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private static void logAlipayError(Throwable e) throws Exception {
        Logger.e(e, "alipay");
    }

    /**
     * 跳转到M咚或营销对应的推广页面
     *
     * @param data
     * @param function
     */
    private void openTaskCenter(Fragment fragment, String data, CallBackFunction function) {
        // Returns silently for an unparsable payload. A logged-out user is sent to login and
        // nothing else happens; a null activity also stops here.
        Map<String, String> map = JsonUtils.toMap(data);
        if (map == null) return;

        Activity activity = fragment.getActivity();
        if (!App.isLoggedIn()) {
            LoginActivity.startLogin(activity);
            return;
        }
        if (activity == null) return;

        // type selects the list that opens after init: 0 common tasks, 1 WeChat tasks, 2 game
        // tasks, 3 news tasks. Any other value, including 0 as the fallback for bad input, is
        // handled by these same branches, so values outside 0 to 3 open nothing.
        int type = BaseDataParse.parseIntOrDefault(map.get("type"), 0);
        String appId = map.get("appId");
        // A missing appId or key falls back to the built-in strings written here.
        appId = TextUtils.isEmpty(appId) ? "YOUR_MDAD_APP_ID" : appId;
        String key = map.get("key");
        key = TextUtils.isEmpty(key) ? "YOUR_MDAD_APP_KEY" : key;
        final AdManager adManager = AdManager.getInstance(activity);
        // Init runs asynchronously. Styling and opening happen only in onSuccess, because the
        // manager must be initialised before a list can open.
        adManager.init(activity, appId, App.resolveUid(false), key, adManager.getAndroidQid(activity), new CommonCallBack() {
            @Override
            public void onSuccess(String msg) {
                adManager.enableLog(true);
                adManager.setBackGroundColor("#FF5555");
                //微信标题
                adManager.setWeChatTaskTitle("体验小程序");
                //游戏
                adManager.setCplTaskTitle("幂动游戏任务");
                //推广
                adManager.setCommonTaskTitle("玩应用得金币");
                //新闻
                adManager.setNewsTaskTitle("新闻赚");
                //返回
                adManager.setBackButton(R.drawable.ic_gf_white_back);

                adManager.setTitleTextColor("#ffffff");

                if (type == 0) {
                    adManager.openCommonTaskList(activity);
                } else if (type == 1) {
                    adManager.openWeChatTaskSetList(activity);
                } else if (type == 2) {
                    adManager.openCplTaskList(activity);
                } else if (type == 3) {
                    adManager.openNewsTaskList(activity);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Both failure overloads only show the same toast; the bridge callback is never
                // answered in this route.
                ToastUtils.show("初始化失败，请联系客服...");
            }

            @Override
            public void onFailure() {
                ToastUtils.show("初始化失败，请联系客服...");
            }
        });
    }

    /**
     * 跳转到嘻趣游戏
     *
     * @param data
     * @param function
     */
    private static void jumpToGameAd(String data, CallBackFunction function) {
        JsonUtils.toMap(data);
        XQAdSdk.showLOG(App.isDebugMode());
        // Opens the game page keyed to the current uid and the stored OAID; the bridge callback is
        // never called here.
        XQADPage.jumpToAD(new XQADPageConfig.Builder(App.getUid())
                .pageType(0)
                .actionBarBgColor("#FA6B24")
                .actionBarBackImageRes(R.mipmap.icon_return_clicked)
                .actionBarTitle("游戏赚(嘻趣)")
                .actionBarTitleColor("#FFFFFF")
                .msaOAID(MiitHelper.oaid)
                .build());
    }

    /**
     * A new API object is created and registered for the given appid on each call. order_info is
     * parsed into the static pendingOrderInfo before anything else, even when the app is not
     * installed. Invalid JSON is logged and leaves any earlier pendingOrderInfo in place.
     */
    public static void wechatPayRecharge(Fragment fragment, CompositeDisposable compositeDisposable, String money, String order_info, String wechat_appid, CallBackFunction function) {
        IWXAPI api = WXAPIFactory.createWXAPI(fragment.getContext(), wechat_appid, false);
        api.registerApp(wechat_appid);
        try {
            if (!TextUtils.isEmpty(order_info)) {
                pendingOrderInfo = new JSONObject(order_info);
            }
        } catch (JSONException e) {
            Logger.e(e, "order_info");
        }
        if (api.isWXAppInstalled()) {//判断是否安装微信
            // On success the server fields are copied into a PayReq with packageValue fixed to
            // "Sign=WXPay" and sent. Only after that are order_id added to pendingOrderInfo and
            // the callback stored, for whatever later handles the payment result.
            compositeDisposable.add(ApiClient.Companion.getApiService().recharge(2, money, order_info)
                    .compose(RxSchedulers.io_main())
                    .subscribe(result -> {
                        WxPayBean model = result.getItems();
                        PayReq req = new PayReq();
                        req.appId = model.appid;
                        req.partnerId = model.partnerid;
                        req.prepayId = model.prepayid;
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = model.noncestr;
                        req.timeStamp = model.timestamp;
                        req.sign = model.sign;
                        api.sendReq(req);
                        try {
                            // If order_info was empty or invalid, a fresh object is created so
                            // order_id can still be recorded.
                            if (pendingOrderInfo == null) pendingOrderInfo = new JSONObject();
                            pendingOrderInfo.put("order_id", model.order_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pendingPayCallback = function;
                        Logger.t("wechaPay").i("order_id %s prepayid %s", model.order_id, model.prepayid);
                    }, e -> {
                        // Error reply: order_info plus error_code -1, then server_msg for ApiError
                        // or RetrofitException, or client_msg. With no network, client_msg is
                        // "没有网络" whatever the error type, because the network check comes first.
                        JsonObject simpleInfo = new JsonObject();
                        simpleInfo.addProperty("order_info", order_info);
                        simpleInfo.addProperty("error_code", -1);
                        if (RxHttp.checkNetWork()) {
                            if (e instanceof ApiError) {
                                simpleInfo.addProperty("server_msg", e.getMessage());
                            } else if (e instanceof RetrofitException) {
                                simpleInfo.addProperty("server_msg", e.getMessage());
                            } else {
                                simpleInfo.addProperty("client_msg", "支付失败");
                            }
                            function.onCallBack(simpleInfo.toString());
                        } else {
                            simpleInfo.addProperty("client_msg", "没有网络");
                            function.onCallBack(simpleInfo.toString());
                        }
                        Logger.e(e, "wechatPay");
                    }));
        } else {
            // When the app is missing, only a toast is shown and no reply is sent, but
            // pendingOrderInfo has already been set above.
            ToastUtils.show(App.getFormattedString(R.string.wx_no_support));
        }
    }

    /**
     * Shared by the Alipay and WeChat flows. It stays set until payHandler clears it after an
     * Alipay result; the WeChat flow sets it and leaves it set.
     */
    public static CallBackFunction pendingPayCallback;
    public static JSONObject pendingOrderInfo;

    /**
     * 支付宝支付结果
     */
    private static Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_MESSAGE_WHAT:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show("支付成功");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.show("支付结果确认中");
                    } else {
                        ToastUtils.show("支付失败");
                    }
                    // The callback is cleared after use, so each stored callback fires at most
                    // once.
                    if (pendingPayCallback != null) {
                        pendingPayCallback.onCallBack(JsonUtils.toJson(payResult));
                        pendingPayCallback = null;
                    }
                    break;
            }
        }
    };

    /**
     * Same check without the camera requirement.
     */
    public void checkPermissions(Fragment context, boolean close, Action0 action0, CompositeDisposable compositeDisposable) {
        checkPermissions(context, close, false, action0, compositeDisposable);
    }

    /**
     * Phone state, Wi-Fi state and both storage permissions are required, and camera only when
     * depthAuthority is true. With all granted, action0 runs synchronously on the caller's thread.
     * Otherwise a non-cancelable prompt is shown and a combined request is started, and action0
     * runs only if the user grants them all.
     */
    public void checkPermissions(Fragment context, boolean close, boolean depthAuthority, Action0 action0, CompositeDisposable compositeDisposable) {
        int readPhone = ActivityCompat.checkSelfPermission(context.getContext(), Manifest.permission.READ_PHONE_STATE);
        int wifi = ActivityCompat.checkSelfPermission(context.getContext(), Manifest.permission.ACCESS_WIFI_STATE);
        int readStorage = ActivityCompat.checkSelfPermission(context.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ActivityCompat.checkSelfPermission(context.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int depthAuthorityResult = ActivityCompat.checkSelfPermission(context.getContext(), Manifest.permission.CAMERA);
        if (readPhone == PackageManager.PERMISSION_GRANTED &&
                wifi == PackageManager.PERMISSION_GRANTED &&
                readStorage == PackageManager.PERMISSION_GRANTED &&
                writeStorage == PackageManager.PERMISSION_GRANTED &&
                (!depthAuthority || depthAuthorityResult == PackageManager.PERMISSION_GRANTED)) {
            action0.call();
        } else {
            permissionDialog = new AlertDialog.Builder(context.getActivity()).setTitle("提示")
                    .setMessage(R.string.permissions_prompt_phone_state)
                    .setNegativeButton("关闭", (dialog, which) -> {
                        dialog.dismiss();
                        // With close true, refusing ends the host activity as well as the prompt.
                        if (close) {
                            context.getActivity().finish();
                        }
                    })
                    .setPositiveButton("去设置", (dialog, which) -> DeviceUtils.openAppSettings(context.getActivity()))
                    .setCancelable(false)
                    .create();
            permissionDialog.show();
            Observable<Permission> permission;
            if (depthAuthority) {
                permission = new RxPermissions(context).requestEachCombined(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA);
            } else {
                permission = new RxPermissions(context).requestEachCombined(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            Disposable disposable = permission
                    .subscribe(result -> {
                        // requestEachCombined emits one Permission that is granted only if every
                        // requested permission is. A partial grant leaves the prompt open and
                        // action0 unrun.
                        if (result.granted) {
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            action0.call();
                        }
                    });
            // Unlike the contact handlers, a null composite is tolerated here; the subscription is
            // then simply not tracked.
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }

    /**
     * The read happens inside Observable.create, so RxSchedulers.io_main decides which thread runs
     * it, and the reply is built in the subscriber; errors go to onContactsError.
     */
    private void loadContacts(Fragment fragment, JsonObject simpleInfo, CallBackFunction function, CompositeDisposable compositeDisposable) {
        Disposable disposable = Observable.<String>create(
                (emitter) -> readContacts(fragment, emitter))
                .compose(RxSchedulers.io_main())
                .subscribe(
                        (contactJson) -> onContactsLoaded(simpleInfo, function, contactJson),
                        (throwable) -> onContactsError(simpleInfo, function, throwable)
                );
        compositeDisposable.add(disposable);
    }

    /**
     * data is a JSON string holding the array, so the page must parse twice:
     * {"success":true,"msg":"获取成功","data":"[[\"name\",\"number\"]]"}.
     */
    private static void onContactsLoaded(JsonObject simpleInfo, CallBackFunction function, String contactJson) throws Exception {
        simpleInfo.addProperty("success", true);
        simpleInfo.addProperty("msg", "获取成功");
        simpleInfo.addProperty("data", contactJson);
        function.onCallBack(simpleInfo.toString());
    }

    /**
     * Each contact becomes a two-element array of name then number; a null or empty contact list
     * emits "[]".
     */
    private static void readContacts(Fragment fragment, ObservableEmitter emitter) throws Exception {
        List<SMSHelper.ContactBean> contactBeans = SMSHelper.getContacts(fragment.getContext());
        JsonArray array = new JsonArray();
        String contactJson = array.toString();
        if (!ListUtils.isEmpty(contactBeans)) {
            for (SMSHelper.ContactBean contactBean : contactBeans) {
                JsonArray item = new JsonArray();
                item.add(contactBean.getName());
                item.add(contactBean.getNumber());
                array.add(item);
            }
            contactJson = array.toString();
        }
        emitter.onNext(contactJson);
        emitter.onComplete();
    }

    /**
     * msg is "获取失败" followed by the exception message, so a null message yields "获取失败null".
     */
    private static void onContactsError(JsonObject simpleInfo, CallBackFunction function, Throwable throwable) throws Exception {
        Logger.e(throwable, "contactList error ");
        simpleInfo.addProperty("success", false);
        simpleInfo.addProperty("msg", "获取失败" + throwable.getMessage());
        function.onCallBack(simpleInfo.toString());
    }

    /**
     * 上传图片到Oss
     */
    private void uploadImage(Fragment fragment, MyProgressDialog progressDialog, String data, CallBackFunction function) {
        Map<String, String> map = JsonUtils.toMap(data);
        boolean needCrop = 1 == BaseDataParse.parseIntOrDefault(map.get("need_crop"), 0) ? true : false;
        int selectType = BaseDataParse.parseIntOrDefault(map.get("select_type"), 0);
        Activity activity = fragment.getActivity();
        // A fresh picker replaces the field each call, so an earlier picker's result is no longer
        // reachable through getGalleryOrCamera.
        galleryOrCamera = new TakeGalleryOrCamera<>(fragment);
        galleryOrCamera.setNeedCrop(needCrop);
        galleryOrCamera.setOnImageSelectedListener(ip -> {
            // Luban skips compressing files under 100 KB, writes output into the compress
            // directory, and the filter leaves GIFs and empty paths uncompressed.
            Luban.with(activity).load(ip.getUri())
                    .ignoreBy(100)
                    .setTargetDir(PreferenceManager.compressDir.getAbsolutePath())
                    .filter(WebViewUtils::isCompressibleImage)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            if (progressDialog != null) progressDialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                            String task_id = "";
                            String pos = "";
                            // task_id and pos stay empty strings when the payload did not parse.
                            if (map != null) {
                                task_id = map.get("task_id");
                                pos = map.get("pos");
                            }
                            // A null file uploads nothing and leaves the progress dialog as it is.
                            if (file != null) {
                                OSSUploadManager.upload(progressDialog, task_id, pos, file.getAbsolutePath(), function);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressDialog != null) progressDialog.dismiss();
                            Logger.e(e, "压缩文件失败");
                            ToastUtils.show("请重新选择图片");
                            MobclickAgent.reportError(App.getAppContext(), new Exception("压缩文件失败", e));
                        }
                    }).launch();
        });
        // The listener is attached before this check, but with no activity no picker opens, so it
        // never fires.
        if (activity == null) return;
        // select_type 0, which is also the fallback, picks from the gallery; any other value opens
        // the camera.
        if (selectType == 0) {
            galleryOrCamera.pickImage(fragment.getActivity());
        } else {
            galleryOrCamera.takePhoto();
        }
    }

    private static boolean isCompressibleImage(String path) {
        // Case-insensitive, so "photo.GIF" is excluded as well as "photo.gif".
        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
    }


    public TakeGalleryOrCamera<Fragment> getGalleryOrCamera() {
        return galleryOrCamera;
    }


    /**
     * 展示广告奖励对话框
     */
    public static void showRewardDialog(FragmentActivity activity, BridgeWebView webView, ShowRewardModel mRewardModel) {
        if (mRewardModel == null) return;
        try {
            ArrayList playOrder = mRewardModel.play_order;
            AdPosition adPosition2 = mRewardModel.adPosition2;
            String score = mRewardModel.score;
            String v_type = mRewardModel.v_type;
            boolean showToast = mRewardModel.showToast();
            String rewardVideoScore = mRewardModel.rewardVideoScore;
            boolean doubleReward = mRewardModel.doubleReward();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AdDialog568 adDialog = new AdDialog568(activity, playOrder,
                    mRewardModel.adPosition1, score, "", "", showToast,
                    v_type, doubleReward,
                    rewardVideoScore, result -> {
                // Sent to the page as {"next":"1","score":"30"}; here score is the model's string.
                JsonObject simpleInfo = new JsonObject();
                simpleInfo.addProperty("next", result ? "1" : "0");
                simpleInfo.addProperty("score", score);
                if (webView != null) {
                    webView.callHandler(JsBridgeMethod.SHOW_SCORE_ANIM, simpleInfo.toString(), null);
                }
            }, video_result -> {
                showRewardResult(doubleReward, adPosition2, activity, v_type, rewardVideoScore, webView, video_result);
            });
            adDialog.show();
        } catch (Exception e) {
            Logger.e(e, "showRewardDialog");
        }
    }

    /**
     * Reads score from video_result and builds both titles before any doubling, then doubles the
     * number. For example, score 30 with doubleReward gives "30金币 x 2", "观看视频奖励翻倍：30金币 x 2" and a
     * final 60. Nothing is shown without adPosition2 or with a finishing activity.
     */
    private static void showRewardResult(boolean doubleReward, AdPosition adPosition2, FragmentActivity activity, String v_type1, String rewardVideoScore, BridgeWebView webView, String video_result) {
        int score2 = BaseDataParse.parseInt(JsonUtils.toMap(video_result).get("score"));

        String title1, title2;
        if (doubleReward) {
            title1 = score2 + "金币 x 2";
            title2 = "观看视频奖励翻倍：" + score2 + "金币 x 2";
            score2 *= 2;// double
        } else {
            title1 = score2 + "金币 ";
            title2 = "恭喜您获得：" + score2 + "金币 ";
        }
        if (adPosition2 != null && activity != null && !activity.isFinishing()) {
            // These copies exist because score2 is reassigned and the lambda needs effectively
            // final locals. By argument order, title2 goes to showRewardAd's title1 parameter and
            // title1 to its title2.
            int finalScore = score2;
            int postCoin = score2;
            String finalTitle1 = title1;
            String finalTitle = title2;
            RunUtils.runOnUiThread(() -> {
                showRewardAd(activity, adPosition2, finalScore, finalTitle, finalTitle1, v_type1, rewardVideoScore, postCoin, webView);
            });
        }
    }


    /**
     * The second dialog has no play order, no toast, no doubling and no video callback, so the
     * chain ends here. Its animation sends score as a JSON number, such as 60, not the string used
     * in the first stage.
     */
    private static void showRewardAd(FragmentActivity activity, AdPosition adPosition2, int score, String title1, String title2, String v_type1, String rewardVideoScore, int postCoin, BridgeWebView webView) {
        AdDialog568 adDialog = new AdDialog568(activity, null,
                adPosition2,
                String.valueOf(score),
                title1,
                title2,
                false,
                v_type1, false,
                rewardVideoScore,
                result -> {
                    JsonObject simpleInfo = new JsonObject();
                    simpleInfo.addProperty("next", result ? "1" : "0");
                    simpleInfo.addProperty("score", postCoin);
                    if (webView != null) {
                        webView.callHandler(JsBridgeMethod.SHOW_SCORE_ANIM, simpleInfo.toString(), null);
                    }
                },
                null);
        adDialog.show();
    }

    /**
     * 清除WebView的数据库和缓存目录
     */
    public static void clearWebViewCache(Activity activity) {
        // Runs off the UI thread. It deletes the two named databases, then the app_webview
        // directory under the app's data root and webviewCache under the cache directory; a null
        // activity makes it a no-op.
        RunUtils.runInBackground(() -> {
            if (activity != null) {
                try {
                    activity.deleteDatabase("webview.db");
                    activity.deleteDatabase("webviewCache.db");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getFilesDir().getParent() is the app's data root, so this points at <data
                // root>/app_webview.
                File webViewDir = new File(activity.getFilesDir().getParent() + "/app_webview");
                File webViewCacheDir = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
                if (webViewCacheDir.exists()) {
                    WebViewUtils.deleteFile(webViewCacheDir);
                }
                if (webViewDir.exists()) {
                    WebViewUtils.deleteFile(webViewDir);
                }
            }
        });
    }

    /**
     * 递归删除文件或目录中的文件
     */
    public static void deleteFile(File file) {
        // Recurses into directories but deletes only files, so the directories themselves remain.
        // If listFiles returns null, the exception is caught and that directory is skipped.
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
