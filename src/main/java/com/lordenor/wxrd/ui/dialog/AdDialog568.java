/*
 * Builds the reward dialog in onCreate: texts from the constructor arguments, a video action shown
 * only if some placement in playOrder is ready, a countdown that swaps the counter for the close
 * icon, and a native ad loaded asynchronously into ad_container. The countdown subscription and
 * the dismissed flag are the state these parts share. Dismissing disposes the subscription and
 * sets the flag, so late ticks and late ads leave the views alone. close and playVideo both
 * dismiss before calling back, so the callbacks run with the dialog already gone.
 */
package com.lordenor.wxrd.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.net.RxSchedulers;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.StringUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The coin reward dialog of the web pages: the score and titles, a native ad of adPosition, and
 * the close button after a three-second countdown. When a reward video of playOrder is ready, the
 * action button offers it (double coins or an extra reward); its result goes to videoCallback.
 * closeCallback hears true when the dialog is closed, false when the video was chosen instead.
 */
public class AdDialog568 extends android.app.Dialog {
    /**
     * Views of dialog_ad_568, used only after ButterKnife.bind(this) in onCreate.
     */
    TextView rewardScore;
    TextView rewardTitleText;
    TextView adTitle;
    TextView count_down_time;
    GlideImageView adImage;
    TextView adLogo;
    ViewGroup actionButton;
    TextView action_button_text;
    View video_play_view;
    ImageView ivClose;
    ImageView reward_title_bg;
    ImageView reward_title_image;
    ViewGroup layoutPlaceholder;
    ViewGroup ad_container;
    View ad_action;
    ViewGroup moveAroundFrameLayout;

    private final FragmentActivity activity;
    private final List<AdPosition> playOrder;
    private final AdPosition adPosition;
    private final String score;
    private final String title1;
    private final String title2;
    private final boolean showToast;
    private final String vType;
    private final boolean doubleReward;
    private final String rewardVideoScore;
    private final Action1<Boolean> closeCallback;
    private final Action1<String> videoCallback;
    /**
     * Countdown subscription, created in onCreate and disposed by the dismiss listener.
     */
    private Disposable countDown;
    /**
     * Set once the dialog is dismissed; bindAd checks it because the ad can arrive after that.
     */
    private boolean dismissed;

