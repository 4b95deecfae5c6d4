/*
 * Robolectric tests of the reward dialogs built by CustomDialog, AdSignDialog, AdDialog568 and
 * TimePeriodGuideDialog. setUp routes RxJava's computation scheduler to one TestScheduler, so
 * countdowns move only when countDownUntil advances it a second per poll; tearDown resets the
 * hooks for later tests. Native ads are faked by a NativeResponse that logs impressions and clicks
 * into a list, and reward-video paths sign in and poll RewardVideoAdManager until a video is
 * ready. Assertions read text views, visibility, started intents and the lists the dialogs'
 * callbacks fill.
 */
package com.lordenor.wxrd.ui.dialog;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.ad.RewardVideoAdManagerTest;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ShowAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendRule;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * The reward dialogs: shown with their layouts, counting down to their close button, the
 * double-coins button playing a reward video.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest {

    /**
     * Backend the reward-video sign-in and configuration requests go to.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** The countdowns' clock. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Built with no intent; it serves as the dialogs' context, and its shadow records the
     * activities they start.
     */
    private MoreActivity activity;

    @Before
    public void setUp() throws Exception {
        // Set before any dialog exists so every computation-scheduler timer they create runs on
        // the virtual clock instead of real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the computation hook and the io hook that the last test sets.
        RxJavaPlugins.reset();
    }

    /** Lets the countdown run until the condition holds. */
    private void countDownUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Only the channel varies between callers; the two ids are fixed strings.
     */
    private static AdPosition position(String channel) {
        AdPosition position = new AdPosition();
        position.channel = channel;
        position.appId = "1100000001";
        position.positionId = "7000000001";
        return position;
    }

    /** A native ad that tells what reached it. */
    private static NativeResponse nativeAd(List<String> heard) {
        // Empty description and null image and icon URLs mean the dialogs must render with text
        // only.
        return new NativeResponse() {
            public String getTitle() {
                return "广告标题";
            }

            public String getDesc() {
                return "";
            }

            public String getImageUrl() {
                return null;
            }

            public String getIconUrl() {
                return null;
            }

            // Entries are appended in call order, so the expected log also pins impression before
            // click.
            public void recordImpression(View view) {
                heard.add("shown");
            }

            public void handleClick(View view) {
                heard.add("clicked");
            }
        };
    }

    @Test
    public void theSmallAdTheTimedRewardNoteTheReadingDoneNoteAndTheRewardAdPageShowAndClose() throws Exception {
        // The small ad dialog: the coins and the ad; a tap reaches the ad and closes.
        List<String> heard = new ArrayList<>();
        Dialog small = CustomDialog.create(activity).showSingleAdDialog(new AdExpend(nativeAd(heard)), "20");
        small.show();
        // The reward "20" is rendered as "+20金币", with a plus prefix and a coin suffix.
        assertEquals("+20金币", ((TextView) small.findViewById(R.id.reward_coin)).getText().toString());
        assertEquals("广告标题", ((TextView) small.findViewById(R.id.native_title)).getText().toString());
        // One tap records the impression, forwards the click and dismisses the dialog.
        small.findViewById(R.id.show_ad).performClick();
        assertFalse(small.isShowing());
        assertEquals("[shown, clicked]", heard.toString());

        // The timed reward's note: with no hint, the most it gives; its close button.
        Dialog note = CustomDialog.create(activity).showTimePeriodRewardDialog(null, "100");
        note.show();
        String hint = ((TextView) note.findViewById(R.id.reward_hint_desc)).getText().toString();
        // The hint is passed as the failure message so a mismatch shows the actual text.
        assertTrue(hint, hint.contains("最高100金币"));
        note.findViewById(R.id.iv_close).performClick();
        assertFalse(note.isShowing());

        // The reading-done note leads to the task centre of the main screen.
        com.lordenor.wxrd.ui.TaskScreensTest.Tabs tabs = new com.lordenor.wxrd.ui.TaskScreensTest.Tabs();
        com.lordenor.wxrd.provider.BusProvider.register(tabs);
        Dialog done = CustomDialog.create(activity).showRewardCompleteDialog();
        done.show();
        done.findViewById(R.id.to_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.lordenor.wxrd.provider.BusProvider.unregister(tabs);
        assertFalse(done.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one event, the Center tab, must have been posted.
        assertEquals("[Center]", tabs.tabs.toString());

        // The reward ad page: its button runs the reward, its count runs down to a close that answers "dismiss".
        List<String> answers = new ArrayList<>();
        // Callbacks are a reward runnable, a null one and a string consumer that receives the
        // close answer.
        View page = CustomDialog.create(activity).showRewardAd(new ShowAdModel(null, null, "标题", "说明", "查看", 0), "1",
                () -> answers.add("reward"), null, answers::add);
        // Tapping the confirm button runs the reward callback before the countdown starts.
        page.findViewById(R.id.tvSure).performClick();
        TextView time = page.findViewById(R.id.tvTime);
        // Two stages: first the label must switch to its remaining-time text, then on to the close
        // text.
        countDownUntil(() -> time.getText().toString().startsWith("还剩"));
        countDownUntil(() -> "关闭".equals(time.getText().toString()));
        // Only once the label reads as close does tapping it send "dismiss".
        time.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[reward, dismiss]", answers.toString());
    }

    @Test
    public void theSignAndWebRewardDialogsCountDownAndTheirDoubleCoinsButtonsPlayARewardVideo() throws Exception {
        // The storage permission is granted on the shadow application so checks for it pass during
        // the reward-video flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The nanoTime suffix gives each run a distinct sign-in id, so no server state from
        // earlier runs is reused.
        App.setUser(RewardVideoAdManagerTest.signIn("o-sign-" + System.nanoTime()));
        RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
        manager.initRewardVideoConfig(activity);
        // Playing needs a ready video, so the test waits on the manager after loading its
        // configuration.
        await(manager::isCurrentReady);

        List<String> results = new ArrayList<>();
        int[] closed = {0};
        // The sign dialog takes the manager's play order and shows "+10"; closed counts plain
        // closes and results collects the reward responses.
        AdSignDialog dialog = new AdSignDialog(activity, manager.getRewardVideoRule().play_order, position("QQ"), "签到成功",
                "+10", "签到奖励", "12345", "3", () -> closed[0]++, results::add);
        dialog.show();
        await(dialog::isShowing);
        assertEquals("签到奖励", ((TextView) dialog.findViewById(R.id.reward_title)).getText().toString());
        TextView button = dialog.findViewById(R.id.action_button_text);
        assertEquals("金币翻倍", button.getText().toString());
        View close = dialog.findViewById(R.id.iv_close);
        // The close icon stays hidden until the countdown ends, and then the countdown label is
        // gone.
        countDownUntil(() -> close.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.count_down_time).getVisibility());

        // Playing the video doubles the reward: the "+10" shown becomes a score of "20" in the
        // single JSON result.
        button.performClick();
        await(() -> !dialog.isShowing() && results.size() == 1);
        assertEquals("20", JsonUtils.toMap(results.get(0)).get("score"));
        // Closing through the video path does not count as a plain close.
        assertEquals(0, closed[0]);

        // The web pages' reward dialog offers the next ready video the same way.
        await(manager::isCurrentReady);
        List<Boolean> closes = new ArrayList<>();
        AdDialog568 web = new AdDialog568(activity, manager.getRewardVideoRule().play_order, position("QQ"), "10", "阅读奖励", null,
                true, "1", true, null, closes::add, results::add);
        web.show();
        assertEquals("金币翻倍", ((TextView) web.findViewById(R.id.action_button_text)).getText().toString());
        web.findViewById(R.id.action_button).performClick();
        await(() -> results.size() == 2);
        assertFalse(web.isShowing());
        // The close callback reports false after the video path, whereas a plain close reports
        // true in the next test.
        assertEquals("[false]", closes.toString());
        assertEquals("20", JsonUtils.toMap(results.get(1)).get("score"));
    }

    @Test
    public void theWebRewardDialogClosesAfterItsCountdown() throws Exception {
        List<Boolean> closed = new ArrayList<>();
        // With a null play order and a null result consumer, the dialog has no video to offer.
        AdDialog568 dialog = new AdDialog568(activity, null, position("QQ"), "10", "阅读奖励", null, true, "1", false, null,
                closed::add, null);
        dialog.show();
        assertEquals("+10", ((TextView) dialog.findViewById(R.id.reward_score)).getText().toString());
        // No reward video to offer, and the native ad is not filled here.
        assertEquals(View.GONE, dialog.findViewById(R.id.action_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ad_container).getVisibility());
        View close = dialog.findViewById(R.id.iv_close);
        countDownUntil(() -> close.getVisibility() == View.VISIBLE);

        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A plain close through the icon reports true.
        assertEquals("[true]", closed.toString());
    }

    @Test
    public void customAdAndRewardDialogsShowTheirAdCloseThemselvesAndLeadOn() throws Exception {
        // The big ad dialog: the ad's title, the coins, and a tap that reaches the ad and closes.
        List<String> heard = new ArrayList<>();
        NativeResponse ad = nativeAd(heard);
        // The big variant takes a title line as well as the reward, and renders the coins the same
        // way as the small one.
        Dialog big = CustomDialog.create(activity).showSingleBigAdDialog(new AdExpend(ad), "看视频奖励领取成功", "20");
        big.show();
        assertEquals("广告标题", ((TextView) big.findViewById(R.id.native_title)).getText().toString());
        assertEquals("+20金币", ((TextView) big.findViewById(R.id.reward_coin)).getText().toString());
        big.findViewById(R.id.show_ad).performClick();
        assertFalse(big.isShowing());
        assertEquals("[shown, clicked]", heard.toString());

        // The timed reward notice closes itself after three seconds.
        Dialog notice = CustomDialog.create(activity).showTimePeriodRewardNoAdDialog("时段奖励", "15", null);
        notice.show();
        assertEquals("+15金币", ((TextView) notice.findViewById(R.id.reward_coin)).getText().toString());
        // Advancing one virtual second per poll, the notice closes on its own after about three
        // polls.
        countDownUntil(() -> !notice.isShowing());

        // The reading guide leads on as its jump says (2: the task centre of the main screen).
        TimePeriodGuideDialog guide = new TimePeriodGuideDialog(activity, "继续阅读领金币", "", null, 2, "{}");
        guide.show();
        assertEquals("继续阅读领金币", ((TextView) guide.findViewById(R.id.tv_guide_title)).getText().toString());
        guide.findViewById(R.id.tv_guide_button).performClick();
        assertFalse(guide.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aHomePopupShownBeforeStaysHiddenWhenNoOneListens() {
        // Trampoline runs the popup request synchronously on the calling thread, so the result is
        // known after one idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Storing true under key "1" marks the popup as already shown.
        cn.callerio.news.utils.SP2Util.putBoolean("1", true); // the stand-in's pop_type-2 popup (update_time 1) has shown
        CustomDialog.create(activity).loadHomePopup(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Passes whether no dialog was ever created or one exists but is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
