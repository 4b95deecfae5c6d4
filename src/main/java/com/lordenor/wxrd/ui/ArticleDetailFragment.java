/*
 * Shows one article or video page in a BridgeWebView and wraps it in native controls: title bar,
 * collect, share and comment buttons, and a reading-reward widget driven by ArticleRecordManager.
 * When the article URL carries t_tag=use_native, a HeaderViewPager stacks the web view above a
 * related-articles list. onCreate reads the Article from the arguments and onActivityCreated
 * builds the web view. loadArticleContent then loads the page and requests article metadata
 * through RxHttp, and those callbacks write collect state, comment counts and share URLs back into
 * the shared article and shareInfo fields. Page scripts reach the fragment through named bridge
 * handlers registered once per web view. The static urlHistory list, shared by every instance,
 * decides whether tapping another article opens a new screen or replaces this one in place.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RedPackageEvent;
import cn.callerio.news.helper.AdInsertHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;
import cn.callerio.news.utils.StatusBarUtil;

import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.github.lzyzsd.myjsbridge.video.SSWebChromeClient;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleDetail;
import com.lordenor.wxrd.bean.ArticleRecord;
import com.lordenor.wxrd.bean.RelevantComment;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.FavoriteEvent;
import com.lordenor.wxrd.event.FontSettingEvent;
import com.lordenor.wxrd.event.FontSizeChangeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.listener.AbsListViewScrollDetector;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.listener.RunTaskListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.project.AbandonModule;
import com.lordenor.wxrd.project.Note;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.ArticleSettingDialog;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.maskComponent.ArticleIncomeComponent;
import com.lordenor.wxrd.ui.maskComponent.ArticleRecordComponent;
import com.lordenor.wxrd.ui.maskComponent.ArticleShareComponent;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleRecordManager;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.BadgerImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.HeaderViewPager;
import com.lordenor.wxrd.widget.guideview.Guide;
import com.lordenor.wxrd.widget.guideview.GuideBuilder;
import com.woodys.core.control.anim.AnimationUtils;
import com.woodys.core.control.logcat.Logcat;
import com.woodys.core.control.netstatus.NetCheckUtils;
import com.woodys.core.control.util.UnitUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Handles every bar button through onClick and receives the back action through operate, which
 * onClick itself calls for the back buttons.
 */
