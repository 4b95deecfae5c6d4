/*
 * Shows a non-cancelable reward dialog with the reward text, the user's balance, an optional
 * native ad and an optional button that opens a reward video. onCreate binds the views, then
 * setupView sizes the window and starts the count-down and animations. loadAd then asks one
 * channel's SDK for a native ad. The SDK callback stores the ad in adExpend, and bindAdView fills
 * the ad area from it. The close icon replaces the count-down only when the count-down ends, show
 * and dismiss are posted through RunUtils.runOnUiThread, and dismissing stops the count-down and
 * the rotation.
 */
package com.lordenor.wxrd.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.helper.BaiduHelper;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.woodys.core.control.logcat.Logcat;
import com.woodys.core.control.util.UnitUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdSignDialog extends Dialog {
    /**
     * Used as the Logcat tag in the ad load callbacks.
     */
    public static final String TAG = AdSignDialog.class.getSimpleName();
    /**
     * These views are filled by ButterKnife.bind in onCreate from dialog_sign_big_ad and stay null
     * until then, so nothing may touch them from the constructor.
     */
    @BindView(R.id.reward_title)
    TextView rewardTitleText;
    @BindView(R.id.reward_score)
    TextView rewardScore;
    @BindView(R.id.ad_title)
    TextView adTitle;
    @BindView(R.id.count_down_time)
    TextView count_down_time;

    @BindView(R.id.ad_image)
    ImageView adImage;

    @BindView(R.id.ad_logo)
    TextView adLogo;

    @BindView(R.id.action_button_text)
    TextView actionButton;

    @BindView(R.id.user_score)
    TextView user_score;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.reward_title_bg)
    ImageView reward_title_bg;
    @BindView(R.id.layout_placeholder)
    ViewGroup layoutPlaceholder;

    @BindView(R.id.ad_container)
    ViewGroup ad_container;

    @BindView(R.id.dotted_layout)
    ViewGroup dotted_layout;


    /**
     * Needed to show the reward video; the ad SDKs are given the application context instead.
     */
    private Activity activity;

    /**
     * Ad slot whose channel picks the loader in loadAd; its positionId, channel and appId are also
     * sent with every adShow and adClick event.
     */
    private AdPosition position;

    //普通状态文案描述
    private String rewardTitle;

    //普通状态金额描述
    private String scoreText;

    //普通状态的用户余额

    private String userScoreText;
    //用来toast
    private String toastTitle;


    /**
     * Reward video positions: the first one RewardVideoAdManager reports ready enables the action
     * button, and the whole list is handed to showRewardVideo.
     */
    private List<AdPosition> positions;

    /**
     * One-second count-down subscription, set to null once disposed by the final tick or by
     * onDismiss, so neither path disposes it twice.
     */
    private Disposable countDownDisposable;

    /**
     * Computed in setupView and read by bindAdView to size the ad image, so setupView has to run
     * before an ad can be bound.
     */
    private int dialogWidth;

    /**
     * Passed unchanged to showRewardVideo when the reward button is pressed.
     */
    private String rewardExtra;

    /**
     * True only if some position was ready when setupView ran; it decides both the button's
     * visibility and whether it gets a click handler.
     */
    private boolean rewardVideoReady;

    /**
     * Runs after the close icon dismisses the dialog.
     */
    private Action0 closeCallback;
    /**
     * Receives the result string that the reward video flow reports back.
     */
    private Action1<String> resultCallback;
    /**
     * Spins reward_title_bg; created once and cancelled in onDismiss.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Wraps the single ad taken from a load callback; bindAdView checks its three SDK fields in a
     * fixed order and uses the first non-null one.
     */
    private AdExpend adExpend;

    /**
     * Only stores the arguments; the window and views are set up in onCreate. title is kept as
     * toastTitle and is used only for the fallback reward toast shown when no ad channel applies.
     */
    public AdSignDialog(Activity activity, List<AdPosition> positions, AdPosition position, String title, String scoreText, String rewardTitle, String userScoreText, String rewardExtra, Action0 closeCallback, Action1<String> resultCallback) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.position = position;
        this.scoreText = scoreText;
        this.toastTitle = title;
        this.rewardTitle = rewardTitle;
        this.userScoreText = userScoreText;
        this.positions = positions;
        this.rewardExtra = rewardExtra;
        this.closeCallback = closeCallback;
        this.resultCallback = resultCallback;
    }

    /**
     * Bound to the close icon, which shows only after the count-down. Dismissing triggers the
     * onDismiss cleanup, then closeCallback is notified.
     */
    @OnClick(R.id.iv_close)
    public void close() {
        dismiss();
        if (closeCallback != null) {
            closeCallback.call();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_big_ad);
        ButterKnife.bind(this);
        // An unparsable balance counts as 0. The balance converts at 0.0001 per point, so a
        // balance of 25000 gives 2.5 before formatDecimal.
        int userScore = BaseDataParse.parseInt(userScoreText, 0);
        user_score.setText(StringUtils.formatNumber(userScoreText) + "≈" + StringUtils.formatDecimal(userScore * 0.0001f) + "元");
        // setupView must come first because it sets dialogWidth, which bindAdView needs once
        // loadAd's callback fires.
        setupView();
        loadAd();
    }

    private void loadAd() {
        if (position == null || TextUtils.isEmpty(position.channel)) {
            ToastUtils.showRewardToast(toastTitle, scoreText);
            return;
        }
        // The failure handler is a no-op, so a failed load shows no toast. The fallback toast
        // covers only a missing or unrecognized channel.
        Runnable runnable = AdSignDialog::doNothing;
        if ("QQ".equals(position.channel)) {
            loadGdtAd(position, runnable);
        } else if ("TOUTIAO".equals(position.channel)) {
            loadToutiaoAd(position, runnable);
        } else if ("BAIDU".equals(position.channel)) {
            loadBaiduAd(position, runnable);
        } else {
            ToastUtils.showRewardToast(toastTitle, scoreText);
        }
    }

    private void setupView() {
        try {
            // Width is 9/10 of the screen minus 1/24 of it: on a 1080 px screen, 972 - 45 = 927
            // px.
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            dialogWidth = (int) ((App.screenWidth * 9f / 10) - (App.screenWidth / 24f));
            this.getWindow().setBackgroundDrawableResource(R.color.alpha_6p_black);
            lp.width = dialogWidth;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP | Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(lp);
            // Neither back nor an outside tap closes the dialog, so it ends only through the close
            // icon or the reward button.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            // The first tick fires at once and turns 4 into 3, so the dialog shows 3, 2, 1 over
            // the first two seconds. The fourth tick, at three seconds, reaches 0 and swaps the
            // number for the close icon.
            final AtomicInteger time = new AtomicInteger(4);
            countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(RxSchedulers.io_main())
                    .subscribe(tick -> AdSignDialog.this.onCountDownTick(time, tick), AdSignDialog::logError);
            // Dismissal must stop the interval and the infinite rotation, which would otherwise
            // keep running after the dialog is gone.
            this.setOnDismissListener(this::onDismiss);
            // This replaces the background set from alpha_6p_black a few lines earlier, so the
            // window ends up transparent.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(App.getColorRes(android.R.color.transparent)));
            rewardScore.setText(StringUtils.formatText(scoreText));

            rewardTitleText.setText(StringUtils.formatText(rewardTitle));

            // Only the first ready position matters; the loop stops there and relabels the button.
            if (!ListUtils.isEmpty(positions)) {
                for (int i = 0; i < positions.size(); i++) {
                    AdPosition adPosition = positions.get(i);
                    if (RewardVideoAdManager.getInstance().isReady(adPosition)) {
                        rewardVideoReady = true;
                        actionButton.setText("金币翻倍");
                        break;
                    }
                }
            }
            if (!rewardVideoReady) {
                actionButton.setVisibility(View.GONE);
            }

            // Pulses the button between 1x and 1.07x around its centre, 450 ms each way, forever.
            // It is started even when the button is hidden.
            Animation bigAnimation = new ScaleAnimation(1f, 1.07f, 1f, 1.07f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bigAnimation.setDuration(450);
            bigAnimation.setRepeatMode(Animation.REVERSE);
            bigAnimation.setRepeatCount(Animation.INFINITE);
            actionButton.setAnimation(bigAnimation);
            actionButton.startAnimation(actionButton.getAnimation());

            // Without a ready video the button is GONE and gets no listener, so it can never open
            // the video flow.
            if (rewardVideoReady) {
                actionButton.setOnClickListener(this::onRewardButtonClick);
            }
            // Built only once, so a repeated setupView restarts the same animator instead of
            // stacking a new one.
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(reward_title_bg, "rotation", 0f, 360f);
                rotateAnimator.setDuration(3000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(Animation.INFINITE);
            }
            rotateAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick lowers the shared counter and shows the new value. At 0 or below it disposes its
     * own subscription and shows the close icon instead of the number.
     */
    private void onCountDownTick(AtomicInteger time, Long tick) throws Exception {
        time.getAndDecrement();
        if (time.get() <= 0) {
            if (countDownDisposable != null) {
                countDownDisposable.dispose();
                countDownDisposable = null;
            }
            ivClose.setVisibility(View.VISIBLE);
            count_down_time.setVisibility(View.GONE);
        } else {
            count_down_time.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            count_down_time.setText(String.valueOf(time.get()));
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "");
    }

    private void onDismiss(DialogInterface dialog) {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * The dialog is dismissed before the video starts. The video's result comes back through
     * notifyResult to resultCallback.
     */
    private void onRewardButtonClick(View view) {
        dismiss();
        RewardVideoAdManager.getInstance().showRewardVideo(positions, activity, this::notifyResult,false ,rewardExtra);
    }

    private void notifyResult(String result) {
        if (resultCallback != null) {
            resultCallback.call(result);
        }
    }

    /**
     * Does nothing until a load callback has set adExpend. Only the branch for the SDK that filled
     * adExpend runs, and each branch makes the dotted divider and ad container visible.
     */
    private void bindAdView() {
        if (adExpend == null) {
            return;
        }
        // With dialogWidth 927 and 24dp at density 3 (72 px), the image is 855 px wide and 427 px
        // tall by integer division. That 2:1 shape matches the 640x320 size requested in
        // loadToutiaoAd.
        int adWidth = dialogWidth - UnitUtils.dip2px(App.getAppContext(), 24.0f);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        layoutParams.width = adWidth;
        layoutParams.height = adWidth / 2;
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adImage.requestLayout();

        if (adExpend.gdtNativeADDataRef != null) {
            CompatUtils.setVisible(dotted_layout, true);
            CompatUtils.setVisible(ad_container, true);
            NativeADDataRef object = adExpend.gdtNativeADDataRef;
            // The longer of title and description wins, and a tie picks the description. If either
            // is empty the title is used, even when the title itself is the empty one.
            if (!TextUtils.isEmpty(object.getTitle()) && !TextUtils.isEmpty(object.getDesc())) {
                if (object.getTitle().length() > object.getDesc().length()) {
                    adTitle.setText(object.getTitle());
                } else {
                    adTitle.setText(object.getDesc());
                }
            } else {
                adTitle.setText(object.getTitle());
            }

            // 下载图片
            ImageLoaderHelper.getInstance().loadImage(adImage, TextUtils.isEmpty(object.getImgUrl()) ? object.getIconUrl() : object.getImgUrl());
            // setCompoundDrawables draws nothing without bounds, so the logo is given its minimum
            // size first; here it sits to the right of the text.
            Drawable drawable = App.getDrawableRes(R.drawable.tip_gdt_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            adLogo.setCompoundDrawables(null, null, drawable, null);
            // The exposure is reported to the SDK and the adShow event is tracked here, once per
            // bind.
            object.onExposured(ad_container);
            ad_container.setOnClickListener(v -> AdSignDialog.this.onGdtAdClick(object, v));
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图").put("adSource", position.channel).put("adResourceID", position.appId).track("adShow");
        } else if (adExpend.baiduNativeResponse != null) {
            CompatUtils.setVisible(dotted_layout, true);
            CompatUtils.setVisible(ad_container, true);
            NativeResponse bean = adExpend.baiduNativeResponse;
            // Falls back to the icon URL when the ad has no image URL.
            if (!TextUtils.isEmpty(bean.getImageUrl())) {
                ImageLoaderHelper.getInstance().loadImage(adImage, bean.getImageUrl());
            } else {
                ImageLoaderHelper.getInstance().loadImage(adImage, bean.getIconUrl());
            }
            // Uses the same longer-text rule as the first branch.
            if (!TextUtils.isEmpty(bean.getTitle()) && !TextUtils.isEmpty(bean.getDesc())) {
                if (bean.getTitle().length() > bean.getDesc().length()) {
                    adTitle.setText(bean.getTitle());
                } else {
                    adTitle.setText(bean.getDesc());
                }
            } else {
                adTitle.setText(bean.getTitle());
            }
            adLogo.setText("广告");
            // Unlike the first branch, this logo goes to the left of the label.
            Drawable drawable = App.getDrawableRes(R.drawable.baidu_logo);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            adLogo.setCompoundDrawables(drawable, null, null, null);

            // The impression is reported against the whole container, which is also the click
            // target set next.
            bean.recordImpression(ad_container);

            ad_container.setOnClickListener(v -> AdSignDialog.this.onBaiduAdClick(bean, v));
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图").put("adSource", position.channel).put("adResourceID", position.appId).track("adShow");
        } else if (adExpend.ttFeedAd != null) {
            CompatUtils.setVisible(dotted_layout, true);
            CompatUtils.setVisible(ad_container, true);
            TTFeedAd bean = adExpend.ttFeedAd;
            // The title choice is left to AdUtils.pickTitle, and only its first element is used.
            adTitle.setText(AdUtils.pickTitle(bean.getTitle(), bean.getDescription()).first);

            // Only the first image is used, and only if it is valid; otherwise the image view
            // keeps whatever it had.
            if (bean.getImageList() != null && !bean.getImageList().isEmpty()) {
                TTImage image = bean.getImageList().get(0);
                if (image != null && image.isValid()) {
                    ImageLoaderHelper.getInstance().loadImage(adImage, image.getImageUrl());
                }
            }
            adLogo.setText("广告");
            adLogo.setCompoundDrawablePadding(UnitUtils.dip2px(App.getAppContext(), 2f));
            Drawable drawable = App.getDrawableRes(R.drawable.toutiao_logo_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            adLogo.setCompoundDrawables(drawable, null, null, null);

            // Both lists hold only ad_container, so the whole container handles both plain clicks
            // and creative clicks. For this channel, show and click tracking happen in the
            // listener set in registerToutiaoAd, not in this method.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(ad_container);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(ad_container);
            //触发创意广告的view（点击下载或拨打电话）
            RunUtils.post(() -> AdSignDialog.this.registerToutiaoAd(bean, clickViews, creativeViews));
        }
    }

    private void onGdtAdClick(NativeADDataRef object, View v) {
        reportGdtClick(object);
    }

    private void onBaiduAdClick(NativeResponse bean, View v) {
        reportBaiduClick(bean);
    }

    /**
     * adShow and adClick for this channel are tracked from the SDK's own callbacks, each guarded
     * against a null position. Creative clicks are not tracked.
     */
    private void registerToutiaoAd(TTFeedAd tt, List<View> clickViews, List<View> creativeViews) {
        tt.registerViewForInteraction(ad_container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (position != null) {
                    SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图").put("adSource", position.channel).put("adResourceID", position.appId).track("adClick");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (position != null) {
                    SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图").put("adSource", position.channel).put("adResourceID", position.appId).track("adShow");
                }
            }
        });
    }

    /**
     * The SDK is told about the click before the tracking event is sent.
     */
    private void reportGdtClick(NativeADDataRef object) {
        object.onClicked(ad_container);
        if (position != null) {
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图").put("adSource", position.channel).put("adResourceID", position.appId).track("adClick");
        }
    }

    /**
     * Same order as the other click report: SDK first, then the tracking event.
     */
    private void reportBaiduClick(NativeResponse bean) {
        bean.handleClick(ad_container);
        if (position != null) {
            SensorParam.create().put("adPosition", position.positionId).put("adType", "弹框大图").put("adSource", position.channel).put("adResourceID", position.appId).track("adClick");
        }
    }

    /**
     * Used by loadAd as a failure handler that does nothing.
     */
    private static void doNothing() {
    }

    /**
     * Calls the superclass directly because show() is overridden to route here, and calling show()
     * again would loop.
     */
    private void showDialog() {
        super.show();
    }

    /**
     * Any caller, on any thread, reaches Dialog.show through RunUtils.runOnUiThread.
     */
    @Override
    public void show() {
        RunUtils.runOnUiThread(AdSignDialog.this::showDialog);
    }

    /**
     * Calls the superclass directly for the same reason as showDialog.
     */
    private void dismissDialog() {
        super.dismiss();
    }

    /**
     * dismiss is routed the same way, and close and onRewardButtonClick both go through it.
     */
    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(AdSignDialog.this::dismissDialog);
    }

    /**
     * The channel's app id is set through AdUtils before the native request is built and passed to
     * BaiduHelper.makeRequest.
     */
    public void loadBaiduAd(AdPosition position, Runnable failHandler) {
        AdUtils.setAppId(position.appId);
        BaiduNative mBaiduAdApi = new BaiduNative(App.getAppContext(), position.positionId, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logcat.tag(TAG).log("百度广告-没有获取到");
                if (failHandler != null) {
                    failHandler.run();
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> elist) {
                // An empty or null list goes through onNativeFail with a null code, so failHandler
                // runs for both kinds of failure.
                if (elist == null || elist.isEmpty()) {
                    onNativeFail(null);
                    return;
                }
                Logcat.tag(TAG).log("百度广告:获取" + elist.size() + " 条广告");
                // Only the first response is bound, however many arrive.
                NativeResponse response = elist.get(0);
                adExpend = new AdExpend(response);
                bindAdView();
            }
        });
        BaiduHelper.makeRequest(mBaiduAdApi);
    }

    public void loadGdtAd(AdPosition position, Runnable failHandler) {
        // Built with the slot's appId and positionId, and all failure paths end in reportFailure.
        NativeAD adItem = new NativeAD(App.getAppContext(), position.appId, position.positionId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list == null || list.isEmpty()) {
                    reportFailure(new AdError(0, "没有广告了"));
                    return;
                }
                Logcat.tag(TAG).log("腾讯广告-分栏:获取" + list.size() + " 条广告");
                NativeADDataRef ref = list.get(0);
                adExpend = new AdExpend(ref);
                bindAdView();

            }

            @Override
            public void onNoAD(AdError adError) {
                Logcat.tag(TAG).logFormat("腾讯广告 %s ", "LoadSplashADFail, " + adError.getErrorMsg());
                reportFailure(adError);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                Logcat.tag(TAG).logFormat("腾讯广告 %s", "onADStatusChanged");
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                Logcat.tag(TAG).logFormat("腾讯广告 %s", "onADError:" + adError.getErrorMsg());
                reportFailure(adError);
            }

            // Shared by the empty-list, no-ad and error callbacks, so failHandler runs the same
            // way for each.
            public void reportFailure(AdError adError) {
                Logcat.tag(TAG).log("腾讯广告-没有获取到");
                if (failHandler != null) {
                    failHandler.run();
                }
            }
        });
        // An adCount of 0 becomes 1, and any other value is requested as given.
        int adNumber = position.adCount != 0 ? position.adCount : 1;
        adItem.loadAD(adNumber);
    }

    /**
     * 拉取广告
     */
    public void loadToutiaoAd(AdPosition position, Runnable failHandler) {
        // Only the first returned feed ad is kept, however many are requested.
        TTAdNative mTTAdNative = TTAdManagerFactory.getInstance(App.getAppContext())
                .createAdNative(App.getAppContext());
        // 0 becomes 1 here, and the next check also lifts negatives to 1: for example -2 becomes 1
        // and 3 stays 3.
        int adNumber = position.adCount != 0 ? position.adCount : 1;
        if(adNumber<=0){
            adNumber = 1;
        }
        // The 640x320 accepted size has the same 2:1 shape as the ad image that bindAdView lays
        // out.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setAdCount(adNumber)
                .setImageAcceptedSize(640, 320)
                .setUserID(App.getUid())
                .setMediaExtra("media_extra")
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logcat.tag(TAG).logFormat("头条广告 %s", "onADError:" + message + " " + code);
                if (failHandler != null) {
                    failHandler.run();
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // An empty or null result is treated like onError.
                if (list == null || list.isEmpty()) {
                    if (failHandler != null) {
                        failHandler.run();
                    }
                    return;
                }
                TTFeedAd mTTFeedAd = list.get(0);

                adExpend = new AdExpend(mTTFeedAd);
                bindAdView();

            }
        });
    }
}
