/*
 * Hosts a JsBridge web page in a fragment and gives the page's script access to native features.
 * onCreateView inflates the layout, reads the arguments and inserts a code-built BridgeWebView.
 * onActivityCreated then sets up the title bar, share clients, web settings and clients, loads the
 * URL and registers script handlers by name. Each handler parses the JSON string the page sends
 * and calls sharing, login, navigation, cash-out or ad code, replying through the CallBackFunction
 * or a named page handler. The static openFromJson and openPage build the argument bundle that
 * loadArguments reads back. Handlers share url, agentBackEnabled and the per-position ad map
 * tuiAModels.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.CallBackSingleton;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.lzyzsd.myjsbridge.BridgeWebChromeClient;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.lechuan.midunovel.base.util.FoxBaseCommonUtils;
import com.lechuan.midunovel.base.util.FoxBaseGsonUtil;
import com.lechuan.midunovel.view.FoxCustomerTm;
import com.lechuan.midunovel.view.FoxNsTmListener;
import com.lechuan.midunovel.view.video.bean.FoxResponseBean;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.ad.TuiANativeInterstitialActivity;
import com.lordenor.wxrd.bean.MiniProgram;
import com.lordenor.wxrd.bean.Poster;
import com.lordenor.wxrd.bean.ShowRewardModel;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.Text;
import com.lordenor.wxrd.bean.TuiAModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.AndroidBug5497Workaround;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.woodys.core.control.netstatus.NetCheckUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as an OperatListener: the host can send code 4 to show the refresh spinner and reload
 * the page, or code 5 to trigger the same back logic as the back arrow.
 */
public class WebViewFragment extends MyFragment implements OperatListener {