public class ArticleDetailFragment extends MyFragment implements View.OnClickListener, OperatListener {
    /**
     * Argument key for the source tag. Its value is stored in lookFrom, sent with the article data
     * requests, and the value "32" swaps the bottom bars for from_lock_screen_bottom_layout.
     */
    public static final String articleLookFromKey = "article_look_from";
    /**
     * Request code used by onCollectClick when it sends the user to log in; onActivityResult
     * retries the collect call when that screen returns result code 100.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * article.ctype value that marks the content as a video even when the isVideo argument was
     * false; onActivityCreated and setupRecordManager both promote isVideo from it.
     */
    private static final int CTYPE_VIDEO = 3;
    /**
     * Default share type given to ShareInfo; shareArticle uses 10 instead when the share follows a
     * successful collect.
     */
    private static final int TYPE_VIDEO_SHARE = 4;
    /**
     * The only action operate reacts to; all back buttons map to it and it leads to
     * goBackOrFinish.
     */
    private static final int BACK_ACTION_CODE = 5;
    private static final int TYPE_SHARE_WEIXIN = 6;
    private static final int TYPE_SHARE_QQ = 7;
    /**
     * Static and shared by every instance in the process. Each fragment adds its article URL in
     * onCreate and removes it in onDestroy or switchArticle, so its size tracks how many article
     * screens are stacked. Example: the first detail screen holds 1 entry and a related tap opens
     * a second (2), which opens a third (3). On the third, 3 is not below 3, so onArticleClick
     * switches in place. Duplicates are kept, and remove drops one occurrence.
     */
    private static final LinkedList<String> urlHistory = new LinkedList<String>();
    /**
     * Static map from page URL to the Article whose data was loaded for it. onPageFinished checks
     * it so that, when the web view lands on a URL cached for a different id, that article's data
     * is fetched again and the entry is dropped.
     */
    private static final HashMap<String, Article> articleCache = new HashMap<>();
    private String lookFrom = "others";
    /**
     * Rebuilt by setupRecordManager for each article; started by scrolls of more than 5 pixels, by
     * in-page http navigation and by web back navigation.
     */
    private ArticleRecordManager recordManager;
    /**
     * Replaced by the stored row (or a new row) in checkClickHint and reset in switchArticle.
     * onResume resumes the record manager only once this record carries an article_id.
     */
    private ArticleRecord articleRecord = new ArticleRecord();
    /**
     * Set by updateArticle so that loadArticleContent reuses the clients, settings and JS handlers
     * already installed on the web view. It is cleared again before the URL loads.
     * shouldOverrideUrlLoading also checks it before keeping an http link inside the web view.
     */
    private boolean pendingLoad;
    /**
     * Filled from the article_geturl response; combined with article.id by buildArticleShareUrl
     * for every ShareInfo built here, and passed on to the comment screen.
     */
    public String signature;
    private Article article;
    /**
     * Mirrors the selected state of both collect buttons; handed to ArticleCommentFragment as
     * isCollected.
     */
    private boolean collected;
    private boolean isVideo;
    /**
     * Taken from the article detail. For article_type 5 it is recomputed for each navigated URL.
     * While true, in-page http links stay in the web view and start the record manager instead of
     * opening WebAdFragment.
     */
    private boolean rewardAd;
    /**
     * Set from the article detail; when non-empty, onDestroy sends article_count_time with it and
     * the article id.
     */
    private String rid;
    /**
     * Default share payload. parseShareInfo fills any field a page script leaves empty from it,
     * and updateArticle and onArticleUrlResponse replace it.
     */
    private ShareInfo shareInfo;
    private Disposable disposable;
    private TencentQQImpl qqShare;
    private WeixinImpl weixinShare;
    /**
     * Request code for a child article screen. When that screen returns RESULT_OK,
     * onActivityResult finishes this one too, so a chain of article screens closes together.
     */
    private int articleRequestCode = 100;
    /**
     * Counts back presses handled by goBackOrFinish: the first press may step back in web history,
     * and the next one finishes with RESULT_OK.
     */
    private int backCount = 0;
    private AudioManager audioManager;
    /**
     * True between onPause and onResume; onAudioFocusChange asks for focus again only in that
     * window.
     */
    private boolean paused = false;
    /**
     * Kept in a field so the same listener instance goes to requestAudioFocus and later to
     * abandonAudioFocus in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = this::onAudioFocusChange;

    /**
     * True when the article URL's t_tag query value is use_native. It selects the HeaderViewPager
     * layout, the header scroll listener, the related list and the lighter web view rendering
     * settings.
     */
    private boolean useNativeDetail;
    /**
     * Read once from the baidu_appid query parameter; initBaiduAd binds it to the web view.
     */
    private String baiduAppId;
    private HeaderViewPager headerViewPager;
    private ListView relatedListView;
    private HomeListAdapter relatedAdapter;
    /**
     * Stops onProgressChanged, which fires many times above 85, from requesting related articles
     * more than once. It is set before the request and again in both of its callbacks.
     */
    private boolean relatedLoaded;
    /**
     * Holds the most recently shown guide overlay.
     */
    private Guide guide;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_top_collect)
    ImageView ivTopCollect;
    @BindView(R.id.iv_article_comment)
    ImageView iv_article_comment;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_comment)
    BadgerImageView ivComment;
    @BindView(R.id.iv_setting_font_prompt)
    ImageView ivFontSettingPrompt;
    @BindView(R.id.iv_back_533)
    ImageView ivBack;
    @BindView(R.id.tv_close_533)
    TextView tvClose;
    @BindView(R.id.rl_bottom)
    View mBottomView;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.fv_frame)
    FrameView mFrameView;
    @BindView(R.id.tv_comment_count)
    TextView mCommentCount;
    @BindView(R.id.new_title)
    DivideRelativeLayout mTopView;
    @BindView(R.id.pb_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.videoLayout)
    ViewGroup videoLayout;
    @BindView(R.id.nonVideoLayout)
    ViewGroup nonVideoLayout;
    @BindView(R.id.article_extra_read_progress)
    ProgressBar article_extra_read_progress;
    @BindView(R.id.news_income_container)
    RelativeLayout news_income_container;
    @BindView(R.id.article_record_hint_text)
    TextView article_record_hint_text;
    @BindView(R.id.fv_more)
    View fv_more;
    @BindView(R.id.from_lock_screen_bottom_layout)
    ViewGroup from_lock_screen_bottom_layout;
    @BindView(R.id.lock_screen_open_app)
    View lock_screen_open_app;

    /**
     * Created in onActivityCreated, either as a new BridgeWebView on the application context or
     * taken from the native detail layout. Most methods below assume it exists.
     */
    BridgeWebView webView;
    /**
     * Kept so finishOrExitVideo can leave fullscreen video before closing the screen.
     */
    private SSWebChromeClient chromeClient;
    /**
     * The first onResume only sets this; later resumes tell the page through its webOnResume
     * handler.
     */
    private boolean resumedOnce;
    /**
     * Text pushed by the page through the articleInfo handler. shareArticle strips its whitespace
     * and uses it as the share description unless the article has a share_description.
     */
    private String shareText;
    /**
     * Set by the first onPause; afterwards each onResume inserts ads into the related list in
     * native mode.
     */
    boolean hasPaused;
    /**
     * Start time for the load-time log in onPageLoaded; taken from the "time" argument, or the
     * current time if absent, and reset by updateArticle.
     */
    private long articleTime;
    /**
     * Allows a single retry of the article data request for this fragment. Both endpoints' failure
     * paths share it, and switching articles does not clear it.
     */
    private boolean retried;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no article, share helpers or history entry are set up, and
        // onActivityCreated returns early.
        Bundle arguments = getArguments();
        if (arguments != null) {
            article = arguments.getParcelable("item");
            isVideo = arguments.getBoolean("isVideo");
            // Defaults to the current time when the opener did not pass one, so the load-time log
            // starts from fragment creation.
            articleTime = arguments.getLong("time", System.currentTimeMillis());
            lookFrom = arguments.getString(articleLookFromKey, "others");
            if (article != null) {
                // Prefetches the thumbnail into the network cache when it is not there yet;
                // parseShareInfo and updateArticle do the same for other thumbnails.
                String thumb = article.thumb;
                if (!TextUtils.isEmpty(thumb)) {
                    File file = NetWorkConfig.getCacheFile(thumb);
                    if (!file.exists()) {
                        ArticleUtils.downloadThumb(thumb);
                    }
                }
            }
            // The share helpers are obtained with fixed app keys and exist only when arguments
            // were supplied; every share handler below goes through these two fields.
            qqShare = AuthorizeManager.get().getInstance(TencentQQImpl.class, "1110165047");
            weixinShare = AuthorizeManager.get().getInstance(WeixinImpl.class, "wxdc21cbdbd65acb68");
            // Registers this screen's URL in the shared history so onArticleClick can judge how
            // deep the article stack is.
            if (article != null && !TextUtils.isEmpty(article.url)) {
                urlHistory.add(article.url);
            }
        }
        AdUtils.fetchAdConfig(ArticleDetailFragment::handleAdConfig);
        trackPageEvent("viewContentDetail");
    }

    private static void handleAdConfig(AdConfigNew acn) {
        if (null != acn) {
            acn.isShowShareReward();
        }
        if (null != acn) {
            acn.isShowBottomShareReward();
        }
    }

    @Override
    @Note(module = AbandonModule.ShareTip, description = "把‘分享得收益’文案修改成‘分享给好友’", version = "1.5.0")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        // Binds the @BindView fields; onActivityCreated and every click handler depend on this
        // having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an article the screen stays blank: no web view, listeners or record manager are
        // created.
        if (article == null) {
            return;
        }
        audioManager = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // A ctype of 3 turns on video mode even when the opener passed isVideo false.
        if (!isVideo) {
            isVideo = article.ctype == CTYPE_VIDEO;
        }

        // Runs before any web view exists. Its error overlay's retry handler null-checks webView,
        // so the order is tolerated.
        checkNetwork();
        // Video pages get the transparent full-bleed title bar on the UI thread and a plain web
        // view. Index 0 keeps the title, progress and overlays drawn above it.
        if (isVideo) {
            RunUtils.runOnUiThread(this::setupNativeLayout);
            webView = new BridgeWebView(App.getAppContext());
            nonVideoLayout.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            initWebView();
        }

        // Must follow web view creation because the ad id is bound to the web view.
        initBaiduAd();
        bindClicks();
        loadArticleContent();
        // The comment hint comes from preference 187 and falls back to the built-in prompt.
        tvComment.setText(StringUtils.toDisplayText(PrefernceUtils.getStringOrDefault(187, "写评论...")));

        // Any failure while wiring scroll tracking, the record manager or the lock-screen layout
        // is logged. The remaining steps in this block are then skipped, but the page still loads.
        try {
            // Native mode takes scroll events from the header pager because the web view sits
            // inside it; otherwise the web view reports its own scroll deltas.
            if (useNativeDetail && headerViewPager != null) {
                headerViewPager.setOnScrollListener(this::onHeaderScroll);
            } else {
                webView.setOnScrollChangedCallback(this::onScrollY);
            }
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            // Created after the content request has started; it needs news_income_container and
            // the article id.
            setupRecordManager();
            // A lookFrom of "32" hides the share and bottom bars and shows
            // from_lock_screen_bottom_layout, whose button reopens the app through SplashActivity.
            if (String.valueOf(32).equals(lookFrom)) {
                fv_more.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
                lock_screen_open_app.setOnClickListener(this::onLockScreenOpenApp);
                from_lock_screen_bottom_layout.setVisibility(View.VISIBLE);
            } else {
                from_lock_screen_bottom_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e, "initArticle");
        }

        // Clears three stored guide flags each time a detail screen is set up.
        SP2Util.remove("showArticleRecordGuideTask_2");
        SP2Util.remove("showArticleReadIncomeGuideTask");
        SP2Util.remove("showArticleShareGuideTask_1");
    }

    private void setupNativeLayout() {
        // Above KitKat the status bar is made transparent and translucent so video content can run
        // behind it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(getActivity(), App.getColorRes(com.woodys.core.R.color.transparent), 100);
            StatusBarUtil.setTranslucent(getActivity().getWindow());
        }
        // White back icon, white close text and a transparent divider suit the dark video
        // background.
        ivBack.setImageResource(R.drawable.ic_gf_white_back);
        tvClose.setTextColor(App.getColorRes(com.woodys.core.R.color.white));
        mTopView.setDivideColor(App.getColorRes(com.woodys.core.R.color.transparent));
        // Dropping the BELOW rule lets the frame view start at the top, behind the title bar;
        // showLoadError puts the rule back for the error state.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mFrameView.getLayoutParams();
        rp.removeRule(RelativeLayout.BELOW);
        // The progress bar is pinned to the top edge instead of sitting under the title bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    /**
     * Receives the header pager's current position rather than a delta, so any position beyond 5
     * pixels from the top starts the record manager, including repeated calls while it stays
     * scrolled.
     */
    private void onHeaderScroll(int currentY, int maxY) {
        if (Math.abs(currentY) > 5) {
            recordManager.start();
        }
    }

    /**
     * Receives scroll deltas from the web view. A move of 3 pixels is ignored and one of 6 starts
     * the record manager; start is called again on every large move.
     */
    private void onScrollY(int dx, int dy) {
        if (Math.abs(dy) > 5) {
            recordManager.start();
        }
    }

    /**
     * Passes the article as JSON in Lock_Screen_Article_Extra so the splash screen can reopen it.
     * The screen then leaves fullscreen video or finishes.
     */
    private void onLockScreenOpenApp(View v) {
        Intent intent = new Intent(getContext(), SplashActivity.class);
        intent.putExtra("Lock_Screen_Article_Extra", JsonUtils.toJson(article));
        startActivity(intent);
        finishOrExitVideo();
    }

    /**
     * Does nothing without a URL, leaving webView null; onActivityCreated's guarded block and
     * loadArticleContent tolerate that.
     */
    private void initWebView() {
        if (article == null || TextUtils.isEmpty(article.url)) {
            return;
        }
        try {
            // A malformed URL only logs an error and leaves useNativeDetail false, so the plain
            // web view layout is used.
            Uri uri = Uri.parse(article.url);
            String tTag = uri.getQueryParameter("t_tag");
            useNativeDetail = "use_native".equals(tTag);
        } catch (Exception e) {
            Logger.e(e, "initArticle getQueryParameter");
        }

        if (useNativeDetail) {
            // The native layout holds the web view and the related list inside one
            // HeaderViewPager, which is added at index 0 of nonVideoLayout below the overlays.
            headerViewPager = (HeaderViewPager) LayoutInflater.from(getContext()).inflate(R.layout.layout_article_native_detail, null, false);
            nonVideoLayout.addView(headerViewPager, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            relatedListView = (ListView) headerViewPager.findViewById(R.id.lv_home_list);
            webView = (BridgeWebView) headerViewPager.findViewById(R.id.bwv_article_detail);
            // The pager hands scrolling to the related list once the header is scrolled away;
            // motion splitting is turned off so one child receives each touch sequence.
            headerViewPager.setCurrentScrollableContainer(this::getScrollContainer);
            headerViewPager.setMotionEventSplittingEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);

            // Starts with an empty list; loadRelatedArticles fills it once page progress passes
            // 85.
            relatedAdapter = new HomeListAdapter(getActivity(), new ArrayList<Article>(), 0, 7, "", relatedListView);
            relatedListView.setOnScrollListener(new AbsListViewScrollDetector() {
                @Override
                public boolean handleScroll(boolean toUp) {
                    return false;
                }

                @Override
                public void onItemsScrolled(int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                }

                @Override
                protected void onScrollUp() {
                }

                @Override
                protected void onScrollDown() {
                }

                /** {@inheritDoc} */
                @Override
                public void onReachTop() {

                }

                /** {@inheritDoc} */
                @Override
                public void onReachBottom() {

                }
            });
            relatedAdapter.setVideo(isVideo);
            relatedAdapter.prepare();
            // Article types 0, 2 and 5 go through onArticleClick, which may reuse this screen.
            // Every other type opens WebAdFragment with its title, URL and thumbnail.
            relatedAdapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
                @Override
                public void onArticleItemClick(View v, Article article) {
                    if (article.article_type == 0
                            || 2 == article.article_type
                            || 5 == article.article_type) {
                        onArticleClick(article);
                    } else {
                        Bundle bundle = new Bundle(4);
                        bundle.putString("title", article.title);
                        bundle.putString("url", article.url);
                        bundle.putString("webview_thumb", article.thumb);
                        MoreActivity.startFragment(getActivity(), WebAdFragment.class, bundle);
                    }
                }

                @Override
                public void onArticlePositionClick(View v, int position, Article article) {
                }

                @Override
                public void onLinkClick(View v, String url) {
                }
            });
            // Shares the fragment's compositeDisposable with the adapter; onResume passes the same
            // set when inserting ads.
            relatedAdapter.setDisposable(compositeDisposable);
            relatedListView.setAdapter(relatedAdapter);
            ArrayList<Article> lists = new ArrayList<>();
            relatedAdapter.setItems(lists);
            // The initial top offset is the screen height minus 180dp. Example: a 1920-pixel
            // screen at density 3 gives 1920 − 540 = 1380. loadRelatedArticles drops it to 0 only
            // when related items arrive.
            headerViewPager.setTopOffset((int) (App.screenHeight - UnitUtils.dp2px(getContext(), 180)));
        } else {
            // Non-native pages get a plain web view on the application context, filling
            // nonVideoLayout below its other children.
            webView = new BridgeWebView(App.getAppContext());
            nonVideoLayout.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Called by the header pager to find the view that scrolls once the header is gone.
     */
    private View getScrollContainer() {
        return relatedListView;
    }

    /**
     * Requests relate_new_article_list for the current article id. On success, empty result or
     * error it marks the list loaded and ends it with an Article built from 44. Only a non-empty
     * result resets the pager offset to 0; otherwise the screen-height-minus-180dp offset is
     * applied again.
     */
    private void loadRelatedArticles(final HomeListAdapter adapter) {
        RxHttp.callItems(this, "relate_new_article_list", Article.class, (lists, isMore, params) -> {
            relatedLoaded = true;
            if (!ListUtils.isEmpty(lists)) {
                ArrayList<Article> articles = ArticleUtils.convertArticles(lists, "0", false);
                articles.add(new Article(44));
                adapter.setItems(articles);
                headerViewPager.setTopOffset(0);
            } else {
                ArrayList<Article> articles = new ArrayList<>();
                articles.add(new Article(44));
                adapter.setItems(articles);
                float topOffset = App.screenHeight - UnitUtils.dp2px(getContext(), 180);
                headerViewPager.setTopOffset((int) topOffset);
            }
        }, (isNetWorkError, e) -> {
            relatedLoaded = true;
            ArrayList<Article> articles = new ArrayList<>();
            articles.add(new Article(44));
            adapter.setItems(articles);
            float topOffset = App.screenHeight - UnitUtils.dp2px(getContext(), 180);
            headerViewPager.setTopOffset((int) topOffset);
            Logger.e(e, "");
        }, article.id);
    }

    private void showShareGuide() {
        final ViewTreeObserver vto = ivShare.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final GuideBuilder builder = new GuideBuilder();
                builder.setTarget(ivShare).setAlpha(180).setCornerRadius(5).setPadding(5).setShape(1).setOverlay(false).setTouchOutside(false).setAutoDismiss(false);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        ivShare.performClick();
                    }
                });
                builder.addComponent(new ArticleShareComponent());
                guide = builder.create();
                guide.setCheckLocation(true);
                guide.show(getActivity());
                ivShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void showIncomeGuide() {
        if (news_income_container != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) news_income_container.getLayoutParams();
            layoutParams.leftMargin = UnitUtils.dp2px(getContext(), 18);
            layoutParams.topMargin = (int) (App.screenHeight - UnitUtils.dp2px(getContext(), 136) - UnitUtils.dp2px(getContext(), 44) * 2 - StatusBarUtil.getStatusBarHeight(getContext()));
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.gravity = -1;

            final ViewTreeObserver vto = news_income_container.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final GuideBuilder builder = new GuideBuilder();
                    builder.setTarget(news_income_container).setAlpha(180).setCornerRadius(5).setPadding(5).setShape(1).setOverlay(false).setTouchOutside(false)
                            .setAutoDismiss(false);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onDismiss() {
                            news_income_container.performClick();
                        }
                    });
                    builder.addComponent(new ArticleIncomeComponent());
                    guide = builder.create();
                    guide.setCheckLocation(true);
                    guide.show(getActivity());
                    news_income_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void showRecordGuide() {
        if (news_income_container != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) news_income_container.getLayoutParams();
            layoutParams.leftMargin = UnitUtils.dp2px(getContext(), 18);
            layoutParams.topMargin = (int) (App.screenHeight - UnitUtils.dp2px(getContext(), 136) - UnitUtils.dp2px(getContext(), 44) * 2 - StatusBarUtil.getStatusBarHeight(getContext()));
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.gravity = -1;
            final ViewTreeObserver vto = news_income_container.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final GuideBuilder builder = new GuideBuilder();
                    builder.setTarget(news_income_container).setAlpha(180).setCornerRadius(5).setPadding(5).setShape(1).setOverlay(false).setTouchOutside(false)
                            .setAutoDismiss(false);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    builder.addComponent(new ArticleRecordComponent(() -> hideGuide()));
                    guide = builder.create();
                    guide.setCheckLocation(true);
                    guide.show(getActivity());
                    news_income_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                private void hideGuide() {
                    if (guide != null)
                        guide.dismiss();
                }

            });
        }
    }

    /**
     * Prefers the cached id. Otherwise it parses it from the article URL and stores it, so later
     * calls skip the parsing. Parse failures are logged and no id is bound.
     */
    private void initBaiduAd() {
        if (!TextUtils.isEmpty(this.baiduAppId)) {
            AdUtils.bindBaiduAppId(this.baiduAppId, webView);
        } else {
            try {
                if (article != null && !TextUtils.isEmpty(article.url)) {
                    Uri uri = Uri.parse(article.url);
                    String baiduAppId = uri.getQueryParameter("baidu_appid");
                    if (!TextUtils.isEmpty(baiduAppId)) {
                        this.baiduAppId = baiduAppId;
                        AdUtils.bindBaiduAppId(this.baiduAppId, webView);
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "initQueryParameter getQueryParameter");
            }
        }
    }

    private void checkArticle() {
        if (article == null)
            return;
        if (TextUtils.isEmpty(article.id)) {

        }
    }

    private void fixHintPosition(View recordView, TextView tvHint, int resId, boolean isStart) {
        if (recordView.getVisibility() == View.VISIBLE) {
            recordView.getX();
        }
    }

    private void positionHint(View recordView, TextView tvHint, int resId, boolean isStart) {
        int visibility = recordView.getVisibility();
        if (visibility == View.VISIBLE) {
            float x = recordView.getX();
            float y = recordView.getY();
            if (x > App.screenWidth / 2) {
                tvHint.setBackground(App.getDrawableRes(R.drawable.article_record_hint_right_bg));
                tvHint.setX(x - UnitUtils.dp2px(App.getAppContext(), 206));
                tvHint.setY(y + UnitUtils.dp2px(App.getAppContext(), 4));
            } else {
                tvHint.setBackground(App.getDrawableRes(R.drawable.article_record_hint_bg));
                tvHint.setX(x + recordView.getWidth());
                tvHint.setY(y + UnitUtils.dp2px(App.getAppContext(), 4));
            }
        }
    }


    /**
     * Needs an article id. Any previous manager is paused and hidden first so an old and a new
     * manager never run together. The widget container stays invisible until the manager shows it.
     */
    private void setupRecordManager() {
        if (article == null || TextUtils.isEmpty(article.id))
            return;
        if (null != recordManager) {
            recordManager.pauseAndHide();
        }
        news_income_container.setVisibility(View.INVISIBLE);
        // Repeats the ctype check because switchArticle calls this for articles that were not seen
        // at creation.
        if (!isVideo) {
            isVideo = article.ctype == CTYPE_VIDEO;
        }
        // The manager gets the record, the widget container and two callbacks it uses to show the
        // start and end reading hints.
        recordManager = new ArticleRecordManager(getActivity(), isVideo, articleRecord, article.id,
                article.article_type, null, news_income_container, this::showReadHint, this::showReadHintEnd);
        recordManager.setSource(null);
        // Articles whose from value is 11 are reported complete immediately.
        if (article.from == 11) {
            recordManager.reportComplete(true);
        }
        recordManager.setWelfareCallback(new Runnable() {
            @Override
            public void run() {
            }
        });

        // Once the reward config arrives, checkClickHint loads or creates the stored record for
        // this article.
        ArticleRecordManager.fetchConfig(ArticleDetailFragment.this::checkClickHint);
    }

    private void showReadHint() {
        fixHintPosition(news_income_container, article_record_hint_text, R.string.article_record_hint_2, true);
    }

    private void showReadHintEnd() {
        fixHintPosition(news_income_container, article_record_hint_text, isVideo ? R.string.article_record_hint_5 : R.string.article_record_hint_3, false);
    }

    /**
     * Shows the first hint at most 5 times overall, and only while the reward is active. It then
     * loads this article's stored record, counts the visit and saves the record back
     * asynchronously.
     */
    private void checkClickHint() {
        if (recordManager.isRewardActive() && SPK.withinTimes("article_record_hint_1", 5)) {
            fixHintPosition(news_income_container, article_record_hint_text, R.string.article_record_hint_1, true);
        }
        // Visit limit from preference 173, defaulting to 5.
        final int clickLimit = PrefernceUtils.getIntOrDefault(173, 5);
        DbHelper.queryAsync(articleRecord, "article_id=?", new String[]{article.id}, null,
                list -> {
                    // A stored row becomes the live record with one more visit. Example: a stored
                    // click_times of 4 becomes 5, which meets the default limit of 5, so the end
                    // hint is shown if the reward is active.
                    if (!ListUtils.isEmpty(list)) {
                        articleRecord = (ArticleRecord) list.get(0);
                        ++articleRecord.click_times;
                        recordManager.setRecord(articleRecord);
                        if (articleRecord.click_times >= clickLimit && recordManager.isRewardActive()) {
                            if (isVideo)
                                fixHintPosition(news_income_container, article_record_hint_text, R.string.article_record_hint_5, false);
                            else
                                fixHintPosition(news_income_container, article_record_hint_text, R.string.article_record_hint_3, false);
                        }
                        recordManager.updateViews();
                        // When the row's click_times_hint flag is set, the manager also saves its
                        // progress.
                        if (articleRecord.click_times_hint) {
                            recordManager.saveProgress();
                        }
                    } else {
                        // First visit: a new record with click_times 1 tied to this article id;
                        // onResume needs that id before it resumes the manager.
                        articleRecord = new ArticleRecord();
                        ++articleRecord.click_times;
                        articleRecord.article_id = article.id;
                        recordManager.setRecord(articleRecord);
                        recordManager.updateViews();
                    }
                    recordManager.saveRecordAsync(articleRecord);
                },
                ArticleDetailFragment::logError);
    }

    private static void logError(Throwable e) {
        Logger.e(e, "");
    }

    /**
     * Loads another article into the existing web view. It resets the timer, prefetches the
     * thumbnail and rebuilds the share payload. signature still holds the previous value until
     * onArticleUrlResponse replaces shareInfo.
     */
    private void updateArticle(Article article) {
        if (article == null) {
            return;
        }
        this.article = article;
        articleTime = System.currentTimeMillis();

        final String thumb = this.article.thumb;
        if (!TextUtils.isEmpty(thumb)) {
            final File file = NetWorkConfig.getCacheFile(thumb);
            if (!file.exists()) {
                ArticleUtils.downloadThumb(thumb);
            }
        }
        this.shareInfo = new ShareInfo(this.article, NetWorkConfig.buildArticleShareUrl(this.article.id, signature), 0, TYPE_VIDEO_SHARE);
        this.prepareShareInfo(this.shareInfo);
        // Hides the comment count until applyArticleDetail fades the new count in.
        ViewCompat.setAlpha(mCommentCount, 0);
        // Tells loadArticleContent to reuse the clients and handlers already on the web view.
        pendingLoad = true;
        loadArticleContent();
        trackPageEvent("viewContentDetail");
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        // The image and text buttons share onClick. The close text bypasses web history and
        // fullscreen handling and finishes the activity directly.
        ivBack.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivTopCollect.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        iv_article_comment.setOnClickListener(this);
        fv_more.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvClose.setOnClickListener(this::onCloseClick);
        // The title bar's right button opens the font and day-mode settings dialog.
        getView().findViewById(R.id.titlebar_right).setOnClickListener(this);

        // The font-size prompt is shown to non-video articles while SPK has not recorded it as
        // shown, and is hidden after 5 seconds.
        if (article != null && article.ctype != CTYPE_VIDEO && !SPK.hasShown("PROMPT_FONT_SETTING")) {
            ivFontSettingPrompt.setVisibility(View.VISIBLE);
            ivFontSettingPrompt.postDelayed(this::hideFontPrompt, 5000);
        }
        //设置progressBar显示
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void onCloseClick(View v) {
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * 设置隐藏字体大小设置提示
     */
    private void hideFontPrompt() {
        // The delayed hide can run after the screen is closing, so it returns without touching the
        // view in that case.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        ivFontSettingPrompt.setVisibility(View.GONE);
    }


    /**
     * The comment count lives as a string in tvComment's tag. When isAddOne is set it is
     * incremented; a non-numeric tag prints the parse error and keeps the old value. The badge is
     * styled only for counts other than "0".
     */
    private void updateCommentBadge(boolean isAddOne) {
        String cmtCount = "0";
        if (tvComment.getTag() != null) {
            cmtCount = tvComment.getTag().toString();
        }
        if (TextUtils.isEmpty(cmtCount)) {
            cmtCount = "0";
        }
        if (isAddOne) {
            try {
                int i = Integer.parseInt(cmtCount);
                cmtCount = "" + (i + 1);
                tvComment.setTag(cmtCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(cmtCount) && !"0".equals(cmtCount)) {
            ivComment.setText(cmtCount);
            // Counts of one or two characters get extra horizontal padding. Example: "99" + 1
            // becomes "100", which has 3 characters, so only the vertical padding is set.
            if (cmtCount.length() < 3) {
                ivComment.setHorizontalPadding(UnitUtils.dp2px(getActivity(), 8));
                ivComment.setVerticalPadding(UnitUtils.dp2px(getActivity(), 10));
            } else {
                ivComment.setVerticalPadding(UnitUtils.dp2px(getActivity(), 10));
            }

            ivComment.setBadgerEnable(true);
            ivComment.setTextSize(UnitUtils.sp2px(getContext(), 10));
            ivComment.setTextLeftPadding(UnitUtils.dp2px(getContext(), 3));
            ivComment.setTextRightPadding(UnitUtils.dp2px(getContext(), 3));
            ivComment.setTextColor(getResources().getColor(com.woodys.core.R.color.white));
            ivComment.setBadgerDrawable(getResources().getDrawable(R.drawable.red_oval_filter2));
            ivComment.setBadgerHeight(UnitUtils.dp2px(getActivity(), 7));
        }
    }

    /**
     * 加载内容
     */
    private void loadArticleContent() {
        // Needs an article id and a web view; with either missing nothing is loaded or requested.
        if (article == null || TextUtils.isEmpty(article.id) || webView == null)
            return;

        String url = article.url;
        webView.setServerUrl(StringUtils.getServerUrl(article.url));
        //加载webView数据
        if (!pendingLoad) {
            setupWebViewClient(webView);
            setupChromeClient(webView, url, mProgressBar, () -> onPageLoaded(url));
            WebViewUtils.applyWebSettings(webView, false);
            // Text size comes from preference 10, default 1; onFontSizeSelected writes the same
            // key.
            WebViewUtils.setTextSize(webView, PrefernceUtils.getIntOrDefault(10, 1));
            // Native mode turns off the hardware layer and drawing cache inside the scrolling
            // pager. Plain pages above KitKat use a hardware layer.
            if (useNativeDetail) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                webView.setDrawingCacheEnabled(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            // Video-article pages (type 5) may start media without a tap, but only on Wi-Fi.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && article.article_type == 5) {
                if (RxHttp.isWIFI(App.getAppContext()))
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            WebViewUtils.bindDownloadListener(getActivity(), webView);
            registerJsHandlers();
        }
        // Cleared before the URL loads, so a later switch is the only thing that sets it again.
        pendingLoad = false;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, article.article_type == 0);
        }
        // Article metadata is requested in parallel with the page itself.
        loadArticleData(article.id);
    }

    /**
     * Marks the URL in flagMap so onProgressChanged runs this only once per URL, and logs the load
     * time. Example: articleTime 1000 and now 2500 gives 1500 ms.
     */
    private void onPageLoaded(String url) {
        WebViewUtils.flagMap.put(url, true);
        Loger.e("线上加载:" + url + " \n用时:" + (System.currentTimeMillis() - articleTime));
    }

    /**
     * 加载简介、分享数等数据
     */
    private void loadArticleData(String articleId) {
        // When the stored VIDEO_TYPE is "2" and the article is a type 5 video, the fuller
        // haotu_article_data request carries the title, URL, thumbnail, behot_time divided by 1000
        // and video_time. Its response handler then asks for the share URL.
        boolean isAdSource = "2".equals(SP2Util.getString("VIDEO_TYPE"));
        if (isAdSource && article.article_type == 5
                && article.ctype == CTYPE_VIDEO) {
            RxHttp.call(this, "haotu_article_data", response -> onArticleDataFallbackResponse(articleId, response), (isNetWorkError, e) -> onArticleDataFallbackError(articleId, isNetWorkError, e), articleId, article.catid,
                    lookFrom, 1, article.title, article.url, article.thumb, article.behot_time / 1000L, article.video_time);
            return;
        }

        // Normal articles request article_data and the share URL at the same time.
        if (!TextUtils.isEmpty(articleId)) {
            RxHttp.call(this, "article_data", response -> onArticleDataResponse(articleId, response), (isNetworkError, e) -> onArticleDataError(articleId, isNetworkError, e), articleId, article.catid,
                    lookFrom, 1);
            requestArticleUrl();
        }

    }

    /**
     * Ignores responses that arrive after the fragment has left its activity. A failed or
     * unsuccessful response is retried once; after that the share and bottom bars are hidden.
     */
    private void onArticleDataFallbackResponse(String articleId, HttpResponse response) {
        if (getActivity() == null) {
            return;
        }
        ArticleDetail articleDetail = JsonUtils.fromJson(response.result, ArticleDetail.class);
        if (articleDetail == null || !articleDetail.success) {
            if (!retried) {
                retried = true;
                loadArticleData(articleId);
            } else {
                fv_more.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
            }
            return;
        }

        // A server-provided article_id replaces the local id and sets article_type to 0. Later
        // requests, shares, comments and the read-time report then use the new id.
        if (!TextUtils.isEmpty(articleDetail.article_id)) {
            article.id = articleDetail.article_id;
            article.article_type = 0;
        }
        fv_more.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        applyArticleDetail(articleId, articleDetail);
        requestArticleUrl();
        // Caches the article under its page URL for the onPageFinished check.
        articleCache.put(article.url, article);
    }

    /**
     * Network or server errors also get one retry, and then the bars are hidden.
     */
    private void onArticleDataFallbackError(String articleId, boolean isNetWorkError, HttpException e) {
        if (!retried) {
            retried = true;
            loadArticleData(articleId);
        } else {
            fv_more.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Unsuccessful article_data responses are retried once; unlike the fallback request, the bars
     * stay visible afterwards.
     */
    private void onArticleDataResponse(final String articleId, HttpResponse response) {
        if (getActivity() == null) {
            return;
        }
        ArticleDetail articleDetail = JsonUtils.fromJson(response.result, ArticleDetail.class);
        if (articleDetail == null || !articleDetail.success) {
            if (!retried) {
                retried = true;
                loadArticleData(articleId);
            }
            return;
        }
        articleCache.put(article.url, article);
        applyArticleDetail(articleId, articleDetail);
    }

    private void onArticleDataError(String articleId, boolean isNetWorkError, HttpException e) {
        if (!retried) {
            retried = true;
            loadArticleData(articleId);
        }
    }

    /**
     * Applies the server's view of the article. The collect buttons follow the favorite flag "1",
     * the comment count fades in unless it is "0", and share URLs are overwritten only when
     * present. The share-way flags and description are overwritten as received.
     * onArticleUrlResponse also writes share_url and share_to_other_url, so whichever response
     * arrives last wins.
     */
    private void applyArticleDetail(String articleId, ArticleDetail articleDetail) {
        rewardAd = articleDetail.isRewardAd();

        rid = articleDetail.rid;
        Loger.e(this, "加载文章相关数据成功:" + article.title + " id:" + articleId);
        //设置是否收藏 true 标识收藏
        if (articleDetail.favorite != null && "1".equals(articleDetail.favorite.flag)) {
            ivCollect.setSelected(collected = true);
            ivTopCollect.setSelected(collected = true);
        } else {
            ivCollect.setSelected(collected = false);
            ivTopCollect.setSelected(collected = false);
        }
        //设置评论数
        if (articleDetail.cmt != null && !"0".equals(articleDetail.cmt.cmt_num)) {
            mCommentCount.setText(articleDetail.cmt.cmt_num);
            ViewCompat.animate(mCommentCount).alpha(1).setDuration(300);
        }
        // The tag feeds updateCommentBadge; empty or "0" counts store "0" so no badge is drawn.
        if (articleDetail.cmt != null && !TextUtils.isEmpty(articleDetail.cmt.cmt_num) && !"0".equals(articleDetail.cmt.cmt_num)) {
            tvComment.setTag(articleDetail.cmt.cmt_num);
        } else {
            tvComment.setTag("0");
        }
        if (!TextUtils.isEmpty(articleDetail.share_wx_url)) {
            article.share_url = articleDetail.share_wx_url;
        }
        if (!TextUtils.isEmpty(articleDetail.share_url)) {
            article.share_to_other_url = articleDetail.share_url;
        }
        article.share_way_wechat = articleDetail.share_way_wechat;
        article.share_way_wechat_timeline = articleDetail.share_way_wechat_timeline;
        article.description = articleDetail.description;

        updateCommentBadge(false);
    }

    /**
     * Public because it takes any BridgeWebView, but it reads this fragment's article and
     * recordManager fields.
     */
    public void setupWebViewClient(BridgeWebView wv) {
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // On Wi-Fi, type 5 pages try to start their first video element 500 ms after the
                // page finishes.
                if (article.article_type == 5 && RxHttp.isWIFI(App.getAppContext())) {
                    webView.postDelayed(() -> playVideo(webView), 500);
                }
                // If the finished URL was cached for an article with a different id, that
                // article's data is fetched again and the cache entry is consumed.
                Article cachedArticle = articleCache.get(url);
                if (cachedArticle != null && !TextUtils.isEmpty(cachedArticle.id) && (article == null || !cachedArticle.id.equals(article.id))) {
                    loadArticleData(cachedArticle.id);
                    articleCache.remove(url);
                }
            }

            // Builds a javascript: URL that plays the first video tag when the page has one;
            // loading it runs the script in the current page.
            private void playVideo(final WebView webView) {
                String videoJs = "javascript:";
                {
                    String jsFunction = "var video = document.getElementsByTagName('video')[0];";
                    jsFunction += "if (video != undefined) {";
                    jsFunction += "video.play();";
                    jsFunction += "}";
                    videoJs = videoJs + jsFunction;
                }
                webView.loadUrl(videoJs);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            /**
             * 加载错误
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error overlay; failed images or scripts inside
                // the page do not.
                if (request.isForMainFrame()) {
                    showLoadError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e("onReceivedError des-> %s errorCode-> %s", description, errorCode);
                // On API 23 and later the default newer overload forwards main-frame errors to
                // this one through super, so returning here avoids showing the overlay twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                showLoadError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i("haotu shouldOverrideUrlLoading %s ", url);
                // Articles other than types 0 and 5 keep http and https links inside the web view
                // and count them as reading. Any other scheme goes to an external app, and
                // returning true stops the web view.
                if (article.article_type != 0 && article.article_type != 5) {
                    if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                        recordManager.start();
                    } else {
                        openExternalUrl(url);
                        return true;
                    }
                } else {
                    // For type 5, URLs containing one particular host always count as reward
                    // pages. Other URLs use the stored is_reward_haotu_ad flag, default false.
                    if (article.article_type == 5) {
                        if (!TextUtils.isEmpty(url) && url.contains("sv.yilan.tv")) {
                            rewardAd = true;
                        } else {
                            rewardAd = SP2Util.getBoolean("is_reward_haotu_ad", false);
                        }
                    }
                    // Empty or non-http URLs go to an external app. Http links stay in the web
                    // view only when pendingLoad or rewardAd allows it; otherwise they open in
                    // WebAdFragment and this load is cancelled.
                    if (TextUtils.isEmpty(url) || (!url.startsWith("http:") && !url.startsWith("https:"))) {
                        openExternalUrl(url);
                        return true;
                    } else if (pendingLoad || (recordManager != null && rewardAd)) {
                        recordManager.start();
                    } else {
                        openAdUrl(url);
                        return true;
                    }
                }
                return false;
            }

            /** 证书错误时取消加载 */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }


    /**
     * 检查网络连接
     */
    private void checkNetwork() {
        // Offline shows the retry overlay; otherwise the content container is shown.
        if (!NetCheckUtils.isConnected(getActivity())) {
            showLoadError();
        } else {
            mFrameView.setContainerShown(true);
        }
    }

    /**
     * 显示加载错误布局
     */
    private void showLoadError() {
        // Web callbacks can arrive after the views are gone, hence the null check.
        if (mFrameView == null) {
            return;
        }
        mFrameView.setRepeatShown(true);
        // Video screens removed the BELOW rule in setupNativeLayout; it is restored so the error
        // layout sits under the title bar.
        if (isVideo) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mFrameView.getLayoutParams();
            rlp.addRule(RelativeLayout.BELOW, R.id.new_title);
        }
        mFrameView.setRepeatRunnable(this::retryLoad);
    }

    /**
     * 重新加载
     */
    private void retryLoad() {
        // Retries the related list in native mode and reloads the page. If the device is still
        // offline, the retry overlay is shown again.
        if (useNativeDetail && relatedAdapter != null) {
            loadRelatedArticles(relatedAdapter);
        }
        if (webView != null) {
            webView.reload();
        }
        if (!NetCheckUtils.isConnected(getActivity())) {
            mFrameView.setRepeatShown(true);
        }
    }

    /**
     * 显示浏览器页面
     *
     * @param url
     */
    private void openAdUrl(String url) {
        // Records an ad click statistic with code 7 before opening the URL in WebAdFragment.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ServerUtils.collectAdStat(7, "click", 2, 0);
        MoreActivity.startFragment(getActivity(), WebAdFragment.class, bundle);
    }

    /**
     * 打开外部链接
     *
     * @param downloadUrl 外部链接
     */
    private void openExternalUrl(String downloadUrl) {
        // Hands the URL to whatever app handles it, in a new task. Parse failures or a missing
        // handler are printed and otherwise ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the chrome client that reports progress and handles fullscreen video in
     * videoLayout. The client is built around the webView field rather than the wv argument.
     */
    public void setupChromeClient(BridgeWebView wv, final String url, final ProgressBar pb, final Runnable r) {
        wv.setWebChromeClient(chromeClient = new SSWebChromeClient(videoLayout, webView) {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Adds 10 to the reported progress so the bar moves early. Example: 61 becomes 71,
                // which passes 70, so onPageLoaded runs if flagMap has no entry for this URL yet.
                int progress = newProgress + 10;
                final Boolean result = WebViewUtils.flagMap.get(url);
                if (result == null && progress > 70 && r != null) {
                    r.run();
                }
                // The bar only moves forward, so a lower report after a redirect does not pull it
                // back.
                if (pb.getProgress() < progress) {
                    pb.setProgress(progress);
                }
                // Above 85 the content container is shown, and the related list is requested once
                // when it is still empty.
                if (progress > 85) {
                    if (!mFrameView.isStateShown(0)) {
                        mFrameView.setContainerShown(true);
                    }
                    // 加载相关推荐
                    if (relatedAdapter != null && relatedAdapter.isEmpty() && !relatedLoaded) {
                        relatedLoaded = true;
                        loadRelatedArticles(relatedAdapter);
                    }
                }
                // At 95 or more the bar fades out; a raw value of 85 already reaches 95.
                if (progress >= 95) {
                    ViewCompat.animate(pb).alpha(0).setDuration(300);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Pop-up windows opened by a user tap get a throwaway WebView. Its first http
                // navigation opens in WebAdFragment with ad statistic code 4, and the throwaway
                // view is then destroyed.
                if (!isDialog && isUserGesture) {
                    final WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (getActivity() != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                ServerUtils.collectAdStat(4, "click", 2, 0);
                                MoreActivity.startFragment(getActivity(), WebAdFragment.class, bundle);
                                newWebView.destroy();
                            }
                            // Returning true keeps every URL out of the throwaway view, including
                            // non-http ones that are simply dropped.
                            return true;
                        }
                    });
                    // The new view has to be handed back through the transport message so the web
                    // view routes the pop-up's URL to it.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
                // Dialog windows and pop-ups without a user gesture fall back to the default
                // handling, which creates no window.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        });
    }

    /**
     * The handler names are the API the page's JavaScript calls; each receives the page's data
     * string and a reply callback. Only relevantComment and getScreenSize reply to the page.
     */
    private void registerJsHandlers() {
        webView.registerHandler("openSourceUrl", this::openSourceUrl);
        webView.registerHandler("openWebUrl", this::openWebUrl);
        webView.registerHandler("openArticle", this::openArticleFromJs);
        webView.registerHandler("downloadApp", this::downloadAppFromJs);
        webView.registerHandler("jumpToChannel", this::jumpToChannel);
        webView.registerHandler("userAddMoney", ArticleDetailFragment::showUserMoney);
        webView.registerHandler("shareWxf", this::shareToWeixinFriend);
        webView.registerHandler("shareWxhy", this::shareToWeixinTimeline);
        webView.registerHandler("shareQzone", this::shareToQzone);
        webView.registerHandler("shareQqhy", this::shareToQq);
        webView.registerHandler("articleInfo", this::setArticleInfo);
        webView.registerHandler("relevantComment", this::showRelevantComment);
        webView.registerHandler("openArticleComment", this::openArticleComment);
        webView.registerHandler("onImgClick", this::onImageClick);
        webView.registerHandler("openShare", this::openShare);
        webView.registerHandler("login", this::loginFromJs);
        webView.registerHandler("share2WeChatTimelineByOneKey", this::shareWeixinTimelineOneKey);
        webView.registerHandler("share2WeChatFriendsByOneKey", this::shareWeixinFriendOneKey);
        webView.registerHandler("shareQhyPic", this::shareQqPic);
        webView.registerHandler("systemShare", this::systemShare);
        webView.registerHandler("openNewUrl", this::openNewUrl);
        webView.registerHandler("shareMiniProgram", this::shareMiniProgram);
        webView.registerHandler("toPostComment", this::toPostComment);
        webView.registerHandler("getScreenSize", ArticleDetailFragment::getScreenSize);
        webView.registerHandler("mystery_callback", this::onMysteryCallback);
    }

    /**
     * The page sends the URL itself as the data string, and it opens with an empty title.
     */
    private void openSourceUrl(String s, CallBackFunction function) {
        Context context = getContext();
        WebViewFragment.toWeb(context, "", s);
    }

    /**
     * Expects JSON with title, url and thumb. URLs that are missing or do not begin with "http"
     * (https included) are ignored.
     */
    private void openWebUrl(String s, CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(s);
        if (params == null) return;
        String title = params.get("title");
        String url = params.get("url");
        String thumb = params.get("thumb");
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("webview_thumb", thumb);
        MoreActivity.startFragment(getActivity(), WebViewFragment.class, bundle);
    }

    /**
     * The data is an Article in JSON, routed through the same in-place or new-screen rules as a
     * list tap.
     */
    private void openArticleFromJs(String s, CallBackFunction function) {
        if (s == null)
            return;
        Article article = JsonUtils.fromJson(s, Article.class);
        if (article != null) {
            onArticleClick(article);
        }
    }

    /**
     * Downloads are tagged with from 4 and an ad click statistic. The confirmation toast appears
     * only on Wi-Fi, but the download starts either way.
     */
    private void downloadAppFromJs(String s, CallBackFunction function) {
        if (s == null)
            return;
        SpreadApp spreadApp = JsonUtils.fromJson(s, SpreadApp.class);
        if (spreadApp != null && !TextUtils.isEmpty(spreadApp.url)) {
            spreadApp.from = 4;
            if (HttpManager.isWifiConnected(getActivity())) {
                ToastUtils.showToast(App.getFormattedString(R.string.download_app, spreadApp.title));
            }
            DownManager.download(getActivity(), spreadApp);
            ServerUtils.collectAdStat(4, "click", 1, spreadApp.id);
        }
    }

    /**
     * Needs a positive catid. Returns to MainActivity with CLEAR_TOP and then posts
     * ChannelSelectedEvent so the main screen can switch channel.
     */
    private void jumpToChannel(String s, CallBackFunction function) {
        if (getActivity() == null) {
            return;
        }
        Map<String, String> params = JsonUtils.toMap(s);
        if (params == null) {
            return;
        }
        if (!params.containsKey("catid")) {
            return;
        }
        int catid = BaseDataParse.toInt(params.get("catid"));
        if (catid <= 0) {
            return;
        }
        final Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BusProvider.post(new ChannelSelectedEvent(catid));
    }

    /**
     * Shows the action and score on two lines. Example: action "Read" and score "10" show
     * "Read\n+10".
     */
    private static void showUserMoney(String s, CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(s);
        if (params == null) {
            return;
        }
        String score = params.get("score");
        String tip = params.get("action");
        String showToast = tip + "\n+" + score;
        ToastUtils.showColdToast(showToast);
    }

    /**
     * Needs a logged-in user. After ShareUtils.prepareShare, which takes preferences 112, 116 and
     * 111 with the article id, the page's payload is shared with scene 1 and reported as
     * WEIXIN_CIRCLE.
     */
    private void shareToWeixinFriend(String s, CallBackFunction function) {
        if (!App.isLoggedIn()) {
            LoginActivity.startLogin(getActivity());
            return;
        }
        reportShareEvent();
        ShareUtils.prepareShare(PrefernceUtils.getIntOrDefault(112, 5),
                PrefernceUtils.getIntOrDefault(116, 10),
                PrefernceUtils.getIntOrDefault(111, 0), article.id, 1, userInfo -> shareWeixinCircleWithInfo(s, userInfo));
    }

    private void shareWeixinCircleWithInfo(String s, UserInfo userInfo) {
        ShareInfo shareInfo = parseShareInfo(s);
        if (shareInfo == null)
            return;
        ArticleUtils.reportShare(shareInfo.id, "WEIXIN_CIRCLE", shareInfo.from, null);
        weixinShare.share(getActivity(), 1, shareInfo, this::recordWeixinShare);
        new ShareRecord(Long.valueOf(App.getUid()), article.id, 1).save();
    }

    private void recordWeixinShare() {
        ArticleUtils.reportShare(article.id, "WEIXIN_CIRCLE", article.from, null);
        new ShareRecord(Long.valueOf(App.getUid()), article.id, 1).save();
    }

    /**
     * Needs a logged-in user; shares the page's payload with scene 2, reported as WEIXIN.
     */
    private void shareToWeixinTimeline(String s, CallBackFunction function) {
        if (!App.isLoggedIn()) {
            LoginActivity.startLogin(getActivity());
            return;
        }
        reportShareEvent();
        ShareInfo shareInfo = parseShareInfo(s);
        if (shareInfo == null)
            return;
        ArticleUtils.reportShare(shareInfo.id, "WEIXIN", shareInfo.from, null);
        weixinShare.share(getActivity(), 2, shareInfo, this::recordWeixinCircleShare);

    }

    private void recordWeixinCircleShare() {
        ArticleUtils.reportShare(article.id, "WEIXIN_CIRCLE", article.from, null);
    }

    private void shareToQzone(String s, CallBackFunction function) {
        shareWithPlatform(s, "QZONE");
    }

    private void shareToQq(String s, CallBackFunction function) {
        shareWithPlatform(s, "QQ");
    }

    /**
     * Only stores the text; shareArticle uses it later as the share description.
     */
    private void setArticleInfo(String s, CallBackFunction function) {
        shareText = s;
    }

    /**
     * Opens a reply dialog for the given comment. When the post succeeds, the new comment's id is
     * sent back to the page through the reply callback.
     */
    private void showRelevantComment(String s, CallBackFunction function) {
        if (s == null)
            return;
        RelevantComment relevantComment = JsonUtils.fromJson(s, RelevantComment.class);
        if (relevantComment != null) {
            showCommentPost(relevantComment, new RunTaskListener<String>() {

                @Override
                public void onError() {

                }

                @Override
                public void onResult(String api_id) {
                    if (api_id != null) {
                        function.onCallBack(api_id);
                    }
                }
            });
        }
    }

    private void openArticleComment(String s, CallBackFunction function) {
        openComments(article.id);
    }

    /**
     * Expects a JSON urls list and a pos index, and opens the image viewer from the web view at
     * that position.
     */
    private void onImageClick(String s, CallBackFunction function) {
        Map<String, String> params = JsonUtils.toMap(s);
        if (params == null) {
            return;
        }
        ArrayList<String> urls = JsonUtils.toList(params.get("urls"), String.class);
        if (urls != null && urls.size() > 0) {
            int pos = Integer.valueOf(params.get("pos"));
            ImageUtils.openImages(this, webView, urls, pos);
        }
    }

    private void openShare(String s, CallBackFunction function) {
        onShareClick();
    }

    private void loginFromJs(String s, CallBackFunction function) {
        if (App.isLoggedIn()) {
            ToastUtils.showToastById(R.string.has_join_activity);
        } else {
            LoginActivity.startLogin(getActivity());
        }
    }

    /**
     * Shares with scene 1 without a login check or completion callback.
     */
    private void shareWeixinTimelineOneKey(String s, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(s);
        if (shareInfo != null) {
            ArticleUtils.reportShare(shareInfo.id, "WEIXIN_CIRCLE", shareInfo.from, null);
            weixinShare.shareOneKey(getActivity(), 1, shareInfo, null);
        }
    }

    private void shareWeixinFriendOneKey(String s, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(s);
        if (shareInfo != null) {
            ArticleUtils.reportShare(shareInfo.id, "WEIXIN", shareInfo.from, null);
            weixinShare.shareOneKey(getActivity(), 2, shareInfo, null);
        }
    }

    /**
     * Shares the parsed payload through qqShare with type 10; a failure shows the share_fail
     * toast.
     */
    private void shareQqPic(String s, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(s);
        if (shareInfo != null) {
            ArticleUtils.reportShare(shareInfo.id, "QQ", shareInfo.from, null);
            qqShare.setAuthListener(new AuthListener() {

                @Override
                public void onComplete(Object data) {
                }

                @Override
                public void onFail(boolean cancle, Exception exception) {
                    ToastUtils.showToastById(R.string.share_fail);
                }
            });
            ArticleUtils.reportShare(shareInfo.id, "QQ", shareInfo.from, null);
            qqShare.share(getActivity(), 10, shareInfo, null);
        }
    }

    /**
     * Sends the raw data string to the system share sheet as plain text. If no app can handle it,
     * the error is printed and nothing else happens.
     */
    private void systemShare(String s, CallBackFunction function) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, s);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Http and https URLs load in this same web view and count as reading. Other URLs go to an
     * external app. Malformed JSON is printed and ignored.
     */
    private void openNewUrl(String s, CallBackFunction function) {
        try {
            Map<String, String> params = JsonUtils.toMap(s);
            String url = params.get("url");
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                recordManager.start();
                webView.loadUrl(url);
            } else {
                openExternalUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the parsed payload with scene 2 and no callback.
     */
    private void shareMiniProgram(String s, CallBackFunction function) {
        ShareInfo shareInfo = parseShareInfo(s);

        if (shareInfo == null)
            return;

        weixinShare.share(getActivity(), 2, shareInfo, null);
    }

    private void toPostComment(String s, CallBackFunction function) {
        openCommentDialog();
    }

    /**
     * Replies with the screen size truncated to whole pixels, for example
     * {"width":1080,"height":1920}.
     */
    private static void getScreenSize(String data, CallBackFunction function) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("width", (int) App.screenWidth);
        jsonObject.addProperty("height", (int) App.screenHeight);
        function.onCallBack(jsonObject.toString());
    }

    /**
     * Sends task_id and task_num to mystery_callback. The reward score from the response is
     * toasted, and failures show a contact-support toast.
     */
    private void onMysteryCallback(String data, CallBackFunction function) {
        try {
            Map<String, String> params = JsonUtils.toMap(data);
            String task_id = params.get("task_id");
            String task_nid = params.get("task_num");
            RxHttp.call(ArticleDetailFragment.this, "mystery_callback", response -> onMysteryResponse(response), (isNetworkError, he) -> onMysteryError(isNetworkError, he), task_id, task_nid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onMysteryResponse(HttpResponse response) {
        // The score is read from the response's itemValue JSON; an empty score shows no toast.
        String num = ObjectUtils.toStringOrEmpty(JsonUtils.toMap(response.itemValue).get("score"));
        if (!TextUtils.isEmpty(num)) {
            ToastUtils.showCoinToast(num, "");
        }
    }

    private static void onMysteryError(boolean isNetworkError, HttpException he) {
        ToastUtils.showToast("领取失败，请联系客服");
        Logcat.printError(he, "领取失败");
    }


    /**
     * Asks for login while the prompt_article_detail_login flag is on. Otherwise it reports the
     * share, and qqShare uses type 5 for "QQ" and 4 for QZONE. The completion report uses this
     * fragment's article id and from value.
     */
    private void shareWithPlatform(String s, String platform) {
        if (SPK.isEnabled("prompt_article_detail_login")) {
            LoginActivity.startLogin(getActivity());
            return;
        }
        reportShareEvent();
        ShareInfo shareInfo = parseShareInfo(s);
        if (shareInfo != null) {
            ArticleUtils.reportShare(shareInfo.id, platform, shareInfo.from, null);
        }
        qqShare.setAuthListener(new AuthListener() {

            @Override
            public void onComplete(Object data) {
                ArticleUtils.reportShareResult(article.id, platform, article.from, null);
            }

            @Override
            public void onFail(boolean cancle, Exception exception) {
            }
        });
        qqShare.share(getActivity(), platform.equals("QQ") ? 5 : 4, shareInfo, null);
    }

    /**
     * Empty data returns the default payload. Otherwise the parsed JSON is completed from the
     * default: empty title, description, thumbnail, url and share_friend_url are copied, the id
     * falls back to the article's and a from of 0 becomes 4. Example: {"title":"A"} keeps "A" and
     * takes everything else from the default. Unparseable JSON returns null.
     */
    private ShareInfo parseShareInfo(String s) {
        ShareInfo shareInfo = this.shareInfo;
        if (!TextUtils.isEmpty(s)) {
            shareInfo = JsonUtils.fromJson(s, ShareInfo.class);
            if (shareInfo != null && this.shareInfo != null) {
                if (TextUtils.isEmpty(shareInfo.title)) {
                    shareInfo.title = this.shareInfo.title;
                }
                if (TextUtils.isEmpty(shareInfo.description)) {
                    shareInfo.description = this.shareInfo.description;
                }
                if (TextUtils.isEmpty(shareInfo.id) && article != null) {
                    shareInfo.id = article.id;
                }
                if (shareInfo.from == 0) {
                    shareInfo.from = 4;
                }
                if (TextUtils.isEmpty(shareInfo.thumb)) {
                    shareInfo.thumb = this.shareInfo.thumb;
                } else {
                    final String thumb = shareInfo.thumb;
                    if (!TextUtils.isEmpty(thumb)) {
                        final File file = NetWorkConfig.getCacheFile(thumb);
                        if (!file.exists()) {
                            ArticleUtils.downloadThumb(thumb);
                        }
                    }
                }
                if (TextUtils.isEmpty(shareInfo.url)) {
                    shareInfo.url = this.shareInfo.url;
                }
                if (TextUtils.isEmpty(shareInfo.share_friend_url)) {
                    shareInfo.share_friend_url = this.shareInfo.share_friend_url;
                }
            }
        }
        return shareInfo;
    }


    /**
     * Opens the comment list with the article, the signature and the current collect state.
     */
    private void openComments(String articleid) {
        Bundle bundle = new Bundle();
        bundle.putString("articleid", articleid);
        bundle.putString("null", null);
        bundle.putString("signature", this.signature);
        bundle.putBoolean("isCollected", collected);
        bundle.putParcelable("article", article);
        MoreActivity.startFragment(getActivity(), ArticleCommentFragment.class, bundle);
    }

    private void onArticleClick(final Article a) {
        if (a != null) {
            //判断是否是广告标签
            if (!TextUtils.isEmpty(a.ad_label)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", a.title);
                bundle.putString("url", a.url);
                MoreActivity.startFragment(getActivity(), WebAdFragment.class, bundle);
                ServerUtils.collectAdStat(6, "click", 1, a.ad_id);
            } else {
                // Text articles open a new screen while fewer than 3 article URLs are registered.
                // Past that depth, native pages close the last activity before opening the new
                // one, and everything else switches in place. Video screens always switch in
                // place.
                if (!isVideo && urlHistory.size() < 3) {
                    openArticleActivity(a);

                } else {
                    if (!isVideo && useNativeDetail) {
                        ActivityManager.getInstance().finishLast();
                        openArticleActivity(a);
                    } else {
                        switchArticle(a);
                    }
                }
            }
        }
    }

    private void openArticleActivity(Article a) {
        Bundle bundle = new Bundle();
        // Sets from to 4 on the tapped article before passing it on; the new screen gets isVideo
        // and a start time.
        a.from = 4;
        bundle.putParcelable("item", a);
        bundle.putBoolean("isVideo", isVideo);
        bundle.putLong("time", System.currentTimeMillis());
        WebViewActivity.startArticleForResult(this, bundle, articleRequestCode);
    }

    /**
     * Swaps this screen to another article. The old URL leaves the shared history and flagMap, the
     * new URL is registered, the comment badge is cleared, the page reloads and a fresh record
     * manager is built.
     */
    private void switchArticle(final Article a) {
        if (article != null && !TextUtils.isEmpty(article.url)) {
            urlHistory.remove(article.url);
            WebViewUtils.flagMap.remove(article.url);
        }
        article = a;
        urlHistory.add(a.url);
        ivComment.setText("");
        this.updateArticle(a);
        articleRecord = new ArticleRecord();
        setupRecordManager();
    }

    private void showCommentPost(final RelevantComment comment, final RunTaskListener listener) {
        // The dialog is built on the UI thread, after the fragment checks it still has an
        // activity.
        RunUtils.runOnUiThread(() -> this.createCommentDialog(listener, comment));
    }

    private void createCommentDialog(final RunTaskListener listener, final RelevantComment comment) {
        if (getActivity() == null) {
            return;
        }
        // Replies go to the related comment's id, and its nickname is appended to the hint.
        final CommentDialog commentDialog = new CommentDialog(getActivity(), (d, pb, text) -> this.submitComment(listener, comment, d, pb, text));
        commentDialog.setHint(App.getFormattedString(R.string.postcomment) + comment.nickname);
        commentDialog.show();
    }

    private void submitComment(final RunTaskListener listener, final RelevantComment comment, final CommentDialog d, final ProgressBar pb, final String text) {
        this.postComment(d, pb, listener, comment.id, text);
    }


    /**
     * Needs a logged-in user id and an article; failures are ignored.
     */
    private void requestArticleUrl() {
        final String uid = App.getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (article == null) {
            return;
        }
        RxHttp.call(ArticleDetailFragment.this, "article_geturl", response -> onArticleUrlResponse(response), (isNetworkError, he) -> ignoreError(isNetworkError, he), article.id, uid);
    }

    private void onArticleUrlResponse(HttpResponse response) {
        if (getActivity() == null) {
            return;
        }
        try {
            // Takes the signature and share URLs from the response. Each share-way flag defaults
            // to 0 when missing or unparseable. shareInfo is rebuilt so later shares carry the new
            // signature. Any parse failure is printed and the earlier values stay.
            Map<String, String> maps = JsonUtils.toMap(response.itemValue);
            signature = maps.get("signature");
            article.share_url = maps.get("share_wx_url");
            article.share_to_other_url = maps.get("share_url");
            article.share_friend_url = maps.get("share_friend_url");
            article.share_way_wechat_timeline = BaseDataParse.toIntOrDefault(maps.get("share_way_wechat_timeline"), 0);
            article.share_way_wechat = BaseDataParse.toIntOrDefault(maps.get("share_way_wechat"), 0);
            article.share_way_qq = BaseDataParse.toIntOrDefault(maps.get("share_way_qq"), 0);
            article.share_way_qq_zone = BaseDataParse.toIntOrDefault(maps.get("share_way_qq_zone"), 0);

            this.shareInfo = new ShareInfo(article, NetWorkConfig.buildArticleShareUrl(article.id, signature), 0, TYPE_VIDEO_SHARE);

            RunUtils.runOnUiThread(() -> parseWebInfo(maps));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void parseWebInfo(Map<String, String> result) {
        Map<String, String> webInfo = JsonUtils.toMap(result.get("web_info"));
        String jsUrl = webInfo.get("url");
        String jsUserAgent = webInfo.get("icon");
    }

    @Override
    public void operate(final int action, final Bundle extra) {
        switch (action) {
            case BACK_ACTION_CODE:
                goBackOrFinish();
                break;

            default:
                break;
        }
    }

    /**
     * First press: steps back in the page if it has history. It shows the close text, resets the
     * collect buttons, hides the count and restarts reading. Second press: sets RESULT_OK and
     * finishes, even if more history remains. Example: after navigating A to B, one press returns
     * to A and the next closes the screen. An opener that started this screen with
     * articleRequestCode then finishes as well.
     */
    private void goBackOrFinish() {
        if (backCount > 0) {
            backCount = 0;
            getActivity().setResult(Activity.RESULT_OK);
            finishOrExitVideo();
            return;
        }
        ++backCount;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            tvClose.setVisibility(View.VISIBLE);
            ivCollect.setSelected(collected = false);
            ivTopCollect.setSelected(collected = false);
            ViewCompat.animate(mCommentCount).alpha(0);
            if (null != recordManager)
                recordManager.start();
        } else {
            finishOrExitVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Reading resumes only after checkClickHint has attached a record with an article id.
        if (null != recordManager && null != articleRecord.article_id) {
            recordManager.resume();
        }
        // Skips the first resume so the page is told about returns to the screen only.
        if (resumedOnce && webView != null) {
            webView.callHandler("webOnResume", null, null);
        } else {
            resumedOnce = true;
        }
        // Text articles refresh their share URL and signature on every resume.
        if (!isVideo) {
            requestArticleUrl();
        }
        // After the screen has been paused once, resuming inserts ads into the native related
        // list.
        if (hasPaused && relatedListView != null && relatedAdapter != null && useNativeDetail) {
            AdInsertHelper.getInstance().insertAds(compositeDisposable, relatedAdapter, relatedListView, isVideo, isVideo ? "VIDEO_ARTICLE" : "ARTICLE");
        }
        try {
            webView.onResume();
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        hasPaused = true;
        // Reading tracking is paused and hidden when the manager reports isEnabled as false.
        if (null != recordManager && !recordManager.isEnabled()) {
            recordManager.pauseAndHide();
        }
        try {
            webView.onPause();
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removes this screen's URL from the shared history so other screens see the correct
        // depth.
        if (article != null && !TextUtils.isEmpty(article.url)) {
            urlHistory.remove(article.url);
            WebViewUtils.flagMap.remove(article.url);
        }
        if (null != recordManager) {
            recordManager.finish();
        }
        RxHttp.dispose(this);
        PrefernceUtils.putBoolean(26, true);
        // Reports read time with the detail's rid when one was received.
        if (!TextUtils.isEmpty(rid)) {
            RxHttp.call(this, "article_count_time", rid, article.id);
        }
        // Releases any focus requested through the shared listener.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (webView != null) {
            webView.destroy();
        }
        trackPageEvent("exitContentDetail");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the login listener that shareArticle may have registered, and lets WebViewUtils
        // clear the web view after a delay.
        LoginSingleton.getInstance().clearListener();
        WebViewUtils.clearWebViewDelayed(webView);
        super.onDestroyView();
    }

    /**
     * While the screen is paused, losing audio focus triggers a new request, so page audio can
     * keep its claim on focus.
     */
    private void onAudioFocusChange(int focusChange) {
        if (paused && focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            requestAudioFocus();
        }
    }

    /**
     * Asks for transient focus on the music stream; the result is only logged.
     */
    private void requestAudioFocus() {
        if (audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.d("audio focus been granted");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                this.onShareClick();
                break;
            case R.id.titlebar_back:
            case R.id.titlebar_home:
            case R.id.iv_back_533:
                operate(BACK_ACTION_CODE, null);
                break;
            case 7:
            case R.id.iv_collect:
            case R.id.iv_top_collect: {
                onCollectClick();
                break;
            }
            case 5:
            case R.id.fv_more:
            case R.id.iv_share: {
                this.onShareClick();
                break;
            }
            case R.id.titlebar_right: {
                showSettingDialog();
                break;
            }
            // Writing a comment needs login; otherwise a toast is shown and the login flow starts
            // without a listener.
            case R.id.iv_article_comment:
            case R.id.tv_comment: {
                if (App.isLoggedIn()) {
                    openCommentDialog();
                } else {
                    ToastUtils.showToast("需要登录后才能评论哦~");
                    LoginHelper.startLoginWithListener(getContext(), null);
                }
                break;
            }
            case R.id.iv_comment: {
                this.openComments(article.id);
                break;
            }

            default:
                break;
        }
    }

    private void openCommentDialog() {
        // Top-level comments post with comment id "-1"; on success the page's addCommentNew
        // handler receives the new comment's id.
        new CommentDialog(getActivity(), (d, pb, text) -> onCommentSubmit(d, pb, text)).show();
    }

    private void onCommentSubmit(CommentDialog d, ProgressBar pb, String text) {
        this.postComment(d, pb, new RunTaskListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onResult(Object api_id) {
                if (api_id != null) {
                    webView.callHandler("addCommentNew", api_id.toString(), null);
                }
            }
        }, "-1", text);
    }

    /**
     * The dialog's first callback sets the font size and the second toggles day mode.
     */
    private void showSettingDialog() {
        if (getActivity() == null) {
            return;
        }
        new ArticleSettingDialog(getActivity(), this::onFontSizeSelected, isSelcted -> setDayMode(isSelcted)).show();
    }

    /**
     * Saves the size under preference 10, which loadArticleContent reads, applies it now and
     * broadcasts FontSizeChangeEvent.
     */
    private void onFontSizeSelected(int size, String text) {
        PrefernceUtils.putInt(10, size);
        WebViewUtils.setTextSize(webView, size);
        BusProvider.post(new FontSizeChangeEvent());
    }

    /**
     * A selected switch sends 0 to the page's article.setDayMode and a cleared one sends 1.
     */
    private void setDayMode(Boolean isSelcted) {
        int nightMode = !isSelcted ? 1 : 0;
        webView.loadUrl(String.format("javascript:article.setDayMode(%d);", nightMode));
    }

    /**
     * Posts a comment for the current article and handles both outcomes with the dialog and
     * progress bar passed in.
     */
    private void postComment(final Dialog d, final ProgressBar pb, final RunTaskListener l, String comment_id, String text) {
        RxHttp.call(this, "post_comment", new Action1() {
            @Override
            public void call(Object o) {
                onResponse((HttpResponse) o);
            }

            public void onResponse(HttpResponse response) {
                if (getActivity() == null) {
                    return;
                }
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                Map<String, String> params = response.params;
                // Success needs both the success flag and params. It shows the score toast, closes
                // the dialog, passes itemValue to the listener and adds one to the badge.
                if (response.success && params != null) {
                    int score = JsonUtils.toInt(params.get("score"));
                    ToastUtils.showScoreToast(getActivity(), score);
                    if (d != null) {
                        d.dismiss();
                    }
                    if (null != l) {
                        l.onResult(response.itemValue);
                    }
                    updateCommentBadge(true);
                } else {
                    // A rejected post reports null to the listener and posts ButtonStateEvent(1,
                    // true), leaving the dialog open.
                    if (null != l) {
                        l.onResult(null);
                    }
                    BusProvider.post(new ButtonStateEvent(1, true));
                }
            }
        }, new HttpAction() {
            @Override
            public void call(boolean isNetworkError, HttpException he) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                if (null != l) {
                    l.onError();
                }
                // Network errors keep the dialog open for another try. Other errors show the
                // server message or a generic failure and close the dialog.
                if (isNetworkError) {
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToast(App.getFormattedString(R.string.no_network));
                } else {
                    String message = he.message;
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(message);
                    } else {
                        ToastUtils.showToast(App.getFormattedString(R.string.comment_post_fail));
                    }
                    if (d != null) {
                        d.dismiss();
                    }
                }
            }
        }, article.id, comment_id, text, "", null);
    }

    /**
     * Logged-in users toggle the favorite straight away; others are sent to login with
     * REQUEST_LOGIN, and onActivityResult completes the action.
     */
    private void onCollectClick() {
        if (App.isLoggedIn()) {
            loadCollectStatus();
        } else {
            ToastUtils.showToast("需要登录后才可以收藏哦~");
            LoginActivity.startLoginFromFragment(this, REQUEST_LOGIN);
        }
    }

    /**
     * 点击分享.
     */
    private void onShareClick() {
        shareArticle(false);
    }

    int shareType = TYPE_VIDEO_SHARE;

    /**
     * isCollect selects share type 10 instead of the default. While the login prompt flag is on,
     * login is started with a listener that restarts the share once login reports back.
     */
    private void shareArticle(boolean isCollect) {
        shareType = isCollect ? 10 : TYPE_VIDEO_SHARE;

        if (SPK.isEnabled("prompt_article_detail_login")) {
            LoginActivity.startLogin(getActivity());
            LoginSingleton.getInstance().setListener(this::onLoginResult);
            return;
        }
        reportShareEvent();

        if (article == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo(article, NetWorkConfig.buildArticleShareUrl(article.id, signature), 0, shareType);
        if (!TextUtils.isEmpty(shareText)) {
            // Removes every space and other whitespace from the page text and keeps at most 100
            // characters. Example: "Hello world\n text" becomes "Helloworldtext".
            String description = shareText.replaceAll(" ", "").replaceAll("\\s+", "").trim();
            if (description.length() > 100) {
                description = description.substring(0, 100);
            }
            shareInfo.description = description;
            Logcat.print(description);
        }
        // An article-level share_description takes priority over the page text.
        if (!TextUtils.isEmpty(article.share_description)) {
            shareInfo.description = article.share_description;
        }

        // Opens the share screen with request code 2 and a slide-up transition.
        Intent intent = ShareActivity.newIntent(getActivity(), shareInfo);
        intent.putExtra("article", article);
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void onLoginResult(boolean r) {
        onShareClick();
    }

    private String prepareShareInfo(ShareInfo shareInfo) {
        if (TextUtils.isEmpty(shareInfo.thumb)) {
            final String cloudCoverUrl = null;
            if (!TextUtils.isEmpty(cloudCoverUrl)) {
                shareInfo.thumb = cloudCoverUrl;
            }
        }
        return null;
    }

    private void reportShareEvent() {
        if (article != null && !TextUtils.isEmpty(article.catname)) {
            UMUtils.onEvent("home_share", article.catname);
        } else {
            UMUtils.onEvent("home_share");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // After login the activity result is set to 1, and result code 100 triggers the favorite
        // toggle the user asked for.
        if (requestCode == REQUEST_LOGIN) {
            activity.setResult(1);
            if (resultCode == 100) {
                loadCollectStatus();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == articleRequestCode) {
            activity.setResult(Activity.RESULT_OK);
            finishOrExitVideo();
        }
    }

    private void trackPageEvent(String eventName) {
        if (article == null) {
        }
    }


    /*************************************以下为文章的收藏********************************************/

    private void loadCollectStatus() {
        // Sends the favorite toggle for the current article id; onCollectResult applies the
        // server's answer.
        if (article != null && article.id != null) {
            ArticleUtils.toggleFavorite(article.id, null, isCollected -> onCollectResult(isCollected));
        }
    }

    /**
     * Applies the new state to both buttons. A successful collect also opens the share screen with
     * share type 10. Listeners are notified through FavoriteEvent, and both buttons bounce.
     */
    private void onCollectResult(Object isCollected) {
        ivCollect.setSelected(collected = (Boolean) isCollected);
        ivTopCollect.setSelected(collected);
        if (collected) {
            ToastUtils.showSuccessToast(App.getFormattedString(R.string.collect_success));
            shareArticle(true);
        } else {
            ToastUtils.showSuccessToast(App.getFormattedString(R.string.collect_success_cancle));
        }

        BusProvider.post(new FavoriteEvent(true, collected));
        AnimationUtils.bounce(ivCollect);
        AnimationUtils.bounce(ivTopCollect);

    }


    /**
     * If the chrome client is in fullscreen video, that is exited and the normal layout shown
     * again. Otherwise the activity finishes.
     */
    private void finishOrExitVideo() {
        if (chromeClient != null && chromeClient.exitFullScreen()) {
            nonVideoLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Bus subscriber. When the event's favorite flag is false it calls the favorite toggle again,
     * then sets only ivCollect from fromServer.
     */
    @Subscribe
    public void favoriteEvent(FavoriteEvent e) {
        if (!e.favorite) {
            loadCollectStatus();
        }
        ivCollect.setSelected(collected = e.fromServer);
    }

    /**
     * Bus subscriber that opens the settings dialog when asked.
     */
    @Subscribe
    public void fontSetting(FontSettingEvent e) {
        if (e != null) {
            showSettingDialog();
        }
    }

    /**
     * 检查网络
     */
    @Subscribe
    public void onNetChange(final NetEvent e) {
        // Losing the network pauses and hides reading tracking; regaining it does nothing here.
        if (e != null && !NetCheckUtils.isConnected(getContext())) {
            if (null != recordManager) {
                recordManager.pauseAndHide();
            }
        }
    }

    private static void ignoreError(boolean isNetWorkError, HttpException e) {

    }

    /**
     * Bus subscriber that shows or hides the activity's rl_red_packet view according to the
     * event's hidden flag.
     */
    @Subscribe
    public void resfreshRedpackage(RedPackageEvent e) {
        FragmentActivity activity = getActivity();
        if (activity == null || e == null) return;
        activity.findViewById(R.id.rl_red_packet).setVisibility(e.hidden ? View.GONE : View.VISIBLE);

    }
}