    public AdDialog568(FragmentActivity activity, ArrayList playOrder, AdPosition adPosition, String score, String title1,
                       String title2, boolean showToast, String vType, boolean doubleReward, String rewardVideoScore,
                       Action1<Boolean> closeCallback, Action1<String> videoCallback) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        // A null list becomes an empty one, so the readiness loop in onCreate finds nothing ready
        // and the action button is hidden.
        this.playOrder = playOrder == null ? Collections.<AdPosition>emptyList() : playOrder;
        this.adPosition = adPosition;
        this.score = score;
        this.title1 = title1;
        this.title2 = title2;
        this.showToast = showToast;
        this.vType = vType;
        this.doubleReward = doubleReward;
        this.rewardVideoScore = rewardVideoScore;
        this.closeCallback = closeCallback;
        this.videoCallback = videoCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_568);
        ButterKnife.bind(this);
        // Neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rewardScore.setText("+" + StringUtils.formatText(score));
        // Joins whichever titles are present: ("A", "B") gives "A\nB", ("A", "") gives "A", ("",
        // "B") gives "B"; with both empty, title stays empty and the reward_get string is shown.
        String title = TextUtils.isEmpty(title2) ? title1 : TextUtils.isEmpty(title1) ? title2 : title1 + "\n" + title2;
        rewardTitleText.setText(TextUtils.isEmpty(title) ? activity.getString(R.string.reward_get) : title);
        boolean videoReady = false;
        // Ready if any placement is ready, because |= keeps a true once seen: [not ready, ready]
        // gives true, and an empty list gives false.
        for (AdPosition position : playOrder) {
            videoReady |= RewardVideoAdManager.getInstance().isReady(position);
        }
        if (videoReady) {
            action_button_text.setText(doubleReward ? activity.getString(R.string.reward_double)
                    : activity.getString(R.string.reward_video_more, rewardVideoScore));
            actionButton.setOnClickListener(v -> playVideo());
        } else {
            actionButton.setVisibility(View.GONE);
        }
        ivClose.setVisibility(View.GONE);
        count_down_time.setText("3");
        // Emits 1, 2 and 3 at one-second steps after a one-second delay, so the counter reads 3,
        // 2, 1, then 0 as the close icon appears. An error jumps straight to onTick(3).
        countDown = Observable.intervalRange(1, 3, 1, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(tick -> onTick(tick.intValue()), e -> onTick(3));
        // Stays hidden until bindAd has a title or an image to show.
        ad_container.setVisibility(View.GONE);
        AdDialogUtils.loadAd(adPosition, this::bindAd);
        // Runs on every path that dismisses the dialog, so the countdown always stops with it.
        setOnDismissListener(d -> {
            dismissed = true;
            countDown.dispose();
        });
    }

    /** After the third tick the close button replaces the counter. */
    private void onTick(int tick) {
        // tick 1 shows "2", tick 2 shows "1", tick 3 shows "0" just before the counter is hidden.
        count_down_time.setText(String.valueOf(3 - tick));
        if (tick >= 3) {
            count_down_time.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        dismiss();
        if (closeCallback != null) {
            closeCallback.call(true);
        }
    }

    /**
     * Order: dismiss, then closeCallback(false), then the manager plays from playOrder in the
     * activity, passing showToast and vType through.
     */
    private void playVideo() {
        dismiss();
        if (closeCallback != null) {
            closeCallback.call(false);
        }
        RewardVideoAdManager.getInstance().showRewardVideo(playOrder, activity, data -> {
            if (videoCallback != null) {
                videoCallback.call(data);
            }
        }, showToast, vType);
    }

    private void bindAd(AdExpend ad) {
        // A null ad, or one that arrives after dismissal, leaves the hidden container untouched.
        if (ad == null || dismissed) {
            return;
        }
        String title = null;
        String image = null;
        // Only the first non-null source is used, checked as GDT, then Baidu, then TT. The chosen
        // source records the impression and routes clicks on ad_container back to its SDK object.
        if (ad.gdtNativeADDataRef != null) {
            title = ad.gdtNativeADDataRef.getTitle();
            image = ad.gdtNativeADDataRef.getImgUrl();
            ad.gdtNativeADDataRef.onExposured(ad_container);
            ad_container.setOnClickListener(v -> ad.gdtNativeADDataRef.onClicked(ad_container));
        } else if (ad.baiduNativeResponse != null) {
            title = ad.baiduNativeResponse.getTitle();
            image = ad.baiduNativeResponse.getImageUrl();
            ad.baiduNativeResponse.recordImpression(ad_container);
            ad_container.setOnClickListener(v -> ad.baiduNativeResponse.handleClick(ad_container));
        } else if (ad.ttFeedAd != null) {
            title = ad.ttFeedAd.getTitle();
            List<TTImage> images = ad.ttFeedAd.getImageList();
            // Takes the first image of the list, or null when the list is null or empty.
            image = images == null || images.isEmpty() ? null : images.get(0).getImageUrl();
            List<View> views = Collections.<View>singletonList(ad_container);
            // ad_container serves as both the clickable view and the creative view. The listener's
            // hooks do nothing.
            ad.ttFeedAd.registerViewForInteraction(ad_container, views, views, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                }
            });
        }
        // With neither a title nor an image the container stays gone, as for an AdExpend with no
        // source set.
        if (title == null && image == null) {
            return;
        }
        ad_container.setVisibility(View.VISIBLE);
        adTitle.setText(title);
        adLogo.setText(R.string.ad_label);
        ImageLoaderHelper.getInstance().loadImage(adImage, image);
    }
}
