/*
 * Times how long one article or video is read and drives a round progress panel with a coin reward
 * for it. The constructor and fetchConfig fill static flags (readTime, the show and complete
 * flags, clickUrl) that every instance shares. start or resume calls updateViews, which restores
 * the saved seconds from preferences and, while the reward is active, starts a once-per-second
 * main-thread timer that calls tick. tick stops counting, marks the threshold as reached, or at
 * readTime calls finish and then reportComplete, whose response updates the shared flags, restyles
 * the panel and plays the coin animation before a dialog. saveProgress and pauseAndHide store the
 * record in the background and the seconds in preferences, then dispose the timer.
 */
package com.lordenor.wxrd.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ArticleRecord;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.TimePeriodGuideDialog;
import com.lordenor.wxrd.widget.ShimmerLayout;
import com.woodys.core.control.logcat.Logcat;
import com.woodys.core.control.netstatus.NetCheckUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An instance belongs to one activity and one panel view; its repeating timer keeps calling tick
 * until saveProgress, finish or pauseAndHide disposes it.
 */
public class ArticleRecordManager {

    /**
     * rewardType value that makes videos use haotuComplete and keeps pauseAndHide from hiding the
     * panel.
     */
    public static final int HAOTU_TYPE = 6;
    private static final String TAG = "ArticleRecordManager";
    /**
     * Mirrored in preference 176 for videos and 175 for articles, which updateViews reads back on
     * every start.
     */
    private int savedSeconds;  // 上次保存的秒数
    /**
     * Starts from savedSeconds when the timer starts, grows by one per tick, and is set back to 0
     * once it reaches readTime.
     */
    private int elapsedSeconds;  // 已经捕获到的秒数

    /**
     * For articles only: seconds after resumeTimestamp at which tick stops counting. It is 5 when
     * rewardType is 5, otherwise preference 178 with default 30.
     */
    private int minReadSeconds;

    /**
     * Seconds needed for one full round; progress is 100 * elapsedSeconds / readTime, so with 30
     * and 12 seconds the ring shows 40.
     */
    private static int readTime = 30;

    /**
     * Picks the video flags and preference keys, and exempts the timer from the minReadSeconds
     * cutoff.
     */
    private boolean isVideo;

    /**
     * These flags are static, so a value set by any instance's constructor, by applyConfig or by a
     * completion response is seen by every other instance.
     */
    private static boolean complete;//普通文章是否完成

    private static boolean videoComplete;//视频是否完成

    private static boolean haotuComplete;//好图是否完成

    private static boolean showReward = true;//普通文章是否显示奖励

    private static boolean showVideoReward = true;//视频文章是否显示奖励

    private static boolean showProgress = true;//普通文章是否显示进度

    private static boolean showVideoProgress = true;//视频文章是否显示进度

    private static boolean showHaotuVideo = true;//好图视频文章是否显示奖励

    private static boolean showHaotuVideoProgress = true;//好图视频文章是否显示进度

    /**
     * Opened on a panel click by a logged-in user, with '?' and token_sign appended; when empty
     * the click does nothing.
     */
    private static String clickUrl;

    private String source;

    private View rootView;

    private boolean enabled;

    /**
     * finish adds the counted seconds to read_time; read_time_hint or click_times_hint being set
     * keeps updateViews from starting the timer.
     */
    private ArticleRecord record;

    /**
     * One-second repeating timer; null or disposed means no counting is under way, and
     * saveProgress always leaves it null.
     */
    private Disposable disposable;

    /**
     * Unix seconds; set by start and only checked for zero by updateViews.
     */
    private long startTimestamp; // 记录开始时间

    /**
     * Unix seconds set by start; tick measures the article cutoff from it, so only a new start
     * moves it.
     */
    private long resumeTimestamp; // 记录继续时间

    /**
     * Limit on the record's total read seconds: preference 201 (default 300), or preference 211
     * (default 1800) for videos, or whatever setThreshold gives.
     */
    private int threshold;

    private String articleId;

    private Activity activity;

