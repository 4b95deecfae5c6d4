/*
 * Drives the reward-video manager returned by getInstance against the test backend. Before each
 * test, a new user signs in through third_login and a MoreActivity is built. Setup then waits
 * until the manager's rule has loaded and one channel's preload is ready. Tests call
 * showRewardVideo, either with the rule's play_order or with a single position, and collect the
 * JSON answers handed to the callback. They then check the credited score, the first-reward
 * dialog, the later toast, and the coin balance read back from user_center_info.
 */
package com.lordenor.wxrd.ad;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import cn.callerio.news.utils.SP2Util;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.woodys.core.control.util.DateUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/**
 * Reward videos: the rule from the backend stand-in, preloads through the ad stand-ins, the show
 * and the reward claimed, credited and answered.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdManagerTest {

    /**
     * Keeps the test backend running around each test; the static await imported from it blocks
     * until the given condition returns true.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Taken from getInstance when the test object is built, so each test works on whatever rule
     * and preloads that call's manager holds.
     */
    private final RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
    private MoreActivity activity;

    /** A new signed-in user (WeChat sign-in answered by the stand-in), then the rule and its preloads. */
    @Before
    public void signInAndPreload() throws Exception {
        // Write permission for external storage is granted before the activity and the ad loading
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The openid carries nanoTime, so each test signs in as a user the backend has not seen;
        // the first-reward prompt and the 20 then 40 coin totals rely on that.
        App.setUser(signIn("o-video-" + System.nanoTime()));
        activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Only starts the asynchronous load of the rule and its preloads, so the next line waits
        // for them.
        manager.initRewardVideoConfig(activity);
        // position() would throw on a null rule, but the && stops before reaching it until the
        // rule is set.
        await(() -> manager.getRewardVideoRule() != null && manager.isReady(position("KuaiYou")));
    }

    /**
     * Calls third_login with the given openid and blocks until the success callback stores the
     * user; the failure callback is empty, so only a successful answer ends the wait.
     */
    public static UserInfo signIn(String openid) throws InterruptedException {
        AtomicReference<UserInfo> user = new AtomicReference<>();
        RxHttp.callItem("third_login", UserInfo.class, (info, response) -> user.set(info), (n, e) -> {
        }, "login", "3", "看客", null, "1", openid);
        await(() -> user.get() != null);
        return user.get();
    }

    /** The position of the rule's play order on this channel. */
    private AdPosition position(String channel) {
        // Walks play_order in order and returns the first position whose channel equals the name
        // exactly; an unknown name fails the test with that name as its message.
        for (AdPosition position : manager.getRewardVideoRule().play_order) {
            if (channel.equals(position.channel)) {
                return position;
            }
        }
        throw new AssertionError(channel);
    }

    /**
     * Reads the signed-in user's balance afresh from user_center_info; score arrives as a string
     * and is parsed, so a non-numeric value throws NumberFormatException.
     */
    private static int coins() throws InterruptedException {
        AtomicReference<UserInfo> me = new AtomicReference<>();
        RxHttp.callItem("user_center_info", UserInfo.class, (info, response) -> me.set(info), (n, e) -> {
        });
        await(() -> me.get() != null);
        return Integer.parseInt(me.get().score);
    }

    @Test
    public void theFirstReadyChannelPlaysAndItsRewardIsCreditedShownAndAnswered() throws Exception {
        List<String> answers = new ArrayList<>();
        // true only says a show is under way; the reward answer arrives later through
        // answers::add, hence the wait on its size.
        assertTrue(manager.showRewardVideo(manager.getRewardVideoRule().play_order, activity, answers::add, true, "1"));
        await(() -> answers.size() == 1);

        // XiaoMi comes first but never loaded (its SDK is not initialised): the QQ video played, and
        // the KuaiYou one is still there.
        assertFalse(manager.isReady(position("XiaoMi")));
        assertTrue(manager.isReady(position("KuaiYou")));
        // The answer is a JSON string; toMap turns it into string fields, so the score is compared
        // as "20".
        Map<String, String> reward = JsonUtils.toMap(answers.get(0));
        assertEquals("20", reward.get("score"));
        // A new user starts at zero, so the balance equals this single 20-coin reward.
        assertEquals(20, coins());
        // A first reward comes with its prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Both texts are read from the TextViews in the latest dialog's layout, by their ids.
        assertEquals("奖励20金币", ((TextView) prompt.findViewById(R.id.reward_title)).getText().toString());
        assertEquals("首次观看视频奖励", ((TextView) prompt.findViewById(R.id.reward_first_title)).getText().toString());

        // The next one is shown as a coin toast.
        assertTrue(manager.showRewardVideo(manager.getRewardVideoRule().play_order, activity, answers::add, true, "1"));
        await(() -> answers.size() == 2);
        // The second answer carries an empty popup_title, and the toast is awaited because it may
        // come after the answer does.
        assertEquals("", JsonUtils.toMap(answers.get(1)).get("popup_title"));
        await(() -> ("+20金币\n看视频奖励").equals(ShadowToast.getTextOfLatestToast()));
        // Two shows of 20 coins each.
        assertEquals(40, coins());
    }

    @Test
    public void aRefusedRewardAnswersTheJsSideWithTheRefusal() throws Exception {
        // With the user cleared, the claim is refused, yet the callback still gets exactly one
        // answer: the refusal message as JSON.
        App.clearUser();
        List<String> answers = new ArrayList<>();
        assertTrue(manager.showRewardVideo(manager.getRewardVideoRule().play_order, activity, answers::add, false, "1"));
        await(() -> answers.size() == 1);
        assertEquals("{\"msg\":\"请先登录\"}", answers.get(0));
    }

    @Test
    public void aChannelWithASuffixIsShownUnderTheNameItWasLoadedUnder() throws Exception {
        AdPosition openg = position("OPeng_2");
        // Setup waited on another channel only, so this position's own preload is awaited here.
        await(() -> manager.isReady(openg));
        List<String> answers = new ArrayList<>();
        // A one-element list limits the show to this position, so the credited 20 can only come
        // from it.
        assertTrue(manager.showRewardVideo(Collections.singletonList(openg), activity, answers::add, false, "1"));
        await(() -> answers.size() == 1);
        assertEquals("20", JsonUtils.toMap(answers.get(0)).get("score"));
    }

    @Test
    public void aShowCountsItsHintOnce() throws Exception {
        // None shown yet today (the counts live in the preferences, which outlast a test).
        SP2Util.putInt("reward_video_show_hint_total_count", 0);
        // The daily key joins today's date from DateUtils with "_2"; zeroing both counters means
        // the single show below must leave the total at exactly 1.
        SP2Util.putInt("reward_video_show_hint_" + DateUtils.getTodayDate() + "_2", 0);
        // The overload without a list needs isCurrentReady to hold before it is called.
        await(manager::isCurrentReady);
        assertTrue(manager.showRewardVideo(activity));
        assertEquals(1, SP2Util.getInt("reward_video_show_hint_total_count"));
    }
}
