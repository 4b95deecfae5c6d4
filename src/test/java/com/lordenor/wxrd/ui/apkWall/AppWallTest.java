/*
 * Drives the app wall screen in Robolectric against the backend served by BackendRule, with a
 * freshly signed-in user for each test. Helpers fake the device's package list, either silently
 * (install) or with PACKAGE_ADDED delivered to the manifest's receivers (installed), and read the
 * wall's state back from the server (serverStatus) and from each page's list adapter (rows). Tests
 * build AppWallActivity, wait for a page fragment to have a view, then tap rows or status buttons
 * and await the server, the adapter, toasts and Otto bus events. Asynchronous loads are why most
 * checks go through await instead of asserting at once.
 */
package com.lordenor.wxrd.ui.apkWall;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.utils.SP2Util;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.UserInfoActivityTest;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.event.AppWallUserScoreNotify;
import com.lordenor.wxrd.event.AppWallWelfareNotify;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.widget.FrameView;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendRule;

/**
 * The app wall (AppWallActivity's two pages, rewards, install reports) against the backend
 * stand-in, with a signed-in user. Wall apps: w1 com.example.weather (200), w2 com.example.notes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    /**
     * Package names of the two wall apps the backend serves for every test; the tests key rows,
     * server statuses and installs by them.
     */
    static final String WEATHER = "com.example.weather", NOTES = "com.example.notes";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Robolectric's application, shared by the helpers for the package manager, string resources
     * and the ShadowApplication that records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // A new mobile number each time gives every test its own user, so rewards and task
        // statuses from one test cannot leak into another.
        UserInfoActivityTest.signIn(backend, UserInfoActivityTest.newMobile());
    }

    /** The package is on the device, with a launcher activity. */
    public static void install(String pkg) {
        // A package record alone is not enough for launching it; the launcher activity and its
        // MAIN/LAUNCHER filter below let the welfare-row tests expect a started activity in that
        // package.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Installs the package as the system does: on the device, then PACKAGE_ADDED to the receivers
     * the manifest declares for it.
     */
    private int installed(String pkg) throws Exception {
        // Unlike install, this path also runs the app's reaction to a new package, which reports
        // the install and may start the wall task on the server.
        install(pkg);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The count lets a test check how many manifest receivers answer PACKAGE_ADDED, such as
        // exactly one.
        return receivers.size();
    }

    /** The wall as the stand-in lists it for the user: package -> task status. */
    static Map<String, String> serverStatus() {
        Map<String, String> status = new HashMap<>();
        // blockingFirst makes the query synchronous, so it can run inside await's condition and be
        // polled until the server reflects a change.
        for (AppWallAppInfo info : ApiClient.Companion.getApiService().wall_list("").blockingFirst().getItems().list) {
            status.put(info.app_package, info.task_status);
        }
        return status;
    }

    private static <T extends Fragment> T page(AppWallActivity activity, Class<T> type) throws InterruptedException {
        // A fragment counts only once it has a view, since the callers look up lv_list inside it
        // at once.
        await(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(AppWallActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static MyBaseAdapter<AppWallAppInfo> rows(Fragment page) {
        // The cast relies on the page list's adapter being a MyBaseAdapter of AppWallAppInfo;
        // getItem and setItems come from it.
        return (MyBaseAdapter<AppWallAppInfo>) ((ListView) page.getView().findViewById(R.id.lv_list)).getAdapter();
    }

    private static void tapRow(Fragment page, int position) {
        ListView list = page.getView().findViewById(R.id.lv_list);
        // The row view is built fresh from the adapter with no convert view, and its position
        // doubles as the item id; idling afterwards lets a dialog or activity start that the click
        // posts take effect before the caller asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class Events {
        /**
         * Records, in arrival order, the package name of each install event and the words score
         * and welfare for the two notices, so one toString comparison checks both which events
         * came and their order.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void onInstall(AppInstallEvent event) {
            seen.add(event.packageName);
        }

        @Subscribe
        public void onScore(AppWallUserScoreNotify event) {
            seen.add("score");
        }

        @Subscribe
        public void onWelfare(AppWallWelfareNotify event) {
            seen.add("welfare");
        }
    }

    @Test
    public void theWallListsTasksWithoutInstalledAppsAndTheWelfarePageOpensTried() throws Exception {
        install(NOTES);
        ActivityController<AppWallActivity> screen = Robolectric.buildActivity(AppWallActivity.class).setup();
        AppWallActivity activity = screen.get();
        AppWallListFragment tasks = page(activity, AppWallListFragment.class);
        InstalledListFragment welfare = page(activity, InstalledListFragment.class);

        // Tasks: the installed app is dropped, and reported, so the stand-in no longer lists it.
        await(() -> rows(tasks).getCount() == 1);
        // With NOTES on the device, the single remaining row must be the weather task.
        assertEquals(WEATHER, rows(tasks).getItem(0).app_package);
        await(() -> !serverStatus().containsKey(NOTES));
        FrameView frame = welfare.getView().findViewById(R.id.fv_frame);
        // The welfare page lists tried tasks only; none has begun yet, so it shows its empty
        // state.
        await(() -> frame.isStateShown(FrameView.EMPTY));

        // A task opens its install dialog, whose button goes to the market.
        tapRow(tasks, 0);
        InstallAppDialog dialog = (InstallAppDialog) ShadowDialog.getLatestDialog();
        assertEquals("天气助手", ((TextView) dialog.findViewById(R.id.app_name)).getText().toString());
        assertEquals(app.getString(R.string.wall_download_app), ((TextView) dialog.findViewById(R.id.tv_action)).getText().toString());
        dialog.findViewById(R.id.tv_action).performClick();
        // The dialog's action opens the market details page for the package, read back as the next
        // activity the screen started.
        assertEquals("market://details?id=" + WEATHER, shadowOf(activity).getNextStartedActivity().getDataString());

        // Installed meanwhile: back on the wall, the task is done here and waits on the welfare page,
        // whose row opens the app to try it.
        screen.pause().stop();
        installed(WEATHER);
        screen.restart().start().resume();
        await(() -> rows(welfare).getCount() == 1);
        AppWallAppInfo tried = rows(welfare).getItem(0);
        // Status 2 is the begun-but-unclaimed state that the install report sets on the server, as
        // the install-report test also awaits.
        assertEquals("2", tried.task_status);
        tapRow(welfare, 0);
        assertEquals(WEATHER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The task as tapped, by what identifies it: a reload still in flight may replace the rows' objects.
        AppWallAppInfo recorded = AppWallAppUseRecordHelper.getInstance().getAppInfo();
        // Only id and package are compared because a pending reload can swap the adapter's
        // objects, which rules out an identity check here.
        assertEquals(tried.id, recorded.id);
        assertEquals(WEATHER, recorded.app_package);
    }

    @Test
    public void aReadyRewardIsClaimedCreditedAndAnnounced() throws Exception {
        installed(WEATHER);
        AppWallListFragment tasks = page(Robolectric.buildActivity(AppWallActivity.class).setup().get(), AppWallListFragment.class);
        // An installed app whose task has begun stays on the wall.
        await(() -> rows(tasks).getCount() == 2);
        // A row built from the adapter exposes the status button; with the task begun and the app
        // installed, it offers the 200-coin claim.
        TextView claim = rows(tasks).getView(0, null, tasks.getView().findViewById(R.id.lv_list)).findViewById(R.id.app_status_des);
        assertEquals("领取+200", claim.getText().toString());

        Events events = new Events();
        BusProvider.register(events);
        claim.performClick();
        await(() -> "3".equals(rows(tasks).getItem(0).task_status));
        BusProvider.unregister(events);
        // The score notice has to be posted before the welfare one, and no install event reaches
        // the bus while it is registered.
        assertEquals("[score, welfare]", events.seen.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("+200金币"));
        assertEquals("3", serverStatus().get(WEATHER));
        // The user's score rises from 0 to exactly 200, the weather task's reward, so the claim
        // was credited once.
        assertEquals("200", ApiClient.Companion.getApiService().user_info_app(App.getUid()).blockingFirst().getItems().score);
    }

    @Test
    public void anAddedPackageIsAnnouncedAndReported() throws Exception {
        String track = BackendRule.url() + "ad_collect?from=api&action=install&type=1&id=77";
        ApiAdModel ad = new ApiAdModel();
        ad.installTrack = new ArrayList<>(Arrays.asList(track));
        ApiAdManager.getInstance().installAdMap.put(WEATHER, ad);
        // The download record is stored under the package name's hashCode as a string, holding the
        // ad id 77; the install handling deletes it, which is why the test later awaits null.
        SP2Util.putString(String.valueOf(WEATHER.hashCode()), "77");
        Events events = new Events();
        BusProvider.register(events);

        assertEquals(1, installed(WEATHER));
        BusProvider.unregister(events);
        assertEquals("[" + WEATHER + "]", events.seen.toString());
        // appInstall: the stand-in starts the wall task, and the download's record goes.
        await(() -> "2".equals(serverStatus().get(WEATHER)));
        await(() -> SP2Util.getString(String.valueOf(WEATHER.hashCode())) == null);
        // The ad's install track was called: each look adds one hit, the track one more.
        int[] looks = {0};
        await(() -> collected(track) > ++looks[0]);
    }

    /** The stand-in's count of ad_collect hits of this URL, this one included. */
    private static int collected(String url) {
        // Try-with-resources closes the response body, and the IOException becomes an
        // AssertionError so that collected can run inside await's lambda.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("items").get("count").getAsInt();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aWelfareRowsStatusDecidesAndARefusedClaimSaysSo() throws Exception {
        install(NOTES);
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        InstalledListFragment welfare = page(activity, InstalledListFragment.class);
        AppWallListFragment tasks = page(activity, AppWallListFragment.class);
        await(() -> rows(tasks).getCount() == 1);
        FrameView frame = welfare.getView().findViewById(R.id.fv_frame);
        await(() -> frame.isStateShown(FrameView.EMPTY));
        List<AppWallAppInfo> rows = new ArrayList<>();
        // All four rows share id w1 and differ by status and package: statuses 4 and 3 only toast,
        // status 1 with NOTES installed launches it, and status 1 with WEATHER missing opens the
        // install dialog instead.
        for (String[] row : new String[][]{{"4", WEATHER}, {"3", WEATHER}, {"1", NOTES}, {"1", WEATHER}}) {
            AppWallAppInfo info = new AppWallAppInfo();
            info.id = "w1";
            info.task_status = row[0];
            info.app_package = row[1];
            rows.add(info);
        }
        // Replacing the items directly, with no reload afterwards, keeps these exact objects in
        // the adapter, which is what allows assertSame below.
        rows(welfare).setItems(rows);

        tapRow(welfare, 0);
        assertEquals("明日再来领奖励哟~", ShadowToast.getTextOfLatestToast());
        tapRow(welfare, 1);
        assertEquals("奖励已领取~", ShadowToast.getTextOfLatestToast());
        // A row that only toasts must not start any activity; the same check after the dialog row
        // confirms it opens nothing either.
        assertNull(shadowOf(app).getNextStartedActivity());
        tapRow(welfare, 2);
        assertEquals(NOTES, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertSame(rows.get(2), AppWallAppUseRecordHelper.getInstance().getAppInfo());
        tapRow(welfare, 3);
        InstallAppDialog dialog = (InstallAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // On the wall, the status button of a task not begun opens its install dialog too.
        dialog.dismiss();
        rows(tasks).getView(0, null, tasks.getView().findViewById(R.id.lv_list)).findViewById(R.id.app_status_des).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Compared by identity with the dismissed dialog, so a fresh dialog has to be shown, not
        // the old one reported again.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

        // A claim the stand-in refuses (the task has not begun) leaves the row as it was.
        AppWallAppInfo task = rows(tasks).getItem(0);
        // Only the local row is marked as begun; the server still has the task at not begun, so it
        // rejects the claim that the button now sends.
        task.task_status = "2";
        rows(tasks).getView(0, null, tasks.getView().findViewById(R.id.lv_list)).findViewById(R.id.app_status_des).performClick();
        await(() -> "领取失败，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", task.task_status);
        // No task anywhere on the server reached the claimed status 3.
        assertFalse(serverStatus().containsValue("3"));
    }

    @Test
    public void aTaskInstalledAfterTheWallChangedRemovesItsOwnRow() throws Exception {
        ActivityController<AppWallActivity> screen = Robolectric.buildActivity(AppWallActivity.class).setup();
        AppWallListFragment tasks = page(screen.get(), AppWallListFragment.class);
        await(() -> rows(tasks).getCount() == 2);
        // Tapping the second task opens its install dialog, which is still up when the screen
        // stops.
        tapRow(tasks, 1);
        // Away, the first task's app came on the device: the wall comes back without it.
        screen.pause().stop();
        install(WEATHER);
        screen.restart().start().resume();
        await(() -> rows(tasks).getCount() == 1);
        // Away again, the dialog's app is installed; back offline, its task is done all the same.
        screen.pause().stop();
        install(NOTES);
        // The backend address changes to a loopback port where nothing answers, so whatever the
        // resume does next, no reply from the server reaches the wall.
        PrefernceUtils.putString(48, "http://127.0.0.1:1/");
        screen.restart().start().resume();
        // Checked without await: removing the row depends only on the package being installed, not
        // on any server reply.
        assertEquals(0, rows(tasks).getCount());
    }

    @Test
    public void theWelfareListKeepsItsPlaceWhenItReloads() throws Exception {
        installed(WEATHER);
        InstalledListFragment welfare = page(Robolectric.buildActivity(AppWallActivity.class).setup().get(), InstalledListFragment.class);
        await(() -> rows(welfare).getCount() == 1);
        // Thirty copies of the one row make the list long enough to scroll; after 100 ms of
        // main-looper time the list must still start at its first row.
        rows(welfare).setItems(Collections.nCopies(30, rows(welfare).getItem(0)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(0, ((ListView) welfare.getView().findViewById(R.id.lv_list)).getFirstVisiblePosition());
    }

    @Test
    public void aWelfareRowClaimsItsRewardAndTheListReloads() throws Exception {
        installed(WEATHER);
        InstalledListFragment welfare = page(Robolectric.buildActivity(AppWallActivity.class).setup().get(), InstalledListFragment.class);
        await(() -> rows(welfare).getCount() == 1);
        ListView list = welfare.getView().findViewById(R.id.lv_list);
        // The welfare row's action text, not the task page's status button, carries the claim
        // here.
        TextView claim = rows(welfare).getView(0, null, list).findViewById(R.id.tv_app_action);
        assertEquals("领取+200", claim.getText().toString());
        claim.performClick();
        await(() -> "3".equals(serverStatus().get(WEATHER)));
        // The row is rebuilt from the adapter on each poll, because the reload after the claim
        // replaces the items whose text shows it was claimed.
        await(() -> "已领取".equals(((TextView) rows(welfare).getView(0, null, list).findViewById(R.id.tv_app_action)).getText().toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("+200金币"));
    }
}