    /**
     * Value 5 sets minReadSeconds to 5 and sends mode "2" in the completion report; HAOTU_TYPE
     * selects the haotu flags.
     */
    private int rewardType;

    /**
     * Kept so that a later type "2" response can dismiss the dialog before showing a new one.
     */
    private TimePeriodGuideDialog guideDialog;

    private Runnable startCallback;

    /**
     * Run when a completion response carries is_welfare_score equal to 1.
     */
    private Runnable welfareCallback;

    /**
     * Run by tick when an article passes minReadSeconds without a new start.
     */
    private Runnable onCloseCallback;

    private Runnable onReadyCallback;//奖励可领取时执行

    /**
     * Only the cached config can change the static flags here; showVideoReward is set by
     * completion responses alone.
     */
    public ArticleRecordManager(Activity activity, boolean is_video, ArticleRecord record, String article_id,
                                int rewardType, AndroidSound sound, View rootView, Runnable onCloseCallback,
                                Runnable onReadyCallback) {
        this.activity = activity;
        this.isVideo = is_video;
        this.record = record;
        this.articleId = article_id;
        this.rewardType = rewardType;
        this.onCloseCallback = onCloseCallback;
        this.onReadyCallback = onReadyCallback;
        this.rootView = rootView;
        // Both thresholds are read every time, and the video one replaces the article one only
        // when is_video is true.
        threshold = PrefernceUtils.getIntOrDefault(201, 300);
        minReadSeconds = PrefernceUtils.getIntOrDefault(178, 30);
        int videoThreshold = PrefernceUtils.getIntOrDefault(211, 1800);
        if (is_video) {
            threshold = videoThreshold;
        }
        if (rewardType == 5) {
            minReadSeconds = 5;
        }
        // Preference 177 holds the last raw config that applyConfig saved; when it is empty the
        // static values stay as earlier instances or the defaults left them.
        String config = PrefernceUtils.getString(177);
        if (!TextUtils.isEmpty(config)) {
            Map<String, String> data = JsonUtils.toMap(config);
            readTime = BaseDataParse.parseInt(data.get("readtime"), 30);
            // Only the string "1" sets a flag, so a missing key turns it off, while a missing or
            // unparsable readtime falls back to 30.
            showReward = "1".equals(data.get("is_show"));
            showProgress = "1".equals(data.get("is_progress"));
            showVideoProgress = "1".equals(data.get("is_video_progress"));
            complete = "1".equals(data.get("complete"));
            videoComplete = "1".equals(data.get("video_complete"));
            haotuComplete = "1".equals(data.get("haotu_complete"));
            showHaotuVideo = "1".equals(data.get("haotu_video_show"));
            showHaotuVideoProgress = "1".equals(data.get("haotu_video_progress"));
            clickUrl = ObjectUtils.toStringOrEmpty(data.get("click_url"));
        }
    }

    public void setStartCallback(Runnable callback) {
        startCallback = callback;
    }

