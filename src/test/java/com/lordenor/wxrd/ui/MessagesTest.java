/*
 * Exercises messages end to end with Robolectric and BackendRule. Push payloads sent through
 * AppUmengNotificationClickHandler, the Umeng push agent's click handler and
 * UmengSystemPushActivity must start the right screen. The three list pages inside MessageFragment
 * must load, page, refresh, reload and clear. Each test starts signed out with no screens, signs
 * in with a fresh mobile number through UserInfoActivityTest's helpers, and builds its data by
 * calling backend actions through HttpManager.request. Lists are read through their adapters,
 * whose last item is a load-more footer, and states through each page's FrameView. Key 48 holds
 * the server address, so storing a closed port there makes requests fail.
 */
package com.lordenor.wxrd.ui;

import static com.lordenor.wxrd.activity.UserInfoActivityTest.newMobile;
import static com.lordenor.wxrd.activity.UserInfoActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.activity.UmengSystemPushActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.SystemNotice;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.receive.AppUmengNotificationClickHandler;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendRule;

/**
 * Messages (issue 15): push clicks open the message tabs, the article or the web page; the
 * message lists page, refresh, show their empty state and clear all on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The application that pushes are dispatched to; its shadow records the activities they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counted by onRefreshUserInfo only while the test is registered on the bus, and read once
     * after a clear.
     */
    private int refreshEvents;

    @Before
    public void signedOut() throws Exception {
        // Each test signs in for itself. Leftover screens would change where a push goes, as the
        // vendor push test shows.
        App.clearUser();
        noScreens();
    }

    @After
    public void noScreens() {
        // Finishing every tracked activity leaves ActivityManager empty for the next test. The
        // choice between the splash and acting at once in the push tests depends on that.
        ActivityManager.getInstance().finishAll();
    }

    @Subscribe
    public void onRefreshUserInfo(RefreshUserInfoEvent event) {
        refreshEvents++;
    }

    /**
     * Pairs the arguments in order, key then value, into push params. The count must be even; an
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> push(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** The message tabs a message push (action 2) opens on the tab it names. */
    private MessageFragment openMessages(int tab) {
        // The JSON object's type field picks the tab. The handler only records a start of
        // MoreActivity, so the test builds that activity from the recorded intent itself.
        AppUmengNotificationClickHandler.dispatchCustomMessage(app, push("action", "2", "object", "{\"type\":" + tab + "}"), "t", "m1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        // Idling lets MessageFragment and its pager pages attach before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageFragment) more.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getSimpleName());
    }

    /**
     * Matches on the exact class, so a subclass would not count. It fails the test if the pager
     * has not created that page yet.
     */
    private static Fragment page(MessageFragment messages, Class<?> type) {
        for (Fragment f : messages.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static PullToRefreshListView list(Fragment page) {
        return page.getView().findViewById(R.id.lv_list);
    }

    /** The notices listed (the footer aside). */
    private static int count(Fragment page) {
        ListAdapter adapter = list(page).getRefreshableView().getAdapter();
        // A null adapter means nothing has loaded yet and counts as 0. Otherwise one row is taken
        // off for the footer, so ten notices plus the footer read 10.
        return adapter == null ? 0 : adapter.getCount() - 1;
    }

    private static SystemNotice notice(Fragment page, int position) {
        return (SystemNotice) list(page).getRefreshableView().getAdapter().getItem(position);
    }

    private static boolean empty(Fragment page) {
        return ((FrameView) page.getView().findViewById(R.id.fv_frame)).isStateShown(FrameView.EMPTY);
    }

    /**
     * Drags from y 10 to 400 in two 200-pixel moves, 10 ms apart, before the release.
     */
    private static void pullDown(PullToRefreshListView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click runs whatever the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the title menu's "clear" and confirms in the bar it shows. */
    private static void clearAll(MessageFragment messages) {
        click(messages.getView().findViewById(R.id.tv_menu));
        // The confirm action is looked up on the activity's views rather than the fragment's.
        click(messages.getActivity().findViewById(R.id.snack_action));
    }

    private static String comment(String article, String replyTo) throws Exception {
        // Posts a comment on the given article, as a reply to the given comment id or to -1 for a
        // top-level comment. It returns the new id, read from the JSON in itemValue.
        return new JSONObject(HttpManager.request("post_comment", article, replyTo, "说得好", "", "").itemValue).getString("id");
    }

    @Test
    public void messagePushOpensTheNamedTab() throws Exception {
        signIn(backend, newMobile());
        // Tab 1 holds the system notices, and a new user has just the welcome notice there.
        MessageFragment messages = openMessages(1);

        assertEquals(1, ((ViewPager) messages.getView().findViewById(R.id.vp_pager)).getCurrentItem());
        Fragment system = page(messages, SystemMessageListFragment.class);
        BackendRule.await(() -> count(system) == 1);
        assertEquals("欢迎加入", notice(system, 0).title);
    }

    @Test
    public void systemNoticesPageRefreshAndClear() throws Exception {
        String mobile = newMobile();
        signIn(backend, mobile);
        HttpManager.request("review_app"); // 50 coins, then ten cash-outs: 12 notices with the welcome
        for (int i = 0; i < 10; i++) {
            HttpManager.request("phone_cash", "1", mobile);
        }
        MessageFragment messages = openMessages(1);
        Fragment system = page(messages, SystemMessageListFragment.class);
        // The first page holds 10 of the 12 notices. Pulling up loads the last two, and the
        // oldest, the welcome, ends at position 11.
        BackendRule.await(() -> count(system) == 10);
        ((SystemMessageListFragment) system).onPullUpToRefresh(list(system));
        BackendRule.await(() -> count(system) == 12);
        assertEquals("欢迎加入", notice(system, 11).title);

        // A new cash-out of 2 adds a notice at the top. Pulling down reloads only the first page,
        // so the count drops back to 10 with that notice first.
        HttpManager.request("phone_cash", "2", mobile);
        pullDown(list(system));
        BackendRule.await(() -> count(system) == 10 && notice(system, 0).content.endsWith("2 金币"));

        // The test is registered on the bus only around the clear, so refreshEvents counts what
        // the clear posts. The finally block unregisters even when the await times out.
        BusProvider.register(this);
        try {
            clearAll(messages);
            BackendRule.await(() -> count(system) == 0);
        } finally {
            BusProvider.unregister(this);
        }
        assertTrue(empty(system));
        // One clear posts exactly one RefreshUserInfoEvent.
        assertEquals(1, refreshEvents);
        assertEquals(App.getStr(R.string.clear_message_complete), ShadowToast.getTextOfLatestToast());

        // cleared on the server too: a reload finds nothing (200001) and shows the empty state
        click(system.getView().findViewById(R.id.empty_container));
        BackendRule.await(() -> empty(system));
        assertEquals(App.getStr(R.string.no_systemt_notice),
                ((TextView) system.getView().findViewById(R.id.frame_empty_text)).getText().toString());
    }

    @Test
    public void repliesShowAfterTapToReload() throws Exception {
        String author = newMobile();
        signIn(backend, author);
        // The author's top-level comment; its id is what the replier answers.
        String mine = comment("1010", "-1");
        MessageFragment messages = openMessages(0);
        Fragment replies = page(messages, UserMessageListFragment.class);
        // No one has replied yet, so tab 0 shows its empty text.
        BackendRule.await(() -> empty(replies));
        assertEquals(App.getStr(R.string.no_message),
                ((TextView) replies.getView().findViewById(R.id.frame_empty_text)).getText().toString());

        String replier = newMobile();
        signIn(backend, replier);
        comment("1010", mine);
        // The replies are loaded for whoever is signed in, so the author signs back in before the
        // reload.
        signIn(backend, author);
        click(replies.getView().findViewById(R.id.empty_container));
        BackendRule.await(() -> count(replies) == 1);
        // The title quotes the replier's number from index 7 on.
        assertEquals("手机用户" + replier.substring(7) + " 回复了你", notice(replies, 0).title);
        assertEquals("说得好", notice(replies, 0).content);

        // Clearing from this tab empties the replies list too.
        clearAll(messages);
        BackendRule.await(() -> empty(replies));
    }

    @Test
    public void repliesShowAgainWhenTheirTabIsAttachedAgain() throws Exception {
        String author = newMobile();
        signIn(backend, author);
        String mine = comment("1010", "-1");
        signIn(backend, newMobile());
        // Two replies from a second user to the author's comment, so tab 2 should list two.
        comment("1010", mine);
        comment("1010", mine);
        signIn(backend, author);
        MessageFragment messages = openMessages(2);
        Fragment replies = page(messages, ReplyMessageListFragment.class);
        BackendRule.await(() -> count(replies) == 2);

        // the pager detaches the tab out of range and attaches it again, with a new list
        ViewPager pager = messages.getView().findViewById(R.id.vp_pager);
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);
        // The fragment object found earlier is reused, so the wait needs its view back before it
        // counts the rows.
        BackendRule.await(() -> replies.getView() != null && count(replies) == 2);
    }

    @Test
    public void aFailedRefreshLeavesLoadMoreOnTheNextPage() throws Exception {
        String author = newMobile();
        signIn(backend, author);
        String mine = comment("1010", "-1");
        signIn(backend, newMobile());
        // Twenty-one replies make pages of 10, 10 and 1.
        for (int i = 0; i < 21; i++) {
            comment("1010", mine);
        }
        signIn(backend, author);
        UserMessageListFragment replies = (UserMessageListFragment) page(openMessages(0), UserMessageListFragment.class);
        BackendRule.await(() -> count(replies) == 10);
        replies.onPullUpToRefresh(list(replies));
        BackendRule.await(() -> count(replies) == 20);

        PrefernceUtils.putString(48, "http://127.0.0.1:1/");
        pullDown(list(replies));
        // The failing refresh shows nothing else, so the wait ends on the spinner stopping.
        BackendRule.await(() -> !list(replies).isRefreshing());
        PrefernceUtils.putString(48, BackendRule.url());
        replies.onPullUpToRefresh(list(replies));
        // With the address restored, loading more must fetch the third page. Reaching 21 shows the
        // failed first-page refresh did not reset the paging.
        BackendRule.await(() -> count(replies) == 21);
    }

    @Test
    public void anUnreachableServerOffersARetry() throws Exception {
        signIn(backend, newMobile());
        // The address is broken before the tabs open, so the very first load fails and the frame
        // offers its retry.
        PrefernceUtils.putString(48, "http://127.0.0.1:1/");
        MessageFragment messages = openMessages(1);
        Fragment system = page(messages, SystemMessageListFragment.class);
        FrameView frame = system.getView().findViewById(R.id.fv_frame);
        BackendRule.await(() -> frame.isStateShown(FrameView.REPEAT));

        PrefernceUtils.putString(48, BackendRule.url());
        // Retrying reloads from the restored address. The welcome notice arrives, and the frame
        // switches back to its content.
        click(frame.findViewById(R.id.frame_repeat));
        BackendRule.await(() -> count(system) == 1);
        assertTrue(frame.isStateShown(FrameView.CONTAINER));
    }

    @Test
    public void pushActionsOpenArticleWebPageOrLogin() throws Exception {
        signIn(backend, newMobile());
        // Action 0 with an article object opens WebViewActivity with that article. Its from value
        // is checked to be 11.
        AppUmengNotificationClickHandler.dispatchCustomMessage(app, push("action", "0",
                "object", "{\"id\":\"1003\",\"title\":\"每天走多少步合适\",\"url\":\"/article/1003.html\"}"), "t", "m2");
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        Article item = article.getParcelableExtra("item");
        assertEquals("1003", item.id);
        assertEquals(11, item.from);

        // Action 3 opens the url in MoreActivity hosting WebViewFragment. With need_login 1 and a
        // user signed in, "&" and the user's token_sign are added to the url.
        AppUmengNotificationClickHandler.dispatchCustomMessage(app, push("action", "3", "title", "活动",
                "url", "http://127.0.0.1/act.html?from=push", "need_login", "1"), "t", "m3");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), web.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertEquals("http://127.0.0.1/act.html?from=push&" + App.getUserInfo().token_sign, web.getStringExtra("url"));

        // signed out: the message and sign-in pages go through the login first (one a second)
        App.clearUser();
        AppUmengNotificationClickHandler.dispatchCustomMessage(app, push("action", "2", "object", "{\"type\":2}"), "t", "m4");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The clock moves 2 s on, so the second login start is not held back by the one-a-second
        // limit.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        AppUmengNotificationClickHandler.dispatchCustomMessage(app, push("action", "3", "url", "http://127.0.0.1/a.html", "need_login", "1"), "t", "m5");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Without need_login, the page opens while signed out, with its url unchanged.
        AppUmengNotificationClickHandler.dispatchCustomMessage(app, push("action", "3", "url", "http://127.0.0.1/b.html"), "t", "m6");
        assertEquals("http://127.0.0.1/b.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void pushClickWithTheAppClosedGoesThroughTheSplash() throws Exception {
        String custom = new JSONObject().put("action", "3").put("url", "http://127.0.0.1/c.html").toString();
        // A notification whose body holds after_open go_custom and the custom JSON, marked with
        // clickOrDismiss true.
        UMessage msg = new UMessage(new JSONObject().put("msg_id", "m7").put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom").put("custom", custom)));
        msg.clickOrDismiss = true;
        // the handler App registered with the push agent gets the click
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        // No screens are open, so the click goes to SplashActivity, carrying the message's custom
        // string under "custom".
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(msg.custom, splash.getStringExtra("custom"));

        // the splash hands its extras to the main screen, which acts on the message
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtras(splash)).setup();
        Intent next;
        // The main screen may start other screens first. The loop skips intents until the one
        // carrying the push url, and ends on null, failing below, if none comes.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !"http://127.0.0.1/c.html".equals(next.getStringExtra("url")));
        assertEquals(WebViewFragment.class.getName(), next.getStringExtra(MoreActivity.EXTRA_CLASS));
        // Takes the main activity through pause, stop and destroy before the test ends.
        main.pause().stop().destroy();
    }

    @Test
    public void vendorPushBodyOpensLikeAClick() throws Exception {
        String custom = new JSONObject().put("action", "3").put("url", "http://127.0.0.1/d.html").toString();
        Intent vendor = new Intent().putExtra("body", new JSONObject().put("msg_id", "m8").put("display_type", "notification").put("body", new JSONObject().put("custom", custom)).toString());
        // the SDK hands the parsed vendor message to onMessage
        UmengSystemPushActivity screen = Robolectric.buildActivity(UmengSystemPushActivity.class).create().get();
        // Clears the starts recorded so far, idling between reads, so the next start read belongs
        // to onMessage.
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.onMessage(vendor);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(custom, splash.getStringExtra("custom"));
        // The vendor screen finishes itself after handing the message on.
        assertTrue(screen.isFinishing());

        // with the app's screens open it acts on the message at once
        ActivityManager.getInstance().add(Robolectric.buildActivity(UmengSystemPushActivity.class).create().get());
        screen = Robolectric.buildActivity(UmengSystemPushActivity.class).create().get();
        screen.onMessage(vendor);
        assertEquals("http://127.0.0.1/d.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // a message with nothing to open opens the app
        screen = Robolectric.buildActivity(UmengSystemPushActivity.class).create().get();
        // A body with only a title and no custom JSON still ends at the splash.
        screen.onMessage(new Intent().putExtra("body", new JSONObject().put("msg_id", "m9").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "早安")).toString()));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
