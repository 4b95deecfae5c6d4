/*
 * Checks three routes to an APK install against the test backend: DownManager.startDownload, the
 * game page opened through XQADPage, and an AndroidInterface attached to a plain WebView.
 * Downloads run in services the app asks to start. startServices builds and starts each one that
 * resolves. installer repeats that while advancing the paused main looper, until an activity start
 * appears. It then checks that the start is a view intent for an APK, through the FileProvider,
 * with the read grant. manifestOf opens that content URI and returns the zip's first entry as
 * text.
 */
package com.lordenor.wxrd.download;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.callerio.news.utils.SP2Util;

import com.elririo.sdklibrary.helper.XQADPage;
import com.elririo.sdklibrary.helper.XQADPageConfig;
import com.elririo.sdklibrary.service.DownFileService;
import com.elririo.sdklibrary.utils.AndroidInterface;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.ui.apkWall.AppWallTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import backend.BackendRule;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * APK downloads from the backend stand-in through FileDownloader, each ending in the installer's
 * intent through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Package of the APK the backend serves at apk/<package>.apk; public so other tests can refer
     * to the same package.
     */
    public static final String WEATHER = "com.example.weather";

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void roomOnTheDevicesStorage() {
        // Registers 1<<20 (1048576) blocks, total, free and available, for the root path, so any
        // free-space check before a download sees room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /** Runs the services the app has asked for since, as the system would start them (those the manifest declares). */
    private static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedService call removes one intent from the queue, so every queued start
        // is handled once.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            // An intent that no declared service resolves is skipped rather than built.
            if (app.getPackageManager().resolveService(service, 0) == null) {
                continue;
            }
            try {
                // Created and then started with flags 0 and start id 1, which is how the system
                // would deliver this intent to the service.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The installer intent the app starts, once the download is done. */
    public static Intent installer() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The one-slot array lets the lambda hand out the intent it found.
        Intent[] started = new Intent[1];
        // FileDownloader's own threads hand over with delays on the paused clock: time goes on.
        await(() -> {
            startServices();
            // Each poll moves the main looper's clock on by 100 ms and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        // Must be a view of the APK mime type under the app's FileProvider authority, with the
        // read grant that lets the installer open the content URI.
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("com.galmetra.cloudtask.fileprovider", started[0].getData().getAuthority());
        assertTrue((started[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return started[0];
    }

    /** The manifest of the APK that the installer would read through the FileProvider. */
    public static String manifestOf(Uri apk) throws Exception {
        // Read through the content resolver, so the URI has to resolve through the FileProvider,
        // as it would for the installer.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(apk); ZipInputStream zip = new ZipInputStream(in)) {
            // The served APK must have the manifest as its first entry; only that entry is read.
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the entry byte by byte until it ends, then decodes the bytes as UTF-8.
            for (int b; (b = zip.read()) != -1; ) {
                out.write(b);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Test
    public void downManagerFetchesAnApkAndOffersItsInstall() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from the backend's address, so the download reaches the test backend.
        SpreadApp spread = new SpreadApp("天气助手", BackendRule.url() + "apk/" + WEATHER + ".apk");
        spread.pkg = WEATHER;
        spread.id = 7;
        DownManager.startDownload(page, spread, true, false, true);
        assertEquals("开始下载天气助手", ShadowToast.getTextOfLatestToast());
        // The ad id waits, by package, for AppInstallReceiver's report.
        assertEquals("7", SP2Util.getString(String.valueOf(WEATHER.hashCode())));

        Intent install = installer();
        // The downloaded file names WEATHER in its manifest, so the bytes are the ones served for
        // that package.
        assertEquals("<manifest package=\"" + WEATHER + "\"/>", manifestOf(install.getData()));
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void theXiQuGamePageInstallsAGameThroughTheJsInterface() throws Exception {
        // jumpToAD only starts the page; the intent is taken from the started-activity queue and
        // used to build the activity.
        XQADPage.jumpToAD(new XQADPageConfig.Builder("100001").actionBarTitle("游戏赚(嘻趣)").actionBarBgColor("#FA6B24").build());
        XQADPage page = Robolectric.buildActivity(XQADPage.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The WebView is the second child of the content view's first child in the page's layout.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(BackendRule.url() + "xiqu/games.html", shadowOf(web).getLastLoadedUrl());
        String apk = BackendRule.url() + "apk/" + WEATHER + ".apk";
        // The same page is fetched directly, to check that its script calls play with this package
        // and URL, which the interface calls below reproduce.
        try (Response html = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
            assertTrue(html.body().string().contains("play('" + WEATHER + "', '" + apk + "')"));
        }
        // the page's button, as its script calls the page's interface
        AndroidInterface js = (AndroidInterface) shadowOf(web).getJavascriptInterface("android");
        js.CheckInstall(WEATHER);
        // The answer arrives asynchronously; 0 here, against 1 once AppWallTest.install has run in
        // the last test, is the not-installed reply.
        await(() -> ("javascript:CheckInstall_Return(0)").equals(shadowOf(web).getLastLoadedUrl()));
        js.InstallAPP(apk);

        Intent install = installer();
        // Idling lets the last progress post run, so the page has seen 100 before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setProgress('" + WEATHER + "',100)", shadowOf(web).getLastLoadedUrl());
        assertEquals("<manifest package=\"" + WEATHER + "\"/>", manifestOf(install.getData()));
    }

    @Test
    public void theJsInterfaceOpensAppsAndPagesAndReportsAFailedDownload() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(page);
        AndroidInterface js = new AndroidInterface(web, page);
        // Marks WEATHER installed, so the check answers 1 and OpenAPP can launch the app.
        AppWallTest.install(WEATHER);

        js.CheckInstall(WEATHER);
        await(() -> ("javascript:CheckInstall_Return(1)").equals(shadowOf(web).getLastLoadedUrl()));
        js.OpenAPP(WEATHER);
        // OpenAPP starts an activity in that package.
        assertEquals(WEATHER, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        js.Browser("http://127.0.0.1/page.html");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/page.html", browser.getAction() + " " + browser.getDataString());
        // An empty URL is answered with a toast, and the loop below checks that no download
        // service was started for it.
        js.InstallAPP("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载地址出错", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {   // the push channel starts its own
            assertNotEquals(new ComponentName(app, DownFileService.class), started.getComponent());
        }

        // An APK the stand-in does not have: the page hears -1, the user a toast.
        js.CheckInstall("com.example.none");
        // The backend has no APK for this package, so the download fails and the page is told -1
        // through setProgress.
        js.InstallAPP(BackendRule.url() + "apk/com.example.none.apk");
        // Starts services and advances the clock as installer does, until the failure progress
        // reaches the page.
        await(() -> {
            startServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "javascript:setProgress('com.example.none',-1)".equals(shadowOf(web).getLastLoadedUrl());
        });
        // The toast is posted separately, hence one more idle before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
