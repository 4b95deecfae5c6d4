/*
 * Covers app parts that the system drives, under Robolectric, with the test backend running. The
 * test object subscribes to the event bus itself and collects each NetEvent, while network() sets
 * the active connection and broadcasts the connectivity change. Started services are found by
 * draining the application's started-service queue. Receivers are found by asking the package
 * manager for broadcasts limited to the app's own package. The lock-setting test clicks through a
 * real MoreActivity and checks both the stored preference and the guide page intent.
 */
package com.lordenor.wxrd.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.galmetra.cloudtask.MeizuTestReceiver;
import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.service.PlaceholderService;
import com.lordenor.wxrd.ui.LockSettingFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.widget.SwitchView;
import com.squareup.otto.Subscribe;

import cn.callerio.news.utils.SP2Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The system parts: the network receiver MainActivity registers, the placeholder service that
 * MainActivity and MoreActivity bind and start, the receivers the manifest declares, and the lock
 * screen setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPartsTest {

    /**
     * Keeps the test backend running around each test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Filled by onNet only while this test object is registered on the bus.
     */
    private final List<NetEvent> events = new ArrayList<>();

    /**
     * Otto calls this for each NetEvent posted while the test object is registered.
     */
    @Subscribe
    public void onNet(NetEvent event) {
        events.add(event);
    }

    /** The network as Android names its types ("MOBILE", "WIFI"). */
    private static void network(int type, String typeName) {
        Application app = RuntimeEnvironment.getApplication();
        // A null typeName leaves info null, meaning no active network.
        NetworkInfo info = null;
        if (typeName != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // newInstance takes no type name, so mTypeName is set by reflection to the name given,
            // such as "WIFI".
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // The broadcast reaches the receiver only once the main looper is idled below.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainWatchesTheNetworkAndKeepsThePlaceholderService() {
        // Turned on for this test and off again at its end, since preferences outlast a test.
        SP2Util.putBoolean("web_ad_use_alone_process", true);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(placeholderStarted(app));
        // Binding is checked against the exact connection object held in MainActivity's private
        // serviceConnection field.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(ReflectionHelpers.getField(main, "serviceConnection")));

        BusProvider.register(this);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // currentStatus is static and is updated by the receiver on each broadcast.
        assertEquals(NetStatusReceiver.STATUS_MOBILE, NetStatusReceiver.currentStatus);
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        assertEquals(NetStatusReceiver.STATUS_WIFI, NetStatusReceiver.currentStatus);
        network(0, null);
        assertEquals(NetStatusReceiver.STATUS_DISCONNECTED, NetStatusReceiver.currentStatus);
        // One NetEvent for each of the three broadcasts.
        assertEquals(3, events.size());
        BusProvider.unregister(this);

        // a page MoreActivity opened comes back: the service is started again
        MoreActivity.startFragment(main, LockSettingFragment.class, null);
        // The intent main started is used to build the MoreActivity, which then starts a page of
        // its own.
        Intent page = shadowOf(main).getNextStartedActivity();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, page).setup().get();
        MoreActivity.startFragment(more, LockSettingFragment.class, null);
        // A canceled result for that page brings MoreActivity back; the first check drained the
        // queue, so a placeholder start found now is a new one.
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(placeholderStarted(app));
        SP2Util.putBoolean("web_ad_use_alone_process", false);
    }

    /**
     * Clicks, then runs whatever the click posted to the main looper.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean placeholderStarted(Application app) {
        // Drains queued service starts until it finds the placeholder service; any starts after
        // that one stay queued.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PlaceholderService.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootAndMeizuReceiversAreDeclared() {
        assertEquals(BootCompleteReceiver.class.getName(), receiver(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        assertEquals(MeizuTestReceiver.class.getName(), receiver(new Intent("com.meizu.flyme.push.intent.MESSAGE")));
    }

    private static String receiver(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, and exactly one declared receiver must match.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        return found.get(0).activityInfo.name;
    }

    @Test
    public void lockSettingStoresTheSwitchAndOpensTheGuide() {
        // Starts from off, since preferences outlast a test.
        SP2Util.putBoolean("lock_screen_state", false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startFragment(caller, LockSettingFragment.class, null);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idled so the fragment's views exist before the switch is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SwitchView lock = more.findViewById(R.id.sv_lock_mode);
        assertFalse(lock.isChecked());
        // Each click flips the switch and writes the new state to lock_screen_state.
        click(lock);
        assertTrue(SP2Util.getBoolean("lock_screen_state"));
        click(lock);
        assertFalse(SP2Util.getBoolean("lock_screen_state"));

        // The guide row starts a MoreActivity that names WebViewFragment as its class and carries
        // the guide page's url.
        click(more.findViewById(R.id.dl_lock_setting));
        Intent guide = shadowOf(more).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), guide.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertTrue(guide.getStringExtra("url").contains("/html/vue/LockScreenGuide/index.html"));
    }
}