    /**
     * Also replaces articleId, so the next report goes out for the new record; record must not be
     * null.
     */
    public void setRecord(ArticleRecord record) {
        this.record = record;
        this.articleId = record.article_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDismissCallback(Runnable dismissCallback) {
    }

    /**
     * A start while the timer is already running only moves both timestamps to now, which pushes
     * back the article cutoff without counting twice.
     */
    public void start() {
        resumeTimestamp = System.currentTimeMillis() / 1000;
        startTimestamp = System.currentTimeMillis() / 1000L;
        if (disposable == null || disposable.isDisposed()) {
            updateViews();
        }
    }

    public void setWelfareCallback(Runnable callback) {
        welfareCallback = callback;
    }

    public void setArticleId(String article_id) {
        articleId = article_id;
    }

    /**
     * tick reads threshold every second, so a new value applies from the next tick.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Adds the seconds counted since the last save to read_time; for example read_time 100,
     * savedSeconds 10 and elapsedSeconds 25 give 115. While the timer runs, saveProgress then
     * moves savedSeconds up to elapsedSeconds.
     */
    public void finish() {
        if (record != null) {
            this.record.read_time = record.read_time + elapsedSeconds - savedSeconds;
        }
        saveProgress();
    }

    /**
     * The write runs off the calling thread and matches the row by article_id.
     */
    public void saveRecordAsync(final ArticleRecord record) {
        RunUtils.runInBackground(() -> persistRecord(record));
    }

    private static void persistRecord(ArticleRecord record) {
        DbHelper.update(record, "article_id=?", record.article_id);
    }

    private int accumulateReadTime(ArticleRecord record, int savedSeconds, long elapsedSeconds) {
        return record.read_time = (int) (savedSeconds + elapsedSeconds);
    }

    /**
     * Each call disposes any earlier timer and starts counting again only when neither hint is
     * set, the network is up and isRewardActive is true; every other path returns with no timer.
     */
    public void updateViews() {
        bindRewardView(activity, rootView);
        CircleProgressBar circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.custom_progress5);
        ImageView coin_front_text_image = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        if (isVideo) {
            // Restored on every call so that a round left unfinished on one screen goes on from
            // the same second on the next.
            savedSeconds = PrefernceUtils.getIntOrDefault(176, 0);
        } else {
            savedSeconds = PrefernceUtils.getIntOrDefault(175, 0);
        }
        if (disposable != null) {
            disposable.dispose();
        }
        // A record that already reached its limit only shows the saved progress, for example
        // savedSeconds 15 with readTime 30 sets 50, and reports readiness.
        if (record.read_time_hint || record.click_times_hint) {
            if (isVideo) {
                if (savedSeconds > 0 && showVideoProgress && !videoComplete) {
                    int progress = 100 * savedSeconds / readTime;
                    circleProgressBar.setProgress(progress);
                }
            } else if (savedSeconds > 0 && showProgress && !complete) {
                int progress = 100 * savedSeconds / readTime;
                circleProgressBar.setProgress(progress);
            }
            if (isRewardActive()) {
                if (onReadyCallback != null) {
                    onReadyCallback.run();
                }
            }
            return;
        }
        if (!NetCheckUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (startTimestamp == 0) {
            startTimestamp = System.currentTimeMillis() / 1000;
        }
        if (resumeTimestamp == 0) {
            resumeTimestamp = System.currentTimeMillis() / 1000;
        }
        // Captured once, so tick adds only the seconds counted since savedSeconds; read_time 280,
        // savedSeconds 10 and threshold 300 reach the limit when elapsedSeconds is 30.
        int initialTime = record.read_time;
        // The timer counts on from the saved progress while the reward is still to be had.
        if (!isRewardActive()) {
            return;
        }
        // The ring goes on from the saved second instead of from 0.
        elapsedSeconds = savedSeconds;
        // Emits once a second on the main thread until disposed; an error is only printed and ends
        // the timer.
        disposable = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).repeat()
                .subscribe(t -> tick(initialTime, circleProgressBar), Throwable::printStackTrace);
        if (startCallback != null) {
            startCallback.run();
        }
    }

    /**
     * One second of reading: the panel shows the progress towards readTime. An article left
     * without a scroll for minReadSeconds stops counting (onCloseCallback) until the next start;
     * an article read for threshold seconds in all gives no more (read_time_hint, onReadyCallback).
     * Full progress reports the reading (reportComplete); the next start counts a new round from 0.
     */
    private void tick(int initialTime, CircleProgressBar circleProgressBar) {
        // Videos never reach this cutoff; an article gets it when more than minReadSeconds pass
        // after the last start.
        if (!isVideo && System.currentTimeMillis() / 1000 - resumeTimestamp > minReadSeconds) {
            finish();
            if (onCloseCallback != null) {
                onCloseCallback.run();
            }
            return;
        }
        elapsedSeconds++;
        rootView.setVisibility(View.VISIBLE);
        if (isVideo ? showVideoProgress : showProgress) {
            circleProgressBar.setProgress(Math.min(100, 100 * elapsedSeconds / readTime));
        }
        // finish runs before the counters are zeroed so that the full round is written into
        // read_time and the timer is disposed; the preference is then set to 0, so the next start
        // begins a new round.
        if (elapsedSeconds >= readTime) {
            record.is_rewarded = true;
            finish();
            elapsedSeconds = savedSeconds = 0;
            PrefernceUtils.putInt(isVideo ? 176 : 175, 0);
            reportComplete(false);
        } else if (initialTime + elapsedSeconds - savedSeconds >= threshold) {
            record.read_time_hint = true;
            finish();
            if (onReadyCallback != null) {
                onReadyCallback.run();
            }
        }
    }