    public static String homeListSource = "HomeList";
    @BindView(R.id.external_title_text)
    TextView external_title_text;
    @BindView(R.id.tv_title)
    TextView txtTitle;
    @BindView(R.id.fake_status_bar)
    View fake_status_bar;
    @BindView(R.id.pb_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.fv_frame)
    FrameView mFrameView;
    @BindView(R.id.right_textView)
    TextView right_textView;
    @BindView(R.id.new_title)
    View new_title;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.article_stay_time_text)
    TextView article_stay_time_text;
    @BindView(R.id.article_record_hint_layout)
    RelativeLayout article_record_hint_layout;
    @BindView(R.id.article_record_hint_text)
    TextView article_record_hint_text;
    @BindView(R.id.nonVideoLayout)
    ViewGroup nonVideoLayout;
    @BindView(R.id.news_income_container)
    ViewGroup news_income_container;
    @BindView(R.id.custom_progress5)
    CircleProgressBar circleProgressBar;
    private String emptyString = "";
    /**
     * Set from the "url" argument and replaced by loadPageUrl whenever that method receives a
     * non-empty URL; onLoginEvent reloads whatever this holds.
     */
    @Nullable
    private String url;
    /**
     * Read from the "from" argument and null when that key is absent; only the value "PUSH"
     * changes behaviour, in goBackOrClose.
     */
    private String fromSource = "";
    private String thumbUrl;
    /**
     * Emptied in onDestroy; no other use of the list appears in this class.
     */
    protected ArrayList<String> cachedItems = new ArrayList<String>();
    private BridgeWebView webView;
    /**
     * True for instances made by newInstance. It decides whether the fake status bar or the
     * new_title bar is shown, and whether setStatusBarColor paints the fake bar or the window's
     * status bar.
     */
    private boolean external = false;
    /**
     * Passed as the second argument of BridgeWebView.loadUrl; loadArguments defaults it to true
     * when the bundle lacks "need_param".
     */
    private boolean needParam = true;
    private TencentQQImpl qqShare;
    private WeixinImpl weixinShare;
    /**
     * Each string still here is posted to RxStickyBus during onDestroy.
     */
    private List<String> pendingStickyEvents = new ArrayList<>();
    /**
     * web是否支持滑动退出，默认支持
     */
    private boolean swipeBackEnabled = true;
    /**
     * 是否代理back按钮事件
     */
    private boolean agentBackEnabled;
    /**
     * Set when an interactive ad page is opened; onAdActivityClose subtracts it from the close
     * time to get how long that page stayed open.
     */
    private long lastAdClickTime = 0;
    /**
     * One entry per ad positionId, created lazily by getFoxCustomerTm, holding the ad object, its
     * loaded data bean and a readiness flag.
     */
    private HashMap<String, TuiAModel> tuiAModels = new HashMap<>();
    /**
     * Taken from "play_time" in openTuiAHuDong, 10 when missing or unparsable, and read back when
     * the ad page closes.
     */
    private int playTime;

    private String taskField;
    /**
     * Stays false until the first onResume, so the page is told "webOnResume" only on later
     * resumes and not on the initial display.
     */
    private boolean resumed;
    /**
     * Disposed in onDestroy if still active.
     */
    private Disposable disposable;

    /**
     * Puts "is_external" = true and the URL in the bundle; the other keys stay absent, so
     * loadArguments falls back to need_param = true, enable_swipe_back = true and a null "from".
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle(3);
        args.putBoolean("is_external", true);
        args.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbridge_webview, container, false);

        ButterKnife.bind(this, view);
        loadArguments();

        // Swipe-back is only ever disabled here, never re-enabled, and only when the host is a
        // SwipeBackActivity.
        if (!swipeBackEnabled) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof SwipeBackActivity) {
                SwipeBackActivity swipeBackActivity = (SwipeBackActivity) activity;
                //滑动关闭功能
                swipeBackActivity.setSwipeBackEnable(false);
            }
        }

        webView = new BridgeWebView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        nonVideoLayout.addView(webView, 0, layoutParams);
        return view;
    }

    /**
     * Expects getArguments() to be non-null, which holds for fragments made by newInstance or
     * started with openPage's bundle. Boolean keys fall back to their defaults when missing.
     */
    private void loadArguments() {
        url = getArguments().getString("url");
        thumbUrl = getArguments().getString("webview_thumb");
        fromSource = getArguments().getString("from");
        external = getArguments().getBoolean("is_external");
        needParam = getArguments().getBoolean("need_param", true);
        swipeBackEnabled = getArguments().getBoolean("enable_swipe_back", true);
    }

    @Nullable
    public String getCurrentUrl() {
        if (webView != null) {
            return webView.getUrl();
        }

        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fake_status_bar.setVisibility(external ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = fake_status_bar.getLayoutParams();
        // Sizes the fake bar to the real status bar height; on KitKat and older the bar is then
        // hidden whether or not the page is external.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        layoutParams.height = statusBarHeight;
        fake_status_bar.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            fake_status_bar.setVisibility(View.GONE);
        }

        if (external) {
            fake_status_bar.setBackgroundColor(App.getColorRes(R.color.color_ff3e3f));
            new_title.setVisibility(View.GONE);
        } else {
            new_title.setVisibility(View.VISIBLE);
        }

        // Falls back to a fixed share image whenever the arguments carry no thumbnail.
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = "http://files.example/share.png";
        }

        // Only help-centre URLs, matched by this substring, get a "反馈" (feedback) button on the
        // right of the title bar.
        if (!TextUtils.isEmpty(url) && url.contains("user/helpcente")) {
            right_textView.setText("反馈");
            right_textView.setOnClickListener(v -> {
                onFeedbackClick(v);
            });
        }

        ArticleUtils.preloadThumb(thumbUrl);
        long time_start = System.currentTimeMillis();

        // Both share clients are fetched once, keyed by implementation class and app id. They are
        // kept in fields that every share, open-app and authorize handler below reuses, so the
        // listeners set on them are shared too.
        qqShare = AuthorizeManager.get().getInstance(TencentQQImpl.class, "YOUR_QQ_APP_ID");
        weixinShare = AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID);

        WebViewUtils.applyWebSettings(webView);

        configureWebChromeClient(webView, time_start);

        configureWebViewClient(webView);

        WebViewUtils.bindDownloadListener(getActivity(), webView);

        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(v -> {
            onBackClick(v);
        });
        tvClose.setOnClickListener(v -> {
            onCloseClick(v);
        });

        initBaiduAd();

        // An empty URL loads a blank page directly and skips loadPageUrl, so in that case the
        // "listener" script interface and the keyboard workaround are not installed.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("about:blank");
        } else {
            loadUrl(url);
        }

        progressDialog = new MyProgressDialog(getContext(), R.string.commiting);
        registerJsHandlers();
        showNetworkState();
    }

    private void onFeedbackClick(View v) {
        UMUtils.onEvent("user_feedback");
        openFragment(FeedbackFragment.class, false, null);
    }

    private void onBackClick(View v) {
        goBackOrClose();
    }

    /**
     * When the page has taken over back handling through agentBackEvent, the close button also
     * defers to the page's "clickBack" handler instead of finishing the activity.
     */
    private void onCloseClick(View v) {
        if (agentBackEnabled && webView != null) {
            webView.callHandler("clickBack", null, null);
        } else {
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }

    private String baiduAppId;

    /**
     * Reads the "baidu_appid" query parameter from the page URL and sets up that ad SDK only when
     * it is present. Any exception, such as a missing or unparsable URL, is swallowed, so ad setup
     * is simply skipped.
     */
    private void initBaiduAd() {
        try {
            Uri uri = Uri.parse(url);
            baiduAppId = uri.getQueryParameter("baidu_appid");

            if (!TextUtils.isEmpty(baiduAppId)) {
                AdUtils.initBaiduAd(baiduAppId, webView);
            }
        } catch (Exception e) {

        }
    }

    public void loadUrl(String url) {
        // Public entry point, also used by onLoginEvent; the actual load is handed to
        // RunUtils.run.
        RunUtils.run(() -> loadPageUrl(url));
    }

    private void loadPageUrl(@Nullable String url) {
        // A non-empty argument replaces the stored URL, while a null or empty one keeps the
        // previous value for the server URL. The server URL is derived from the stored URL,
        // through NetUtils.buildUrl when it is non-empty. The WebView then loads the argument as
        // given, not the stored field.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }

        webView.setServerUrl(StringUtils.toServerUrl(TextUtils.isEmpty(this.url) ? this.url : NetUtils.buildUrl(this.url)));

        if (webView != null) {
            webView.loadUrl(url, needParam);

            // Exposes JavaSpriptInterface to page script under the name "listener", so the page
            // can call listener.toWx(text).
            webView.addJavascriptInterface(new JavaSpriptInterface(), "listener");
        }

        // The keyboard-resize workaround is applied only to non-external pages, and only while an
        // activity is attached.
        if (!external && getActivity() != null) {
            AndroidBug5497Workaround.assistActivity(getActivity());
        }
    }

    /**
     * Steps are tried in order: go back in WebView history, which also reveals the close button
     * for a one-tap exit; let the page handle back if it asked to; restart the app if opened from
     * a push with no MainActivity alive; otherwise finish the activity.
     */
    private void goBackOrClose() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            tvClose.setVisibility(View.VISIBLE);
        } else {
            if (agentBackEnabled && webView != null) {
                webView.callHandler("clickBack", null, null);
            } else {
                if ("PUSH".equals(fromSource) && !ActivityManager.getInstance().hasMainActivity()) {
                    PackageUtils.restartApp();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Binds each bridge name the page may call to a method of this class; every handler receives
     * the page's data string and a callback for replying. Handlers common to other web screens are
     * added last by WebViewUtils, which also gets the progress dialog and compositeDisposable.
     */
    void registerJsHandlers() {
        //下载app
        webView.registerHandler("downloadApp", this::handleDownloadApp);
        //打开内部跳转
        webView.registerHandler("openSourceUrl", this::openSourceUrl);
        //关闭页面
        webView.registerHandler("closeWindow", this::closeWindow);
        //分享到朋友圈
        webView.registerHandler("shareWxf", this::shareWeixinCircle);
        //分享到好友
        webView.registerHandler("shareWxhy", this::shareWeixinFriend);
        webView.registerHandler("share2WeChatTimelineByOneKey", this::shareTimelineOneKey);
        webView.registerHandler("share2WeChatFriendsByOneKey", this::shareFriendsOneKey);
        webView.registerHandler("share2WeChatFriendsImageByOneKey", this::shareFriendsImageOneKey);
        //分享图片到朋友圈
        webView.registerHandler("shareImgWxf", this::shareImageWxCircle);
        //分享图片到微信
        webView.registerHandler("shareImgWx", this::shareImageWx);
        //分享到QQ空间
        webView.registerHandler("shareQzone", this::shareQzone);
        //分享到QQ
        webView.registerHandler("shareQhy", this::shareQq);
        //分享转发图片到QQ
        webView.registerHandler("shareQhyPic", this::shareQqPic);
        //保存日赚收益海报
        webView.registerHandler("saveSunIncome", this::saveSunIncome);
        //分享日赚收益海报
        webView.registerHandler("shareSunIncome", this::shareSunIncome);
        //分享转发图片到QQ空间
        webView.registerHandler("shareQQZonePic", this::shareQzonePic);
        //执行 打开微信 的操作
        webView.registerHandler("startWx", this::startWx);
        webView.registerHandler("jumpUpper", this::jumpUpper);
        //绑定微信
        webView.registerHandler("bindWeixin", this::bindWeixin);
        webView.registerHandler("bindWeixin_specify_appid", this::bindWeixinSpecifyAppid);
        //首页
        webView.registerHandler("to_home_page", this::toHomePage);
        webView.registerHandler("to_task_page", this::toTaskPage);
        //个人中心
        webView.registerHandler("to_user_center_page", this::toUserCenterPage);
        webView.registerHandler("to_user_center_page", this::toUserCenterPageAlt);
        //我的邀请
        webView.registerHandler("to_invite_page", this::toInvitePage);
        //反馈
        webView.registerHandler("reward_feedback", this::reportRewardFeedback);
        //打开在线客服
        webView.registerHandler("chat_with_qq", this::chatWithQq);
        //添加QQ群
        webView.registerHandler("joinQQGroup", this::joinQqGroup);
        webView.registerHandler("startSetting", this::startSetting);
        //获取openId
        webView.registerHandler("getWechatOpenId", this::getWechatOpenId);
        //退出当前页面
        webView.registerHandler("goBack", this::goBack);
        //关闭当前页面打开新页面
        webView.registerHandler("goBackAndOpenNew", this::goBackAndOpenNew);
        //跳转小程序
        webView.registerHandler("jumpToWeapp", this::jumpToWeapp);
        //分享小程序
        webView.registerHandler("shareMiniProgram", this::shareMiniProgram);
        //修改状态栏颜色
        webView.registerHandler("setStatusBarColor", this::setStatusBarColor);
        //跳转到应用权限设置页面
        webView.registerHandler("gotoAppDetailSetting", this::gotoAppDetailSetting);
        //动态设置标题
        webView.registerHandler("setTitle", this::setTitle);
        //视频广告是否准备完成
        webView.registerHandler("video_ready_state", WebViewFragment::videoReadyState);
        //显示激励广告
        webView.registerHandler("showRewardVideo_v540", this::showRewardVideo);
        //用户提现
        webView.registerHandler("user_cash", this::userCash);
        webView.registerHandler("showRewardDialog", this::showRewardDialog);
        // Returning false leaves the long press unconsumed, so the WebView's own long-press
        // handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        //是否代理back按钮事件
        webView.registerHandler("agentBackEvent", this::agentBackEvent);
        //右上角title
        webView.registerHandler("setTitleBarButton", this::setTitleBarButton);
        //广告h5互动 或者 广告拉起h5互动
        webView.registerHandler("load_tui_a_hudong", this::handleLoadTuiAHuDong);
        webView.registerHandler("get_tui_a_hudong", this::getTuiAHuDong);
        webView.registerHandler("open_tui_a_hudong", this::openTuiAHuDong);
        webView.registerHandler("tui_a_hudong_native", this::tuiANativeHuDong);

        WebViewUtils.getInstance().registerJsHandlers(webView, this, progressDialog, compositeDisposable);
    }

    /**
     * 下载Apk
     */
    private void handleDownloadApp(String data, CallBackFunction function) {
        // Empty data is ignored. A parse or download failure is logged and not reported back, so
        // the page never gets a reply from this handler.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            SpreadApp spreadApp = JsonUtils.fromJson(data, SpreadApp.class);
            startAppDownload(spreadApp);

            ServerUtils.collectAdStat(4, "click", 1, spreadApp.id);
        } catch (Exception e) {
            Logger.e(e, "downloadApp");
        }
    }

    /**
     * 打开页面
     */
    private void openSourceUrl(String data, CallBackFunction function) {
        // Passes the page's JSON straight to openFromJson, which decides whether the target opens
        // in this screen type, an ad page or an external browser.
        openFromJson(getContext(), data);
    }

    private void closeWindow(String data, CallBackFunction function) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 分享朋友圈
     */
    private void shareWeixinCircle(String data, CallBackFunction function) {
        // Records the share with the server before handing it to WeChat; type 1 here and type 2 in
        // the friend handler select the WeChat share target used by WeixinImpl.
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        ArticleUtils.reportShare(shareInfo.id, "WEIXIN_CIRCLE", shareInfo.from);

        weixinShare.share(getActivity(), 1, shareInfo, null);
    }

    /**
     * 分享好友
     */
    private void shareWeixinFriend(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        ArticleUtils.reportShare(shareInfo.id, "WEIXIN", shareInfo.from);

        weixinShare.share(getActivity(), 2, shareInfo, null);
    }

    /**
     * 分享到朋友圈
     */
    private void shareTimelineOneKey(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }
        ArticleUtils.reportShare(shareInfo.id, "WEIXIN_CIRCLE", shareInfo.from);
        // 一键分享到朋友圈
        weixinShare.shareOneKey(getActivity(), 1, shareInfo, true);
    }

    /**
     * 分享到微信好友文字
     */
    private void shareFriendsOneKey(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        ArticleUtils.reportShare(shareInfo.id, "WEIXIN", shareInfo.from);

        weixinShare.shareOneKey(getActivity(), 2, shareInfo, null);
    }

    /**
     * 分享到微信好友图片
     */
    private void shareFriendsImageOneKey(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        ArticleUtils.reportShare(shareInfo.id, "WEIXIN", shareInfo.from);

        weixinShare.shareOneKey(getActivity(), 8, shareInfo, null);
    }

    /**
     * 分享图片到微信朋友圈
     */
    private void shareImageWxCircle(String data, CallBackFunction function) {
        // Image share: if no single thumb is given, the first entry of thumbs is used. The image
        // is fetched by ArticleUtils.loadThumb first, and WeChat is only called once it loads.
        // After sharing, the page's "shareCallback" handler is notified; if loading fails only a
        // toast appears.
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(shareInfo.thumb) && !ListUtils.isEmpty(shareInfo.thumbs)) {
            shareInfo.thumb = shareInfo.thumbs.get(0);
        }

        ArticleUtils.loadThumb(shareInfo.thumb, new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isSuccess, int type, Map<String, String> result, String string) {
                weixinShare.share(getActivity(), 8, shareInfo, () -> {
                    notifyShareCallback();
                });
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }
        });
    }

    /**
     * 分享图片到微信好友
     */
    private void shareImageWx(String data, CallBackFunction function) {
        // Same flow as the timeline image share but with WeChat type 6; unlike the text shares,
        // neither image handler reports the share to the server.
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(shareInfo.thumb) && !ListUtils.isEmpty(shareInfo.thumbs)) {
            shareInfo.thumb = shareInfo.thumbs.get(0);
        }

        ArticleUtils.loadThumb(shareInfo.thumb, new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isSuccess, int type, Map<String, String> result, String string) {
                weixinShare.share(getActivity(), 6, shareInfo, () -> {
                    notifyShareCallback();
                });
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }
        });
    }

    /**
     * 分享QQ空间
     */
    private void shareQzone(String data, CallBackFunction function) {
        // The listener is set on the single shared qqShare client, so each QQ handler replaces the
        // previous one. Only failures have a visible effect, a toast; completion is ignored.
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        ArticleUtils.reportShare(shareInfo.id, "QZONE", shareInfo.from);

        qqShare.setAuthListener(new AuthListener() {
            @Override
            public void onFail(boolean isCancel, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }

            @Override
            public void onComplete(Object obj) {

            }
        });
        qqShare.share(getActivity(), 4, shareInfo, null);
    }

    /**
     * 分享QQ
     */
    private void shareQq(String data, CallBackFunction function) {
        // Same pattern as the Qzone share with type 5: replace the listener, report the share as
        // "QQ", then share.
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        qqShare.setAuthListener(new AuthListener() {
            @Override
            public void onFail(boolean isCancel, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }

            @Override
            public void onComplete(Object response) {

            }
        });

        ArticleUtils.reportShare(shareInfo.id, "QQ", shareInfo.from);

        qqShare.share(getActivity(), 5, shareInfo, null);

    }

    /**
     * 分享图片到QQ
     */
    private void shareQqPic(String data, CallBackFunction function) {
        // Picture share to QQ: the thumb is fetched first and qqShare.share with type 10 runs only
        // after it loads. There is no fallback to thumbs here, unlike the WeChat image handlers.
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        qqShare.setAuthListener(new AuthListener() {
            @Override
            public void onFail(boolean isCancel, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }

            @Override
            public void onComplete(Object response) {

            }
        });

        ArticleUtils.loadThumb(shareInfo.thumb, new HttpManager.ResponseParamsListener() {
            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }

            @Override
            public void onSuccess(boolean isSuccess, int type, Map<String, String> result, String string) {
                qqShare.share(getActivity(), 10, shareInfo, null);
            }
        });

    }

    /**
     * 保存日赚收益翻倍海报
     */
    private void saveSunIncome(String data, CallBackFunction function) {
        // The payload is an object whose "img_info" field holds the poster JSON. At least two
        // compose_info entries are required because savePoster draws entries 0 and 1; with one
        // entry, for example, nothing happens.
        if (data == null) {
            return;
        }

        Map<String, String> params = JsonUtils.toMap(data);
        Poster poster = JsonUtils.fromJson(params.get("img_info"), Poster.class);

        if (poster == null || poster.getCompose_info() == null || poster.getCompose_info().size() <= 1) {
            return;
        }

        savePoster(poster);
    }

    /**
     * 分享日赚收益翻倍海报
     */
    private void shareSunIncome(String data, CallBackFunction function) {
        // Same validation as saveSunIncome; the optional "share_text" is copied and sent along
        // with the composed image.
        if (data == null) {
            return;
        }

        Map<String, String> params = JsonUtils.toMap(data);
        Poster poster = JsonUtils.fromJson(params.get("img_info"), Poster.class);

        if (poster == null || poster.getCompose_info() == null || poster.getCompose_info().size() <= 1) {
            return;
        }

        sharePosterWithText(poster, params.get("share_text"));
    }

    /**
     * 分享图片到QQ空间
     */
    private void shareQzonePic(String data, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        qqShare.setAuthListener(new AuthListener() {
            @Override
            public void onFail(boolean isCancel, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }

            @Override
            public void onComplete(Object response) {

            }
        });

        ArticleUtils.loadThumb(shareInfo.thumb, new HttpManager.ResponseParamsListener() {
            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.showToastById(R.string.share_fail);
            }

            @Override
            public void onSuccess(boolean isSuccess, int type, Map<String, String> result, String string) {
                qqShare.share(getActivity(), 9, shareInfo, null);
            }
        });

    }

    /**
     * 执行 打开微信 的操作
     */
    private void startWx(String data, CallBackFunction function) {

        // Only launches the WeChat app; the data and callback are unused.
        weixinShare.openApp(getActivity());

    }

    private void jumpUpper(String data, CallBackFunction function) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 绑定微信
     */
    private void bindWeixin(String data, CallBackFunction function) {
        if (getActivity() != null) {
            // Starts WeChat login through the helper using the app's default credentials; nothing
            // is returned to the page from here.
            new WeixinLoginHelper(getActivity(), false).login();
        }
    }

    private void bindWeixinSpecifyAppid(String data, CallBackFunction function) {
        // Binds WeChat with an app id and secret supplied by the page; both must be non-empty and
        // an activity attached. The page callback is passed on so the helper can answer the page
        // itself.
        Map<String, String> json = JsonUtils.toMap(data);
        String name = json.get("user_name");
        String appid = json.get("appid");
        String appsecret = json.get("appsecret");

        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appsecret) && getActivity() != null) {
            new WeixinLoginHelper(getActivity(), false).authorizeWithAppId(appid, appsecret, name, function);
        }

    }

    /**
     * 首页
     */
    private void toHomePage(String data, CallBackFunction function) {
        // Each page-jump handler starts MainActivity and then posts a CheckTapEvent naming the tab
        // to select: "HOME", "Center", "USER_CENTER" or "INVITE".
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("HOME"));
    }

    private void toTaskPage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("Center"));
    }

    /**
     * 个人中心
     */
    private void toUserCenterPage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("USER_CENTER"));
    }

    private void toUserCenterPageAlt(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("USER_CENTER"));
    }

    /**
     * 邀请
     */
    private void toInvitePage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("INVITE"));
    }

    /**
     * 打开反馈页面
     */
    private void reportRewardFeedback(String data, CallBackFunction function) {
        // Opens the feedback screen as a new MoreActivity, whereas the title-bar feedback button
        // uses openFragment.
        MoreActivity.startFragment(getActivity(), FeedbackFragment.class, null);
    }

    /**
     * 跳转QQ聊天窗口
     */
    private void chatWithQq(String data, CallBackFunction function) {
        // The data string is the QQ number to chat with; chatWithQqNumber substitutes a fixed
        // number when it is empty.
        chatWithQqNumber(data);
    }

    /**
     * 跳转QQ群
     */
    private void joinQqGroup(String data, CallBackFunction function) {
        // The data string is the QQ group key appended to the join link; empty data does nothing.
        if (!TextUtils.isEmpty(data)) {
            openQqQr(data);
        }
    }

    private void startSetting(String data, CallBackFunction function) {
        PackageUtils.openSettings(getActivity());
    }

    /**
     * 获取openId
     */
    private void getWechatOpenId(String data, CallBackFunction function) {
        // The callback argument goes unused: the OpenID reaches the page through its
        // "getWechatOpenIdCallBack" handler, invoked by authorizeWeixin's request listener.
        authorizeWeixin(function);
    }

    /**
     * 退出当前页面
     */
    private void goBack(String data, CallBackFunction function) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 退出当前页面打开新页面
     */
    private void goBackAndOpenNew(String data, CallBackFunction function) {
        // The new page is opened before finishing, while this activity is still a valid context;
        // both steps are skipped when the data is empty or no activity is attached.
        if (getActivity() != null && !TextUtils.isEmpty(data)) {
            openFromJson(getContext(), data);
            getActivity().finish();
        }
    }

    /**
     * 跳转微信小程序
     */
    private void jumpToWeapp(String data, CallBackFunction function) {
        try {
            // A malformed payload or a failed jump only prints a stack trace.
            MiniProgram miniProgram = JsonUtils.fromJson(data, MiniProgram.class);

            if (miniProgram != null) {
                weixinShare.jumpToWeapp(miniProgram);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享小程序
     */
    private void shareMiniProgram(String data, CallBackFunction function) {
        // Sends the mini-program card with WeChat type 2, the same type the friend share uses, and
        // does not report the share.
        ShareInfo shareInfo = parseShareInfo(data);

        if (shareInfo == null) {
            return;
        }

        weixinShare.share(getActivity(), 2, shareInfo, null);
    }

    /**
     * 修改状态栏颜色
     */
    private void setStatusBarColor(String data, CallBackFunction function) {
        // The data is a colour string for Color.parseColor, such as "#FF3E3F"; an invalid string
        // throws and is caught. External pages tint the fake bar; others tint the real status bar
        // with alpha 80, only above KitKat.
        if (!TextUtils.isEmpty(data)) {
            try {
                if (external) {
                    fake_status_bar.setBackgroundColor(Color.parseColor(data));
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        StatusBarUtil.setColor(getActivity(), Color.parseColor(data), 80);
                        StatusBarUtil.applyStatusBar(getActivity().getWindow());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到应用权限设置页面
     */
    private void gotoAppDetailSetting(String data, CallBackFunction function) {
        DeviceUtils.openAppDetailSettings(getActivity());
    }

    private void setTitle(String data, CallBackFunction function) {
        // Sets both title views to the full text, without the 12-character truncation applied to
        // titles the page reports by itself.
        if (!TextUtils.isEmpty(data)) {
            txtTitle.setText(data);
            external_title_text.setText(data);
        }
    }

    // =================== 视频广告 ==================

    /**
     * 视频广告是否准备完成
     */
    private static void videoReadyState(String data, CallBackFunction function) {
        // Replies with the readiness of every cached reward video, iterating over a copy of the
        // manager's cache. Keys must split on "-" into exactly three parts, channel, appId and
        // positionId; other keys are skipped. For example key "a-b-c" with value 1 gives
        // {"a":{"channal":"a","appId":"b","positionId":"c","status":"1"}}; any other value or null
        // gives status "0".
        try {
            HashMap<String, Integer> rewardVideoCache = new HashMap(RewardVideoAdManager.getInstance().getRewardVideoCache());

            JsonObject jsonObject = new JsonObject();

            for (Map.Entry<String, Integer> stringIntegerEntry : rewardVideoCache.entrySet()) {
                String key = stringIntegerEntry.getKey();
                JsonObject value = new JsonObject();
                String[] split = key.split("-");

                if (split.length == 3) {
                    value.addProperty("channal", split[0]);
                    value.addProperty("appId", split[1]);
                    value.addProperty("positionId", split[2]);
                    String status = "0";

                    if (stringIntegerEntry.getValue() != null && stringIntegerEntry.getValue() == 1) {
                        status = "1";
                    }

                    value.addProperty("status", status);

                    // Entries are keyed by channel, so two cache keys sharing a channel leave only
                    // the later one in the reply.
                    jsonObject.add(split[0], value);
                }
            }

            String result = jsonObject.toString();
            function.onCallBack(result);
            Logger.i("video_ready_state %s ", result);

        } catch (Exception e) {

        }

    }

    /**
     * 显示激励广告
     */
    private void showRewardVideo(String data, CallBackFunction function) {
        // "show_toast" defaults to 0 (no toast) and "run_callback" defaults to 1, so the page
        // callback is passed on unless run_callback is set to something other than 1. "brand"
        // becomes a single-element position list; "v_type" is forwarded raw.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Map<String, String> json = JsonUtils.toMap(data);

        int showToastNumber = BaseDataParse.parseIntOrDefault(json.get("show_toast"), 0);
        boolean showToast = 1 == showToastNumber;
        int runCallbackNumber = BaseDataParse.parseIntOrDefault(json.get("run_callback"), 1);
        boolean runCallback = 1 == runCallbackNumber;

        List<AdPosition> list = new ArrayList<>();

        list.add(JsonUtils.fromJson(json.get("brand"), AdPosition.class));

        RewardVideoAdManager.getInstance().showRewardVideo(list, getActivity(), runCallback ? function : null, showToast, json.get("v_type"));
    }

    /**
     * Created in onActivityCreated and shared with the WebViewUtils handlers; the cash-out
     * callbacks dismiss it when a request completes.
     */
    private MyProgressDialog progressDialog;

    /**
     * 用户提现
     */
    private void userCash(String data, CallBackFunction function) {
        // "cash_type" selects the endpoint: "0" WeChat with score and user_name, "1" Alipay (needs
        // alipay_account), "2" phone (needs mobile). Any other type, or a missing required
        // account, sends no request and gives the page no reply.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Map<String, String> json = JsonUtils.toMap(data);

        String cashType = json.get("cash_type");
        String score = json.get("score");
        String userName = json.get("user_name");

        String alipayAccount = json.get("alipay_account");
        String mobile = json.get("mobile");

        if ("0".equals(cashType)) {
            RxHttp.call("wechat_user_cash", response -> onWechatCashSuccess(function, response), (isNetworkError, e) -> onWechatCashFailed(function, isNetworkError, e), score, userName);
        } else if ("1".equals(cashType) && !TextUtils.isEmpty(alipayAccount)) {
            RxHttp.call("alipay_user_cash", response -> onAlipayCashSuccess(function, response), (isNetworkError, e) -> onAlipayCashFailed(function, isNetworkError, e), score, alipayAccount, userName);
        } else if ("2".equals(cashType) && !TextUtils.isEmpty(mobile)) {
            RxHttp.call("phone_cash", response -> onPhoneCashSuccess(function, response), (isNetworkError, e) -> onPhoneCashFailed(function, isNetworkError, e), score, mobile);
        }
    }

    private void onWechatCashSuccess(CallBackFunction function, HttpResponse response) {
        // Results arriving after the fragment is detached are dropped. Only a response with
        // success set closes the dialog and is sent to the page as JSON.
        if (isDetached()) return;

        if (response.success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            function.onCallBack(JsonUtils.toJson(response));
        }
    }

    private void onWechatCashFailed(CallBackFunction function, boolean isNetworkError, HttpException e) {
        // Replies in the same HttpResponse JSON shape as success, with success false and the
        // server message, or "提现失败" (withdrawal failed) when the message is empty.
        if (isDetached()) return;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String msg = e.message;

        if (!TextUtils.isEmpty(msg)) {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, msg)));
        } else {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, "提现失败")));
        }
    }

    private void onAlipayCashSuccess(CallBackFunction function, HttpResponse response) {
        // Same handling as the WeChat success path, for the Alipay request.
        if (isDetached()) return;

        if (response.success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            function.onCallBack(JsonUtils.toJson(response));
        }
    }

    private void onAlipayCashFailed(CallBackFunction function, boolean isNetworkError, HttpException e) {
        // Same reply shape as the WeChat failure path: the error message, or "提现失败" when it is
        // empty.
        if (isDetached()) return;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String msg = e.message;

        if (!TextUtils.isEmpty(msg)) {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, msg)));
        } else {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, "提现失败")));
        }
    }

    private void onPhoneCashSuccess(CallBackFunction function, HttpResponse response) {
        // Same handling as the WeChat success path, for the phone request.
        if (isDetached()) return;

        if (response.success) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            function.onCallBack(JsonUtils.toJson(response));
        }
    }

    private void onPhoneCashFailed(CallBackFunction function, boolean isNetworkError, HttpException e) {
        // Same reply shape as the other failure paths: the error message, or "提现失败" when it is
        // empty.
        if (isDetached()) return;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String msg = e.message;

        if (!TextUtils.isEmpty(msg)) {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, msg)));
        } else {
            function.onCallBack(JsonUtils.toJson(new HttpResponse(false, "提现失败")));
        }
    }

    /**
     * 显示奖励弹窗
     */
    private void showRewardDialog(String data, CallBackFunction function) {
        // An unparsable payload is reported to analytics together with the raw data and the user
        // id instead of showing a dialog.
        ShowRewardModel showRewardModel = JsonUtils.fromJson(data, ShowRewardModel.class);

        if (showRewardModel == null) {
            MobclickAgent.reportError(App.getAppContext(), "ErrorType-> showRewardModel errorMsg ->" + data + " uid ->" + App.getUid());
        } else {
            WebViewUtils.showRewardDialog(getActivity(), webView, showRewardModel);
        }
    }

    private void agentBackEvent(String data, CallBackFunction function) {
        // Exactly "1" turns page-side back handling on; any other value, including null, turns it
        // off. The flag is read by goBackOrClose and onCloseClick.
        agentBackEnabled = "1".equals(data);
    }

    private void setTitleBarButton(String data, CallBackFunction function) {
        // "is_show" equal to 1 shows the right-hand button with "text" and "text_color"; anything
        // else hides it. If the colour fails to parse, visibility and text are already applied and
        // the exception is printed. A click calls the page handler named by "callback_function",
        // passing the original data.
        try {
            Map<String, String> json = JsonUtils.toMap(data);

            String isShowNumber = json.get("is_show");
            int isShow = BaseDataParse.parseIntOrDefault(isShowNumber, 0);

            final boolean isShowButton = (1 == isShow);

            String text = json.get("text");
            String textColor = json.get("text_color");
            String callback_function = json.get("callback_function");

            right_textView.setVisibility(isShowButton ? View.VISIBLE : View.GONE);

            if (isShowButton) {
                right_textView.setText(StringUtils.toDisplayText(text));
                right_textView.setTextColor(Color.parseColor(textColor));
                right_textView.setOnClickListener(v -> callJsFunction(callback_function, data, v));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void callJsFunction(String callback_function, String data, View v) {
        // Calls the page handler whose name the page supplied earlier, with no reply callback.
        webView.callHandler(callback_function, data, null);
    }

    private void handleLoadTuiAHuDong(String data, CallBackFunction function) {
        // Reads "positionId" from the page's JSON and starts loading that ad position.
        Map<String, String> json = JsonUtils.toMap(data);
        String positionId = json.get("positionId");

        loadTuiAHuDong(positionId, function);
    }

    private void getTuiAHuDong(String data, CallBackFunction function) {
        Map<String, String> json = JsonUtils.toMap(data);
        String positionId = json.get("positionId");

        // The reply carries "success" as the string "1" or "0", while loadTuiAHuDong replies with
        // the numbers 1 or 0.
        RunUtils.run(() -> checkTuiAReady(positionId, function));
    }

    private void checkTuiAReady(String positionId, CallBackFunction function) {
        // Reports readiness from the cached model; an unknown positionId counts as not ready.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("success", isTuiAReady(positionId) ? "1" : "0");
        function.onCallBack(jsonObject.toString());
    }

    private void openTuiAHuDong(String data, CallBackFunction function) {
        // task_field and play_time are stored in fields, so only the most recent call's values
        // remain when the ad page closes. The ad page opens only if a data bean was loaded for
        // this position; otherwise the page gets the text "广告没有加载成功" (ad failed to load).
        Map<String, String> json = JsonUtils.toMap(data);
        taskField = json.get("task_field");
        String positionId = json.get("positionId");
        String score = json.get("score");

        String playTimeS = json.get("play_time");
        playTime = BaseDataParse.parseIntOrDefault(playTimeS, 10);

        TuiAModel tuiAModel = tuiAModels.get(positionId);

        if (tuiAModel != null && tuiAModel.dataBean != null) {
            String activityUrl = tuiAModel.dataBean.getActivityUrl();
            Logger.t("open_tui_a_hudong").i(" adClicked url %s ", activityUrl);
            // The click time is stored before the ad page opens, so that onAdActivityClose can
            // measure how long it stayed open.
            lastAdClickTime = System.currentTimeMillis();

            getFoxCustomerTm(positionId).adClicked();
            getFoxCustomerTm(positionId).openFoxActivity(activityUrl);
        } else {
            function.onCallBack("广告没有加载成功");
        }
    }

    private void tuiANativeHuDong(String data, CallBackFunction function) {
        // Unlike openTuiAHuDong, values stay local and go to a native interstitial activity; the
        // fields and tuiAModels are untouched. play_time again defaults to 10.
        Map<String, String> json = JsonUtils.toMap(data);
        String positionId = json.get("positionId");
        String score = json.get("score");
        String taskField = json.get("task_field");

        String playTimeS = json.get("play_time");
        int playTime = BaseDataParse.parseIntOrDefault(playTimeS, 10);

        TuiANativeInterstitialActivity.start(getActivity(), positionId, taskField, playTime, score);
    }

    private void loadTuiAHuDong(String positionId, CallBackFunction callback) {
        // The ad object for the position is created on first use. On receive, the page gets
        // {"success":1} only when the result parses into a bean, which is then stored in the
        // model. Exposure is reported and the position marked ready whenever the result is
        // non-empty. Failure replies {"success":0} and clears readiness.
        Logger.t("load_tui_a_hudong").i(" loadTuiAHuDong positionId %s", positionId);

        getFoxCustomerTm(positionId).loadAd(BaseDataParse.parseInt(positionId), App.getUid());
        getFoxCustomerTm(positionId).setAdListener(new FoxNsTmListener() {
            @Override
            public void onReceiveAd(String result) {
                Logger.t("load_tui_a_hudong").i(" onReceiveAd positionId %s result %s ", positionId, result);

                if (!FoxBaseCommonUtils.isEmpty(result)) {
                    FoxResponseBean.DataBean bean = FoxBaseGsonUtil.GsonToBean(result, FoxResponseBean.DataBean.class);

                    if (bean != null) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("success", 1);

                        callback.onCallBack(jsonObject.toString());

                        TuiAModel tuiAModel = tuiAModels.get(positionId);

                        if (tuiAModel != null) {
                            tuiAModel.dataBean = bean;
                        }
                    }

                    getFoxCustomerTm(positionId).adExposed();
                    setTuiAReady(positionId, true);
                }
            }

            @Override
            public void onFailedToReceiveAd() {
                Logger.t("load_tui_a_hudong").e(" onFailedToReceiveAd positionId %s", positionId);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("success", 0);
                callback.onCallBack(jsonObject.toString());

                setTuiAReady(positionId, false);
            }

            @Override
            public void onAdActivityClose(String url) {
                // Elapsed seconds use integer division, so an ad page closed 12,500 ms after the
                // click gives 12. Readiness is cleared so the position must be loaded again before
                // reuse.
                long duration = System.currentTimeMillis() - lastAdClickTime;
                long seconds = duration / 1000;
                int totalSeconds = playTime;

                setTuiAReady(positionId, false);

                Logger.t("load_tui_a_hudong").i(" onAdActivityClose url %s ", url);
            }
        });
    }

    private FoxCustomerTm getFoxCustomerTm(String positionId) {
        // Returns the cached ad object for the position or creates one. A new model starts not
        // ready. An existing model whose ad object is null is replaced entirely, which drops its
        // data bean.
        FoxCustomerTm foxCustomerTm = null;
        TuiAModel tuiAModel = tuiAModels.get(positionId);

        if (tuiAModel == null || tuiAModel.foxCustomerTm == null) {
            foxCustomerTm = new FoxCustomerTm(getActivity());
            tuiAModel = new TuiAModel(foxCustomerTm, false);
            tuiAModels.put(positionId, tuiAModel);
        } else {
            foxCustomerTm = tuiAModel.foxCustomerTm;
        }

        return foxCustomerTm;
    }

    /**
     * False for positions never loaded.
     */
    private boolean isTuiAReady(String positionId) {
        TuiAModel tuiAModel = tuiAModels.get(positionId);

        if (tuiAModel == null) {
            return false;
        }

        return tuiAModel.isReady;
    }

    private void setTuiAReady(String positionId, boolean ready) {
        // Does nothing for a position with no model, so readiness can only be set after
        // getFoxCustomerTm has created one.
        TuiAModel tuiAModel = tuiAModels.get(positionId);

        if (tuiAModel != null) {
            tuiAModel.isReady = ready;
        }
    }

    public static void openFromJson(Context context, String jsonString) {
        // A null parse result does nothing. An empty map makes the raw string itself the URL.
        // need_param and enable_swipe_back are true only when the field parses to 1. Without
        // "type" the page opens in this screen (type 0).
        Map<String, String> json = JsonUtils.toMap(jsonString);
        if (json == null) {
            return;
        }
        String url = json.isEmpty() ? jsonString : json.get("url");
        String task_id = json.get("task_id");
        String hot_id = json.get("hot_id");
        String record_time = json.get("record_time");
        String is_show_time_record = json.get("is_show_time_record");
        String is_reward_read = json.get("is_reward_read");
        String need_slide = json.get("need_slide");
        String baidu_appid = json.get("baidu_appid");
        String url_type = json.get("url_type");

        String needParamNumberString = json.get("need_param");
        // needParam here is true only for an explicit 1, whereas loadArguments defaults it to true
        // when the key is missing from the bundle.
        int needParamNumber = BaseDataParse.parseInt(needParamNumberString);
        boolean needParam = (1 == needParamNumber);

        String swipeBackNumberString = json.get("enable_swipe_back");
        int swipeBackNumber = BaseDataParse.parseInt(swipeBackNumberString);
        boolean swipeBackEnabled = (1 == swipeBackNumber);


        int openType = 0; // 默认使用内部浏览器打开
        if (json.containsKey("type")) {
            String openTypeStr = json.get("type");
            openType = BaseDataParse.parseInt(openTypeStr);
        }
        openPage(context, url, task_id, hot_id, record_time, is_show_time_record, is_reward_read, need_slide, url_type, needParam, openType, baidu_appid, swipeBackEnabled);
    }

    /**
     * @param record_time          阅读时间
     * @param is_show_time_record  是否显示阅读时间
     * @param is_reward_read       是否显示阅读奖励
     * @param openType             0:WebViewFragment  1:WebAdFragment  2:外部浏览器
     * @param swipeBackEnabled     是否允许滑动返回
     */
    public static void openPage(Context context, String url, String task_id, String hot_id, String record_time, String is_show_time_record, String is_reward_read, String need_slide, String url_type, boolean needParam, int openType, String baidu_appid, boolean swipeBackEnabled) {
        // An empty URL opens nothing. The bundle keys match those read by loadArguments and the
        // ad-page fragment; record_time is stored as a parsed int. Type 1 from a FragmentActivity
        // starts the ad page with request code 1; any type other than 0, 1 or 2 does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("title", "");
        extras.putString("url", url);
        extras.putBoolean("need_param", needParam);
        extras.putBoolean("enable_swipe_back", swipeBackEnabled);
        extras.putString("task_id", task_id);
        extras.putString("hot_id", hot_id);
        extras.putString("is_show_time_record", is_show_time_record);
        extras.putString("is_reward_read", is_reward_read);
        extras.putString("need_slide", need_slide);
        extras.putString("url_type", url_type);
        extras.putString("baidu_appid", baidu_appid);
        extras.putInt("record_time", BaseDataParse.parseInt(record_time));

        // 跳转Activity
        if (openType == 0) {
            MoreActivity.startFragment(context, WebViewFragment.class, extras);
        } else if (openType == 1) {
            if (context instanceof FragmentActivity) {
                MoreActivity.startFragmentFromActivity((FragmentActivity) context, WebAdFragment.class, extras, 1);
            } else {
                MoreActivity.startFragment(context, WebAdFragment.class, extras);
            }
        } else if (openType == 2) {
            RunUtils.run(() -> openBrowser(url, context));
        }
    }

    private static void openBrowser(String url, Context context) {
        // Lets the system pick a browser or app for the URL via ACTION_VIEW.
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        context.startActivity(viewIntent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (WebViewUtils.getInstance().getGalleryOrCamera() != null) {
            WebViewUtils.getInstance().getGalleryOrCamera().onActivityResult(requestCode, resultCode, data, false);
        }
    }

    /**
     * The group key is appended to a fixed QQ deep link; if starting the intent throws, the user
     * is told QQ is not installed.
     */
    public void openQqQr(String groupKey) {
        Intent intent = new Intent();
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey;
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("您未安装手机QQ，请先安装手机QQ再联系客服吧~");
        }
    }

    /**
     * Opens a QQ chat with the given number, or a fixed default number when none is given; failure
     * shows the same "QQ not installed" toast.
     */
    private void chatWithQqNumber(String uin) {
        try {
            String qqUrl;

            if (TextUtils.isEmpty(uin)) {
                qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + "10000";
            } else {
                qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
            }

            Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));

            startActivity(qqIntent);
        } catch (Exception e) {
            ToastUtils.showToast("您未安装手机QQ，请先安装手机QQ再联系客服吧~");
        }
    }

    /**
     * Every link the page follows is redirected out of this WebView. Main-frame load errors switch
     * the frame view to a retry state whose action reloads the page and keeps showing retry while
     * the device is offline.
     */
    public void configureWebViewClient(BridgeWebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);

                // A new page resets the progress bar to 0 and makes it opaque again after the
                // fade-out started in onProgressChanged.
                mProgressBar.setProgress(0);
                mProgressBar.setAlpha(1.0f);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only main-frame failures show the retry view; failed sub-resources such as
                // images are ignored.
                if (request.isForMainFrame()) {

                    if (mFrameView != null) {
                        mFrameView.setRepeatShown(true);
                        mFrameView.setRepeatRunnable(() -> {
                            WebViewFragment.this.webView.reload();

                            if (!NetCheckUtils.isNetworkConnected(getActivity())) {
                                mFrameView.setRepeatShown(true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e("onReceivedError des-> %s errorCode-> %s", description, errorCode);

                // From Android M the request-based overload already handles errors, and its
                // default implementation also calls this legacy one, so returning here keeps an
                // error from being handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                if (mFrameView != null) {
                    mFrameView.setRepeatShown(true);
                    mFrameView.setRepeatRunnable(() -> {
                        WebViewFragment.this.webView.reload();

                        if (!NetCheckUtils.isNetworkConnected(getActivity())) {
                            mFrameView.setRepeatShown(true);
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Empty URLs and non-HTTP schemes go to another app through an intent. HTTP(S)
                // links open a new WebAdFragment screen. Returning true means this WebView never
                // navigates itself, so history back only covers loads started by code.
                if (TextUtils.isEmpty(url) || !(url.startsWith("http:") || url.startsWith("https:"))) {
                    openExternalUrl(url);
                } else {
                    openAdPage(url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added to the intent. If no app handles the scheme, the exception
     * is printed and nothing else happens.
     */
    private void openExternalUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the click statistic before opening the link in a separate ad-page screen.
     */
    private void openAdPage(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ServerUtils.collectAdStat(7, "click", 2, 0);
        MoreActivity.startFragment(getActivity(), WebAdFragment.class, args);
    }

    private void startAppDownload(SpreadApp spreadApp) {
        // Needs a download URL; whether a title exists is passed to DownManager as a flag. A
        // sticky event pairing the URL with DownManager's callback is then posted on RxStickyBus.
        if (spreadApp == null) {
            return;
        }

        if (TextUtils.isEmpty(spreadApp.url)) {
            return;
        }

        boolean hasAppName = !TextUtils.isEmpty(spreadApp.title);

        DownManager.startDownload(getActivity(), spreadApp, true, false, hasAppName);

        RxStickyBus.getInstance().post(new DownloadCallbackEnqueueEvent(spreadApp.url, DownManager.getDownloadCallback(getActivity(), spreadApp)));
    }

    public void configureWebChromeClient(BridgeWebView webView, long time_start) {
        webView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles longer than 12 characters are cut to their first 12 plus "...", so a
                // 20-character title shows 12 characters and the dots.
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    if (title.length() > 12) {
                        txtTitle.setText(title.substring(0, 12) + "...");
                        external_title_text.setText(title.substring(0, 12) + "...");
                    } else {
                        txtTitle.setText(title);
                        external_title_text.setText(title);
                    }
                }
            }

            public void onProgressChanged(WebView webView, int value) {
                super.onProgressChanged(webView, value);
                // Ten is added before display, so the bar fades out once the WebView reports 85 or
                // more. That point also stops the refresh spinner and rechecks the network state.
                value += 10;
                mProgressBar.setProgress(value);

                if (value >= 95) {
                    ViewCompat.animate(mProgressBar).alpha(0f).setDuration(300);
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    showNetworkState();
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // User-initiated pop-ups get a temporary WebView that only captures the first
                // navigation. An HTTP URL opens WebAdFragment and the temporary view is destroyed;
                // returning true blocks the load inside it. Dialog or script-initiated windows
                // fall back to the default handling.
                if (!isDialog && isUserGesture) {
                    //创建新的WebView，通过主动发起url请求的方式处理
                    final WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                            if (getActivity() != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                                Bundle args = new Bundle();
                                args.putString("url", url);
                                ServerUtils.collectAdStat(4, "click", 2, 0);
                                MoreActivity.startFragment(getActivity(), WebAdFragment.class, args);
                                newWebView.destroy();
                            }
                            return true;
                        }
                    });
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

        });
    }

    /**
     * 显示网络状态
     */
    private void showNetworkState() {
        // Shows the page container when connected; otherwise shows the retry view whose action
        // calls reloadPage.
        if (NetCheckUtils.isNetworkConnected(getActivity())) {
            mFrameView.setContainerShown(true);
        } else {
            mFrameView.setRepeatShown(true);
            mFrameView.setRepeatRunnable(() -> reloadPage());

        }
    }

    private void reloadPage() {
        // Reloads the page and keeps the retry view visible while still offline, so a retry tapped
        // without a connection does not expose an empty container.
        webView.reload();

        if (!NetCheckUtils.isNetworkConnected(getActivity())) {
            mFrameView.setRepeatShown(true);
        }
    }

    public class JavaSpriptInterface {
        @JavascriptInterface
        public void toWx(String copyText) {
            FragmentActivity activity = getActivity();
            WeixinImpl weixinImpl = AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID);
            weixinImpl.openApp(getActivity());
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            if (!TextUtils.isEmpty(copyText)) {
                cmb.setText(copyText);
            }

            ToastUtils.showToast("微信号已复制");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; later ones call the page's "webOnResume" handler.
        // The WebView's own onResume is invoked by reflection, and any failure is printed without
        // skipping the analytics page-start call.
        try {
            if (resumed) {
                webView.callHandler("webOnResume", null, null);
            } else {
                resumed = true;
            }

            Method onResume = webView.getClass().getMethod("onResume");
            onResume.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobclickAgent.onPageStart("WebViewPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView by reflection, mirroring onResume, then ends the analytics page
        // record.
        try {
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobclickAgent.onPageEnd("WebViewPage");

    }

    /**
     * Each use is guarded by a null check, so refresh-spinner updates are skipped when no layout
     * is set.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void operate(int what, Bundle obj) {
        // Code 4 sets the spinner, which is cleared again by onPageFinished or by progress
        // reaching the fade threshold; code 5 reuses the back-button logic.
        switch (what) {
            case 4:
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (webView != null) {
                    webView.reload();
                }
                break;
            case 5:
                goBackOrClose();
                break;
            default:
                break;
        }
    }

    /**
     * 微信授权登录
     */
    private void authorizeWeixin(CallBackFunction function) {
        // Both listeners are set on the shared WeChat client before authorize starts. A successful
        // auth response is bound under the "binding-wechat-pay" tag, and the bind request's
        // non-empty result is sent to the page's "getWechatOpenIdCallBack". A request failure
        // sends that handler an empty string, while a cancelled or failed auth produces no reply.
        ToastUtils.showToast("正在打开微信...");

        weixinShare.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object res) {
                handleAuthResp((SendAuth.Resp) res);
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
            }

            public void handleAuthResp(SendAuth.Resp resp) {
                if (resp != null) {
                    weixinShare.bindAccount(getActivity(), resp, "binding-wechat-pay");
                } else {
                    ToastUtils.showToast(App.getFormattedString(R.string.wx_auth_fail));
                }
            }
        });

        weixinShare.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isSuccess, int type, Map<String, String> result, String string) {
                if (isSuccess && !TextUtils.isEmpty(string)) {
                    webView.callHandler("getWechatOpenIdCallBack", string, null);
                }
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.showToast("没有获取到OpenID");
                webView.callHandler("getWechatOpenIdCallBack", "", null);
            }

        });

        weixinShare.authorize(getActivity());
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Reloads the stored URL after a login event so the page is requested again, but only when
        // the view exists.
        if (webView != null) {
            loadUrl(url);
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (RxHttp.checkNetWork()) {

        } else {
        }
    }

    @Override
    public void onDestroy() {
        cachedItems.clear();

        if (!ListUtils.isEmpty(pendingStickyEvents)) {

            for (int i = 0; i < pendingStickyEvents.size(); i++) {
                RxStickyBus.getInstance().post(pendingStickyEvents.get(i));
            }
        }

        LoginSingleton.getInstance().clearListener();
        CallBackSingleton.getInstance().clearListener();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Asks WebViewUtils to clear the WebView after a delay, before the view hierarchy is
        // released.
        WebViewUtils.clearWebViewDelayed(webView);
        super.onDestroyView();
    }

    private void savePoster(Poster poster) {
        // Pipeline: ask for storage permission, load the poster image, draw compose_info entries 0
        // and 1, then save a JPEG at quality 100. A font_color of "255,62,63" becomes
        // Color.rgb(255, 62, 63). Denial, a null bitmap or any exception ends in the failure
        // toast. The disposable goes into compositeDisposable.
        Disposable disposable = new RxPermissions(this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE")
                .observeOn(Schedulers.io())
                .flatMap((Function<Boolean, ObservableSource<Bitmap>>) aBoolean -> {
                    if (aBoolean) {
                        // Glide's submit().get() blocks until the bitmap is ready, which is
                        // acceptable only because this step runs on the io scheduler.
                        Bitmap bitmap = Glide.with(getActivity()).asBitmap().load(poster.getImg_url()).submit().get();
                        if (bitmap != null) {
                            return Observable.just(bitmap);
                        } else {
                            return Observable.error(new Throwable(App.getFormattedString(R.string.save_pic_failed)));
                        }

                    } else {
                        return Observable.error(new Throwable(App.getFormattedString(R.string.no_write_permission)));
                    }
                })
                .flatMap((Function<Bitmap, ObservableSource<Bitmap>>) bitmap -> {
                    Text text = poster.getCompose_info().get(0);
                    String[] split = text.getFont_color().split(",");
                    int color = Color.rgb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                    Bitmap bm = BitmapUtils.drawText(bitmap, text.getText(), true, color, text.getFont_size(), text.getPosition_y());
                    return Observable.just(bm);
                })
                .flatMap((Function<Bitmap, ObservableSource<Bitmap>>) bitmap -> {
                    Text text = poster.getCompose_info().get(1);
                    String[] split = text.getFont_color().split(",");
                    int color = Color.rgb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                    Bitmap bm = BitmapUtils.drawText(bitmap, text.getText(), true, color, text.getFont_size(), text.getPosition_y());
                    return Observable.just(bm);
                })
                .flatMap((Function<Bitmap, ObservableSource<File>>) finalBitmap -> {
                    // Files go under "image/<app name>" in external storage, named after the last
                    // path segment of img_url, so ".../p/poster.jpg" is saved as "poster.jpg" and
                    // replaces an earlier file with that name.
                    File saveFile = new File(Environment.getExternalStorageDirectory(), "image" + File.separator + App.getFormattedString(com.qq.e.R.string.app_name));
                    if (!saveFile.exists()) {
                        saveFile.mkdirs();
                    }
                    String fileName = poster.getImg_url();
                    File file = new File(saveFile, fileName.substring(fileName.lastIndexOf("/") + 1));
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    return Observable.just(file);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // On success the media scanner broadcast makes the saved image visible in the
                    // gallery.
                    if (file.exists()) {
                        //提示用户图片已保存成功
                        ToastUtils.showCustomToastById(R.string.save_image_success_2);
                        //保存成功，则通知系统进行图片的扫描
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        //发送广播
                        getActivity().sendBroadcast(intent);
                    } else {
                        //提示用户图片未保存成功
                        ToastUtils.showCustomToastById(R.string.save_pic_failed);
                    }
                }, throwable -> {
                    //提示用户图片未保存成功
                    ToastUtils.showCustomToastById(R.string.save_pic_failed);
                });
        compositeDisposable.add(disposable);
    }

    private void sharePosterWithText(Poster poster, String shareText) {
        // The share text is copied to the clipboard, with a confirmation message, before the image
        // work starts. The poster is composed 2000 ms later in the same two-entry way as
        // savePoster and shared to WeChat with type 8. Any error shows the share-failure toast.
        if (!TextUtils.isEmpty(shareText)) {
            TextUtil.copyText(shareText, App.getFormattedString(R.string.copy_share_message));
        }

        Disposable disposable = Observable.just(true)
                .delay(2000, TimeUnit.MILLISECONDS)
                .flatMap(aBoolean -> {
                    Bitmap bitmap = Glide.with(getActivity()).asBitmap().load(poster.getImg_url()).submit().get();
                    return Observable.just(bitmap);
                })
                .flatMap((Function<Bitmap, ObservableSource<Bitmap>>) bitmap -> {
                    Text text = poster.getCompose_info().get(0);
                    String[] split = text.getFont_color().split(",");
                    int color = Color.rgb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                    Bitmap bm = BitmapUtils.drawText(bitmap, text.getText(), true, color, text.getFont_size(), text.getPosition_y());
                    return Observable.just(bm);
                })
                .flatMap((Function<Bitmap, ObservableSource<Bitmap>>) bitmap -> {
                    Text text = poster.getCompose_info().get(1);
                    String[] split = text.getFont_color().split(",");
                    int color = Color.rgb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                    Bitmap bm = BitmapUtils.drawText(bitmap, text.getText(), true, color, text.getFont_size(), text.getPosition_y());
                    return Observable.just(bm);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (bitmap != null) {
                        ShareInfo shareInfo = new ShareInfo(bitmap, shareText);
                        weixinShare.share(getActivity(), 8, shareInfo, null);
                    }
                }, throwable -> ToastUtils.showToastById(R.string.share_fail));
        compositeDisposable.add(disposable);
    }

    private void notifyShareCallback() {
        // Notifies the page's "shareCallback" handler with an empty payload after an image share
        // to WeChat completes.
        webView.callHandler("shareCallback", "", null);
    }

    private ShareInfo parseShareInfo(String data) {
        // Returns null for empty data or unparsable JSON, and every share handler then exits
        // early. A non-empty thumb starts preloading as soon as the payload is parsed.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        ShareInfo shareInfo = JsonUtils.fromJson(data, ShareInfo.class);

        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.thumb)) {
            ArticleUtils.preloadThumb(shareInfo.thumb);
        }

        return shareInfo;
    }

}
