/*
 * Robolectric tests of the user centre tab. Each test signs a user in (or clears it), opens
 * MainActivity, switches its home fragment to the user centre tab, and reads or taps the views the
 * tab binds. Taps go through click, which idles the main looper so posted work and fragment
 * transactions finish before the assertions. Answers that reach the tab asynchronously are waited
 * for with BackendRule.await. Screens the tab opens are checked from the intents Robolectric
 * records for the activity. BackendRule.startWith lets a test change the served settings, and the
 * value it returns is stored under preference key 48 before the tab opens.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.activity.UserInfoActivityTest;
import com.lordenor.wxrd.bean.UserCenterEntrance;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.download.DownloadTest;
import com.lordenor.wxrd.list.recycler.UserCenterAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.robinhood.ticker.TickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;


import backend.BackendRule;

/**
 * The user centre tab of MainActivity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    /**
     * Public field annotated as a JUnit rule, so it wraps every test method; tests hand it to
     * UserInfoActivityTest.signIn.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** Starts the app's main screen and selects the user centre tab. */
    private static UserCenterFragment openTab() {
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs what it posted, so MainFragment is attached and can be found by its simple
        // class name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        // Clicks the tab bar's child at index TAB_USER_CENTER; click idles again, so the child
        // fragment transaction has committed before the lookup below, which would otherwise return
        // null.
        click(((ViewGroup) home.getView().findViewById(R.id.th_home_tab)).getChildAt(MainFragment.TAB_USER_CENTER));
        return (UserCenterFragment) home.getChildFragmentManager().findFragmentByTag(UserCenterFragment.class.getSimpleName());
    }

    /**
     * Performs the click, then idles the main looper, so handlers, posted runnables and fragment
     * transactions set off by the click run before the caller asserts.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView under root; an id that is
     * not found gives a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the grid entry with this name. */
    private static void tapEntry(View root, String name) {
        // Only rows the RecyclerView has laid out are its children, so an entry outside the
        // laid-out area is not found; rows without an fgMain grid are skipped by the null check.
        RecyclerView list = root.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            GridView grid = list.getChildAt(i).findViewById(R.id.fgMain);
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                if (name.equals(text(grid.getChildAt(j), R.id.tv_name))) {
                    click(grid.getChildAt(j));
                    return;
                }
            }
        }
        // Reached only when no laid-out grid cell carries that name, which fails the test with the
        // name in the message.
        throw new AssertionError("no entry " + name);
    }

    private static Intent next(Activity activity) {
        // Pops the next intent recorded for this activity, so each call consumes one; the tests
        // read it right after each tap, keeping taps and reads paired in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String fragmentOf(Intent intent) {
        // Grid entries open MoreActivity, and the fragment it will host travels in EXTRA_CLASS,
        // which is returned after the target class is checked.
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(MoreActivity.EXTRA_CLASS);
    }

    @Test
    public void showsTheUserAndOpensItsPages() throws Exception {
        String mobile = UserInfoActivityTest.newMobile();
        UserInfoActivityTest.signIn(backend, mobile);
        HttpManager.request("review_app"); // 50 coins, and a notice
        UserCenterFragment page = openTab();
        View root = page.getView();
        Activity activity = page.getActivity();
        // The today-coin ticker fills asynchronously once the user info arrives; waiting for 50
        // ties it to the coins review_app granted.
        BackendRule.await(() -> "50".equals(((TickerView) root.findViewById(R.id.user_today_coin)).getText()));

        assertEquals("邀请码: " + App.getUid(), text(root, R.id.user_id));
        // The nickname ends with the number from index 7, so an 11-digit mobile such as
        // 13900000001 shows its last four digits, 0001.
        assertEquals("手机用户" + mobile.substring(7), text(root, R.id.user_nick_name));
        assertTrue(root.findViewById(R.id.recharge_member_layout).isShown());
        assertEquals("会员阅读金币翻倍", text(root, R.id.recharge_member_text));
        assertEquals("普通用户", text(root, R.id.membership_type));
        assertEquals("立即开通", text(root, R.id.recharge_member_button));
        assertEquals("2", text(root, R.id.unread_msg));

        // Tapping the uid area copies the bare uid, without the label prefix shown in user_id, to
        // the clipboard.
        click(root.findViewById(R.id.fl_uid));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(App.getUid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each tap below records one started intent, and next reads it before the following tap.
        click(root.findViewById(R.id.iv_user_cover));
        assertEquals(UserInfoActivity.class.getName(), next(activity).getComponent().getClassName());
        click(root.findViewById(R.id.recharge_member_button));
        assertEquals(NetWorkConfig.memberPageUrl, next(activity).getStringExtra("url"));
        click(root.findViewById(R.id.user_message));
        assertTrue(next(activity).getStringExtra("url").contains(NetWorkConfig.messagePageUrl));
        click(root.findViewById(R.id.user_money_detail));
        assertTrue(next(activity).getStringExtra("url").endsWith("/vue/myRewardMoney/index.html"));
        click(root.findViewById(R.id.income_detail_layout));
        assertTrue(next(activity).getStringExtra("url").endsWith("/vue/myRecharge/index.html"));

        // The grid rows are bound from a later answer; waiting for more than three children makes
        // sure the entry rows exist before tapEntry searches them.
        BackendRule.await(() -> ((RecyclerView) root.findViewById(R.id.rv_list)).getChildCount() > 3);
        tapEntry(root, "建议与反馈");
        assertEquals(FeedbackFragment.class.getName(), fragmentOf(next(activity)));
        tapEntry(root, "我的收藏");
        Intent favourites = next(activity);
        assertEquals(MyFavoriteFragment.class.getName(), fragmentOf(favourites));
        // The favourites screen gets a from extra of 10; getIntExtra falls back to 0, so a missing
        // extra fails the assertion.
        assertEquals(10, favourites.getIntExtra("from", 0));
    }

    @Test
    public void aMemberSeesItsMembershipAndRenewal() throws Exception {
        UserInfoActivityTest.signIn(backend, "13900000001");               // a member in backend-data.json
        View root = openTab().getView();
        // Membership text is filled asynchronously, so the test waits for the member's type before
        // checking the expiry text and the button label.
        BackendRule.await(() -> "月会员".equals(text(root, R.id.membership_type)));
        assertEquals("2099-12-31到期", text(root, R.id.membership_expiration_date_text));
        assertTrue(root.findViewById(R.id.membership_expiration_date_text).isShown());
        assertEquals("立即续费", text(root, R.id.recharge_member_button));
    }

    @Test
    public void headerEntriesArrivingLaterShowAndTheActiveCardOpensItsMorePage() throws Exception {
        UserInfoActivityTest.signIn(backend, UserInfoActivityTest.newMobile());
        // Changes the served user_center setting to an empty header row and an active card with
        // one entry and a more_active_url, so the tab builds these two rows.
        PrefernceUtils.putString(48, BackendRule.startWith(json -> json.getAsJsonObject("settings").add("user_center", JsonParser.parseString(
                "[{\"item_type\": \"header\", \"item_data\": []}, {\"item_type\": \"active\", \"item_title\": \"活动\","
                        + " \"item_data\": [{\"name\": \"签到\", \"url\": \"\", \"more_active_url\": \"https://page/more\"}]}]"))));
        UserCenterFragment page = openTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        // tvMore exists once the active card row is bound.
        BackendRule.await(() -> list.findViewById(R.id.tvMore) != null);
        // The header row has no entries yet, so its fl_action area is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.fl_action).getVisibility());

        click(list.findViewById(R.id.tvMore));
        assertEquals("https://page/more", next(page.getActivity()).getStringExtra("url"));

        // the next answer brings the header's entries, bound on the same row
        UserCenterAdapter adapter = (UserCenterAdapter) list.getAdapter();
        // The ArrayList copy is shallow: rows.get(0) is the same model the adapter holds, so
        // adding to its item_data also changes the header row's data.
        List<UserCenterItemModel> rows = new ArrayList<>(adapter.getData());
        UserCenterItemModel entry = new UserCenterItemModel();
        entry.name = "任务";
        rows.get(0).item_data.add(entry);
        // Keeps the current header view, to check after setNewData that this same view is rebound
        // instead of a new one being created.
        View header = list.findViewById(R.id.fl_action);
        adapter.setNewData(rows);
        // Measuring and laying out at the current size makes the RecyclerView apply the data
        // change now, since no frame is drawn in the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertSame(header, list.findViewById(R.id.fl_action));
        // With one entry now, the same fl_action view is made visible.
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void builtInEntriesCompareAndHash() {
        // Two entries built separately from equal arguments must be equal and hash alike; the
        // HashSet size of 1 shows hashCode agrees with equals.
        UserCenterEntrance collect = new UserCenterEntrance("collect", "我的收藏", null, null, null, 0);
        UserCenterEntrance again = new UserCenterEntrance("collect", "我的收藏", null, null, null, 0);
        assertEquals(collect, again);
        assertEquals(1, new HashSet<>(Arrays.asList(collect, again)).size());
    }

    @Test
    public void loggedOutOffersLogin() {
        // With no user stored, the header offers login, and the avatar tap goes to LoginActivity
        // instead of UserInfoActivity.
        App.clearUser();
        UserCenterFragment page = openTab();
        Activity activity = page.getActivity();
        assertEquals("点击登录", text(page.getView(), R.id.user_nick_name));
        click(page.getView().findViewById(R.id.iv_user_cover));
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void checkUpdateShowsTheOfferedVersionAndDownloadsIt() throws Exception {
        // The apk lies under the backend's apk/ folder and is named after DownloadTest.WEATHER,
        // the package the last assertion expects.
        String apk = BackendRule.url() + "apk/" + DownloadTest.WEATHER + ".apk";
        // Turns the update offer on (is_open 1) and points its download at that apk before the tab
        // reads the settings.
        PrefernceUtils.putString(48, BackendRule.startWith(json -> {
            JsonObject update = json.getAsJsonObject("settings").getAsJsonObject("up_config");
            update.addProperty("is_open", 1);
            update.addProperty("url", apk);
        }));
        App.clearUser();
        View root = openTab().getView();
        BackendRule.await(() -> ((RecyclerView) root.findViewById(R.id.rv_list)).getChildCount() > 3);
        tapEntry(root, "检查更新");
        // The update dialog appears only after the check answers, so the test waits for the latest
        // dialog to be an UpdateDialog.
        BackendRule.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // 立即更新: FileDownloader runs in the app's process (assets/filedownloader.properties)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // The root path now reports 1 << 20 = 1,048,576 blocks for each of total, free and
        // available, so a free-space query on it sees room when the update button starts the
        // download.
        click(dialog.findViewById(R.id.tv_update_now));
        // The installer intent's data is the downloaded file, whose manifest text must name the
        // WEATHER package.
        Intent install = DownloadTest.installer();
        assertEquals("<manifest package=\"" + DownloadTest.WEATHER + "\"/>", DownloadTest.manifestOf(install.getData()));
    }
}