    /**
     * showVideoReward starts true and changes only on a completion response, while the other flags
     * also come from the config.
     */
    public boolean isRewardActive() {
        if (isVideo) {
            if (rewardType == HAOTU_TYPE) {
                return showVideoReward && !haotuComplete;
            }
            return showVideoReward && !videoComplete;
        }
        return showReward && !complete;
    }

    //绑定奖励视图
    private void bindRewardView(Activity activity, View rewardPanel) {

        /**
         * 背景
         */
        ImageView coin_bg_image = (ImageView) rewardPanel.findViewById(R.id.coin_bg_image);
        // Styles the panel and icon from the complete flag of the current kind: the HAOTU_TYPE
        // video flag, the video flag, or the article flag.
        ImageLoaderHelper.getInstance().load(coin_bg_image, R.drawable.article_time_reward_bg);
        ImageView coin_front_text_image = (ImageView) rewardPanel.findViewById(R.id.coin_front_text_image);
        if (isVideo) {
            if (rewardType == HAOTU_TYPE) {
                if (haotuComplete) {
                    showCompletedStyle();
                } else {
                    showPendingStyle();
                }
                coin_front_text_image
                        .setImageResource(
                                !haotuComplete ? R.drawable.article_time_reward : R.drawable.article_time_rewarded);
            } else {
                if (videoComplete) {
                    showCompletedStyle();
                } else {
                    showPendingStyle();
                }
                coin_front_text_image
                        .setImageResource(
                                !videoComplete ? R.drawable.article_time_reward : R.drawable.article_time_rewarded);
            }
        } else {
            coin_front_text_image
                    .setImageResource(!complete ? R.drawable.article_time_reward : R.drawable.article_time_rewarded);
            if (complete) {
                showCompletedStyle();
            } else {
                showPendingStyle();
            }
        }
        // The panel is hidden at once on channel C2000 and after 200 ms otherwise; each tick makes
        // it visible again.
        rewardPanel.postDelayed(() -> hideView(rewardPanel), App.isChannelC2000() ? 0 : 200);
        rewardPanel.setClickable(true);
        // Kept clickable so that taps reach the listener.
        rewardPanel.setOnClickListener(v -> onRewardClick(activity, v));
    }

    private static void hideView(View rewardPanel){
        rewardPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * A logged-in user with both clickUrl and token_sign non-empty gets the web page; a logged-out
     * user is sent to login.
     */
    private static void onRewardClick(Activity activity, View v) {
        if (App.isLoggedIn()) {  // 已登录则打开配置的网页
            if (!TextUtils.isEmpty(clickUrl) && !TextUtils.isEmpty(App.getUserInfo().token_sign)) {
                Bundle args = new Bundle();
                String token_sign = App.getUserInfo().token_sign;
                // token_sign is appended as the whole query string.
                args.putString("url", clickUrl + '?' + token_sign);
                MoreActivity.startFragment(activity, WebViewFragment.class, args);
            }
        } else {
            LoginHelper.startLogin(activity);
        }
    }

    private static void doNothing() {

    }

    /**
     * The record is saved even when no timer runs, but the seconds go to preferences only while
     * the timer is active, so a stopped timer leaves the stored value as it was.
     */
    public void saveProgress() {
        saveRecordAsync(record);
        if (disposable != null && !disposable.isDisposed()) {
            savedSeconds = elapsedSeconds;
            if (isVideo) {
                PrefernceUtils.putInt(176, elapsedSeconds);
            } else {
                PrefernceUtils.putInt(175, elapsedSeconds);
            }
        }
        if (disposable != null) {
            disposable.dispose();
        }
        // Set to null so that the next start sees no timer and calls updateViews.
        disposable = null;
    }

    /**
     * The request is asynchronous; the callback runs on success or on error, but not when the
     * response comes back unsuccessful.
     */
    public static void fetchConfig(Action0 callCallback) {
        // 从服务器获取参数。
        RxHttp.call("QuickVideoPlayListener", "get_config_article", response -> applyConfig(callCallback, response),
                (isNetwork, ex) -> onConfigError(callCallback, isNetwork, ex));
    }

    private static void applyConfig(Action0 callCallback, HttpResponse response) {
        if (response.success) {  // 请求成功
            String data = response.itemValue;
            if (!TextUtils.isEmpty(data)) {
                Map<String, String> dict = JsonUtils.toMap(data);
                readTime = BaseDataParse.parseInt(dict.get("readtime"), 30);
                showReward = "1".equals(dict.get("is_show"));
                showProgress = "1".equals(dict.get("is_progress"));
                showVideoProgress = "1".equals(dict.get("is_video_progress"));
                complete = "1".equals(dict.get("complete"));
                videoComplete = "1".equals(dict.get("video_complete"));
                showHaotuVideo = "1".equals(dict.get("haotu_video_show"));
                showHaotuVideoProgress = "1".equals(dict.get("haotu_video_progress"));
                haotuComplete = "1".equals(dict.get("haotu_complete"));
                clickUrl = ObjectUtils.toStringOrEmpty(dict.get("click_url"));
            }
            // 保存参数。
            PrefernceUtils.putString(177, data);
            if (callCallback != null) {
                callCallback.call();
            }
        }
    }

    private static void onConfigError(Action0 callCallback, boolean isNetwork, HttpException ex) {
        Logcat.logException(ex);
        if (callCallback != null) {
            callCallback.call();
        }
    }

    /**
     * 上报已读完的文章
     */
    public void reportComplete(boolean auto) {
        if (!App.isLoggedIn()) {
            return;
        }
        if (!auto) {
            SensorParam.create().put("contentType", (isVideo ? "视频" : "文章")).put("contentID", articleId).put("read_time", 30)
            .track("viewContentDetail");
        }
        // Arguments are article id, mode and source; mode is "2" for rewardType 5, otherwise "1"
        // for automatic and "0" for manual reports.
        RxHttp.call("QuickVideoPlayListener", "completenew_article", response -> handleCompleteResponse(auto, response),
                (isNetwork, ex) -> onReportError(isNetwork, ex), articleId, (rewardType == 5) ? "2" : (auto
                        ? "1"
                        : "0"), source);
    }

    private void handleCompleteResponse(boolean auto, HttpResponse response) {
        if (response.success) {
            String data = response.itemValue;
            Map<String, String> map = JsonUtils.toMap(data);
            // Unlike the config, missing or unparsable show flags default to 1 here, which turns
            // them on.
            showReward = 1 == BaseDataParse.parseInt(map.get("is_show"), 1);
            showVideoReward = 1 == BaseDataParse.parseInt(map.get("is_video_show"), 1);
            showProgress = 1 == BaseDataParse.parseInt(map.get("is_progress"), 1);
            showVideoProgress = 1 == BaseDataParse.parseInt(map.get("is_video_progress"), 1);
            showHaotuVideo = 1 == BaseDataParse.parseInt(map.get("haotu_video_show"), 1);
            showHaotuVideoProgress = 1 == BaseDataParse.parseInt(map.get("haotu_video_progress"), 1);
            boolean localComplete = "1".equals(map.get("complete"));

            boolean localVideoComplete = "1".equals(map.get("video_complete"));
            boolean localHaotuComplete = "1".equals(map.get("haotu_complete"));
            // Set only when an article's complete flag changes; it decides whether the completion
            // dialog may show.
            boolean localChange = false;
            boolean showWelfare = 1 == BaseDataParse.parseInt(map.get("is_welfare_score"), 0);
            if (showWelfare && welfareCallback != null) {
                welfareCallback.run();
            }
            // Only a changed complete flag rebinds the panel, which avoids restyling on every
            // report.
            if (isVideo) {
                if (rewardType == HAOTU_TYPE) {
                    if (haotuComplete != localHaotuComplete) {
                        haotuComplete = localHaotuComplete;
                        bindRewardView(activity, rootView);
                    }
                    elapsedSeconds++;
                } else {
                    if (videoComplete != localVideoComplete) {
                        videoComplete = localVideoComplete;
                        bindRewardView(activity, rootView);
                    }
                }
            } else {
                if (complete != localComplete) {
                    complete = localComplete;
                    bindRewardView(activity, rootView);
                    localChange = true;
                }
            }
            String score = ObjectUtils.toStringOrEmpty(map.get("score"));
            String type = map.get("type");
            String reward = map.get("reward");
            String title = map.get("title");
            String button_text = map.get("button_text");
            String button_url = map.get("button_url");
            String popup_title = ObjectUtils.toStringOrEmpty(map.get("popup_title"));
            String copy_text = ObjectUtils.toStringOrEmpty(map.get("copy_text"));
            String title2 = ObjectUtils.toStringOrEmpty(map.get("title_2"));
            // Without a score neither the animation nor the dialog runs, and the record is not set
            // again.
            if (TextUtils.isEmpty(score)) {//未获得金币
                return;
            }
            if (!auto) {
                // Copied into a final local so that the lambda can capture it.
                boolean dialogChange = localChange;
                playRewardAnimation(score, () -> {
                    showRewardDialog(type, map, title, data, score, popup_title, title2, dialogChange);
                });
            }
            if (record != null) {
                setRecord(record);
            }
        }
    }

    /**
     * Type "2" replaces any guide dialog already shown (unless the activity is finishing), type "3"
     * shows the first-reward dialog, and other non-empty types show nothing. An empty type shows
     * the completion dialog only for an article whose complete flag just changed, and only while
     * the activity is not finishing.
     */
    private void showRewardDialog(String type, Map<String, String> map, String title, String data, String score,
                                  String popup_title, String title_2, boolean localChange) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "2":
                    int jump = BaseDataParse.parseInt(map.get("jump"));
                    String image = map.get("image");
                    String button_url = map.get("button_url");
                    if (guideDialog != null) {
                        guideDialog.dismiss();
                    }
                    if (activity.isFinishing()) {
                        break;
                    }
                    guideDialog = new TimePeriodGuideDialog(activity, title, button_url, image, jump, data);
                    guideDialog.show();
                    break;
                case "3":
                    CustomDialog.create(activity).showFirstRewardReadDialog(score, popup_title, title_2, () -> doNothing());
                    break;
            }
        } else if (!isVideo && localChange) {
            if (!activity.isFinishing()) {
                CustomDialog.create(activity).showRewardCompleteDialog().show();
            }
        }
    }

    private static void onReportError(boolean isNetwork, HttpException ex) {
        Logcat.logException(ex);
    }

    /**
     * 完成状态
     */
    public void showCompletedStyle() {
        // Differs from showPendingStyle only in the grey start and end colours of the progress;
        // both make the coin icon visible.
        CircleProgressBar circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.custom_progress5);
        ImageView coin_front_text_image = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        coin_front_text_image.setVisibility(View.VISIBLE);
        circleProgressBar.setBackgroundColor(App.getColorRes(R.color.color_fdf4ee));
        circleProgressBar.setProgressBackgroundColor(App.getColorRes(R.color.color_eeecec));
        circleProgressBar.setProgressStartColor(App.getColorRes(R.color.color_ffd5d5d5));
        circleProgressBar.setProgressEndColor(App.getColorRes(R.color.color_ffd5d5d5));
    }

    /**
     * 未完成状态
     */
    public void showPendingStyle() {
        CircleProgressBar circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.custom_progress5);
        ImageView coin_front_text_image = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        coin_front_text_image.setVisibility(View.VISIBLE);
        circleProgressBar.setBackgroundColor(App.getColorRes(R.color.color_fdf4ee));
        circleProgressBar.setProgressBackgroundColor(App.getColorRes(R.color.color_eeecec));
        circleProgressBar.setProgressStartColor(App.getColorRes(R.color.color_ff5d58));
        circleProgressBar.setProgressEndColor(App.getColorRes(R.color.color_ff5d58));
    }

    /**
     * The text "+score" grows from 0 after 200 ms over 700 ms while the icon slides 180 px down;
     * after that ends and 1500 ms pass, both go back, the slide taking 200 ms delay plus 700 ms,
     * so the callback runs about 3300 ms after the start. A null rootView returns without running
     * the callback, so no dialog shows.
     */
    private void playRewardAnimation(String score, final Action0 dismissCallback) {
        if (rootView == null) {
            return;
        }
        ValueAnimatorUtil.fixDurationScale();
        TextView coinAddReward = (TextView) rootView.findViewById(R.id.coin_bg_front_image);
        ImageView coinMinusReward = (ImageView) rootView.findViewById(R.id.coin_front_text_image);
        ShimmerLayout shimmer_text = (ShimmerLayout) rootView.findViewById(R.id.shimmer_text);
        coinAddReward.setText("+" + score);
        ValueAnimator positiveAnimatorX = ObjectAnimator.ofFloat(coinAddReward, "scaleX", 0, 1).setDuration(700);
        ValueAnimator positiveAnimatorY = ObjectAnimator.ofFloat(coinAddReward, "scaleY", 0, 1).setDuration(700);
        positiveAnimatorX.setInterpolator(new AccelerateInterpolator());
        positiveAnimatorX.setStartDelay(200);
        positiveAnimatorY.setInterpolator(new AccelerateInterpolator());
        positiveAnimatorY.setStartDelay(200);

        ValueAnimator translateAnimatorToDown = ObjectAnimator.ofFloat(coinMinusReward, "translationY", 0, 180)
                .setDuration(700);
        translateAnimatorToDown.setInterpolator(new AccelerateInterpolator());

        AnimatorSet mAnimatorSetToNegative = new AnimatorSet();
        mAnimatorSetToNegative.playTogether(positiveAnimatorX, positiveAnimatorY, translateAnimatorToDown);
        mAnimatorSetToNegative.start();

        ValueAnimator positiveAnimatorX_NOT_INIT = ObjectAnimator.ofFloat(coinAddReward, "scaleX", 1, 0)
                .setDuration(600);
        ValueAnimator positiveAnimatorY_NOT_INIT = ObjectAnimator.ofFloat(coinAddReward, "scaleY", 1, 0)
                .setDuration(600);
        positiveAnimatorX_NOT_INIT.setInterpolator(new DecelerateInterpolator());
        positiveAnimatorY_NOT_INIT.setInterpolator(new DecelerateInterpolator());

        ValueAnimator translateAnimatorToUp = ObjectAnimator.ofFloat(coinMinusReward, "translationY", 180, 0)
                .setDuration(700);
        translateAnimatorToUp.setStartDelay(200);
        translateAnimatorToUp.setInterpolator(new DecelerateInterpolator());

        AnimatorSet mAnimatorSetNOT_INIT = new AnimatorSet();
        mAnimatorSetNOT_INIT
                .playTogether(positiveAnimatorX_NOT_INIT, positiveAnimatorY_NOT_INIT, translateAnimatorToUp);

        mAnimatorSetToNegative.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pause is set here so that it counts from the end of the first set.
                mAnimatorSetNOT_INIT.setStartDelay(1500);
                mAnimatorSetNOT_INIT.start();
            }
        });

        mAnimatorSetNOT_INIT.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (dismissCallback != null) {
                    dismissCallback.call();
                }
            }
        });

    }

    /**
     * The panel is hidden 200 ms after saving, except for HAOTU_TYPE, which keeps it visible.
     */
    public void pauseAndHide() {
        saveProgress();
        if (rootView != null && rewardType != HAOTU_TYPE) {
            rootView.postDelayed(() -> hideRootView(), 200);
        }
    }

    private void hideRootView() {
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as start, so the cutoff clock is reset and the timer restarts only if it is stopped.
     */
    public void resume() {
        start();
    }

    public void setRootVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
