/*
 * Robolectric tests of WebViewFragment and its hosts. Pages are opened in MoreActivity or
 * MoreAdActivity from the intents the start helpers record, and the page's JS bridge calls are
 * imitated to check each handler's answer or the screen it starts. The static helpers are shared
 * with WebPaymentTest. signIn and post talk to the backend directly with OkHttp, and openPage
 * builds the host and returns its BridgeWebView. send invokes the bridge's JavascriptInterface
 * with a message and callback id, and answer reads the reply from the last script the
 * ShadowWebView evaluated. Handlers that work off the main thread are waited for with
 * BackendRule.await; those that post to the main looper need it idled first.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendRule;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.utils.SP2Util;

import com.elririo.sdklibrary.helper.XQADPage;
import com.galmetra.cloudtask.R;
import com.galmetra.cloudtask.wxapi.WXEntryActivityTest;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.MoreAdActivity;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.apkWall.AppWallActivity;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Web pages (issue 10): MoreActivity hosts a WebViewFragment on a page of the backend stand-in,
 * and the page's calls through the JS bridge reach the handlers, which answer it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * JUnit rule wrapping each test; signIn reads its SMS code.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Counter for callback ids; it is static and never reset, so ids keep rising across all tests
     * in the JVM and no id is issued twice.
     */
    private static int calls;

    /** Signs a user in on the stand-in with an SMS code, as the phone login does, and keeps it. */
    static void signIn(BackendRule backend, String mobile) throws Exception {
        // Asks the server to send a login code to this mobile; the code is then read from the
        // rule, not from a message.
        post("sms_check_code_2", "mobile", mobile, "type", "login");
        // blockingFirst waits on this thread for the login answer, whose items are stored as the
        // signed-in user, so later requests carry its uid.
        LoginHelper.saveUserInfo(ApiClient.Companion.getApiService()
                .mobile_code_login(mobile, backend.smsCode(mobile)).blockingFirst().getItems());
    }

    /** A request of the test's own to the stand-in (the signed-in user's uid is added as the app does). */
    static JsonObject post(String path, String... params) throws Exception {
        // params alternate name and value: each even index is a name and the next one its value;
        // an odd count throws ArrayIndexOutOfBoundsException, and no params sends an empty form.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // appendUid adds the signed-in user's uid to the URL, as the app's own requests do.
        Request request = new Request.Builder().url(LoginHelper.appendUid(BackendRule.url() + path)).post(form.build()).build();
        // Try-with-resources closes the response; the body must be a JSON object or parsing fails.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The page as MoreActivity shows it once it started from the activity before it. */
    static BridgeWebView openPage(String url) {
        // A bare Activity serves only as the caller whose started intent is recorded.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startWebView(caller, "", url);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Building MoreActivity from the recorded intent gives it the same extras the app would
        // pass.
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment") instanceof WebViewFragment);
        // The WebView is the first child of nonVideoLayout, so this cast depends on that layout.
        BridgeWebView webView = (BridgeWebView) ((ViewGroup) activity.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        // Idles so work the fragment posted during setup runs before the load is reported as
        // finished.
        shadowOf(activity.getMainLooper()).idle();
        // the page has loaded: the bridge goes into it as its progress is reported
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        return webView;
    }

    /** Calls a handler as the page's JS does, through the bridge's JavascriptInterface. */
    static String send(BridgeWebView webView, String handler, String data) throws Exception {
        // Pre-increment makes the first id js_cb_1.
        String callbackId = "js_cb_" + (++calls);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        // The bridge registers a Java object under this name for the page's script; calling its
        // send method by reflection does what the page's JS would do, without running any JS.
        Object receiver = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeNative");
        receiver.getClass().getMethod("send", String.class).invoke(receiver, message.toString());
        return callbackId;
    }

    /** Waits for the answer to the call that comes back to the page. */
    static String answer(BridgeWebView webView, String callbackId) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        // Waits until the last evaluated script mentions this callback id, since handlers may
        // reply from other threads.
        BackendRule.await(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains(callbackId));
        // The bridge passes its reply as one JS string literal at the end of the script, and the
        // group keeps its quotes.
        Matcher m = Pattern.compile("_handleMessageFromNative\\((\".*\")\\);$").matcher(shadow.getLastEvaluatedJavascript());
        assertTrue(m.find());
        // Wrapping the literal as the value of m lets JSONObject undo its escaping, so a literal
        // "{\"responseId\":\"js_cb_1\"}" becomes the text {"responseId":"js_cb_1"}, which is then
        // parsed as the reply.
        JSONObject answer = new JSONObject(new JSONObject("{\"m\":" + m.group(1) + "}").getString("m"));
        assertEquals(callbackId, answer.getString("responseId"));
        // A reply without data, or with JSON null, gives Java null instead of the text null.
        return answer.isNull("responseData") ? null : answer.getString("responseData");
    }

    static String call(BridgeWebView webView, String handler, String data) throws Exception {
        // Sends and then waits for the answer, for handlers that answer the page.
        return answer(webView, send(webView, handler, data));
    }

    @Test
    public void pageOfTheServerOpensInMoreActivity() throws Exception {
        // buildUrl puts the path on the server base URL, which the next line checks belongs to the
        // backend.
        String url = NetUtils.buildUrl("/html/vue/member/index.html");
        assertTrue(url.startsWith(BackendRule.url()));
        BridgeWebView webView = openPage(url);
        // The fragment loads exactly the URL passed in the intent; the main tabs' path form is
        // also resolved against the backend's URL, which ends with a slash.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // a secure page runs no script of a plain-HTTP address
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        // a page given by its path (the main tabs' form) comes from the server setting too
        assertEquals(BackendRule.url() + "vue/home/index.html", shadowOf(openPage("/vue/home/index.html")).getLastLoadedUrl());
    }

    @Test
    public void openFromJsonTakesAPageDescriptionOrABareUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = NetUtils.buildUrl("/html/about.html");
        // need_param "1" in the JSON arrives as a boolean extra set to true; the bare URL form
        // carries only the url and the class.
        WebViewFragment.openFromJson(caller, "{\"url\":\"" + url + "\",\"need_param\":\"1\"}");
        Intent json = shadowOf(caller).getNextStartedActivity();
        WebViewFragment.openFromJson(caller, url);
        Intent bare = shadowOf(caller).getNextStartedActivity();
        for (Intent intent : new Intent[]{json, bare}) {
            assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(WebViewFragment.class.getName(), intent.getStringExtra("class"));
            assertEquals(url, intent.getStringExtra("url"));
        }
        assertTrue(json.getBooleanExtra("need_param", false));

        // type 1: the plain ad page, hosted in MoreAdActivity when the ad pages have their own host
        SP2Util.putBoolean("web_ad_use_alone_process", true);
        // With web_ad_use_alone_process set, type 1 goes to MoreAdActivity with WebAdFragment as
        // the class extra.
        WebViewFragment.openFromJson(caller, "{\"url\":\"" + url + "\",\"type\":\"1\"}");
        Intent ad = shadowOf(caller).getNextStartedActivity();
        assertEquals(MoreAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(WebAdFragment.class.getName(), ad.getStringExtra("class"));
        // Building that host shows the page loads there, and a back press finishes the host.
        MoreAdActivity host = Robolectric.buildActivity(MoreAdActivity.class, ad).setup().get();
        WebView page = (WebView) ((ViewGroup) host.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        host.onBackPressed();
        assertTrue(host.isFinishing());

        // MoreActivity's own start of an ad page (the lists' links) hosts WebAdFragment itself
        SP2Util.putBoolean("web_ad_use_alone_process", false);
        // With the preference off, startUrl still opens MoreActivity, whose first fragment is then
        // WebAdFragment.
        MoreActivity.startUrl(caller, url);
        MoreActivity adInApp = Robolectric.buildActivity(MoreActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(adInApp.getSupportFragmentManager().getFragments().get(0) instanceof WebAdFragment);
        assertEquals(url, shadowOf((WebView) ((ViewGroup) adInApp.findViewById(R.id.nonVideoLayout)).getChildAt(0)).getLastLoadedUrl());

        // type 2: the browser
        WebViewFragment.openFromJson(caller, "{\"url\":\"" + url + "\",\"type\":\"2\"}");
        // Type 2 starts the browser from posted work, so the looper is idled before the intent is
        // read.
        shadowOf(caller.getMainLooper()).idle();
        Intent browser = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void pageForResultKeepsItsRequestAndRunningHostsShowTheScreenSentThem() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Request code 7 must come back unchanged on the started-for-result record, and the intent
        // must carry no flags.
        MoreActivity.startWebViewForResult(caller, "", NetUtils.buildUrl("/html/about.html"), 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(0, started.intent.getFlags());

        ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class, started.intent).setup();
        // newIntent on an already running host with a different EXTRA_CLASS adds that fragment;
        // after idling, the tag lookups confirm both hosts do it.
        more.newIntent(new Intent(started.intent).putExtra(MoreActivity.EXTRA_CLASS, WebAdFragment.class.getName()));
        // The MoreAdActivity intent is a copy of the same intent retargeted with setClass, so both
        // hosts get identical extras.
        ActivityController<MoreAdActivity> ad = Robolectric.buildActivity(MoreAdActivity.class, new Intent(started.intent).setClass(caller, MoreAdActivity.class)).setup();
        ad.newIntent(new Intent(started.intent).putExtra(MoreAdActivity.EXTRA_CLASS, WebAdFragment.class.getName()));
        shadowOf(caller.getMainLooper()).idle();
        assertNotNull(more.get().getSupportFragmentManager().findFragmentByTag("WebAdFragment"));
        assertNotNull(ad.get().getSupportFragmentManager().findFragmentByTag("WebAdFragment"));
    }

    @Test
    public void handlersDoTheirWorkAndAnswerThePage() throws Exception {
        signIn(backend, "13800000001");
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));

        // copyText answers "1", and the copied text is then on the clipboard.
        assertEquals("1", call(webView, "copyText", "I100001"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JsonObject info = JsonParser.parseString(call(webView, "get_mobile_info", null)).getAsJsonObject();
        assertEquals("com.galmetra.cloudtask", info.get("apppackage").getAsString());
        assertNotNull(info.get("osversion"));

        List<Object> events = new ArrayList<>();
        // An Otto subscriber collects RefreshUserInfoEvent posts; it is unregistered right after
        // the call, so it sees only this one.
        Object subscriber = new Object() {
            @Subscribe
            public void on(RefreshUserInfoEvent event) {
                events.add(event);
            }
        };
        BusProvider.register(subscriber);
        assertEquals("1", call(webView, "RefreshUserInfo", null));
        BusProvider.unregister(subscriber);
        // One event means the post happened before the answer returned, since the subscriber was
        // unregistered right after it.
        assertEquals(1, events.size());

        installApp("com.example.game", "com.example.game.Main");
        // index is passed back unchanged next to is_install.
        JsonObject install = JsonParser.parseString(call(webView, "appInstall", "{\"pkg\":\"com.example.game\",\"index\":\"3\"}")).getAsJsonObject();
        assertEquals("1", install.get("is_install").getAsString());
        assertEquals("3", install.get("index").getAsString());
        // appInstalls answers a JSON array in the order asked, with 1 for an installed package and
        // 0 otherwise.
        assertEquals("[{\"com.example.game\":\"1\"},{\"com.example.none\":\"0\"}]", call(webView, "appInstalls", "[\"com.example.game\",\"com.example.none\"]"));

        // setTextFontSize gives no answer; it changes the settings on the main looper, and size 3
        // leads to a text zoom of 118.
        send(webView, "setTextFontSize", "3");
        shadowOf(webView.getContext().getMainLooper()).idle();
        assertEquals(118, webView.getSettings().getTextZoom());

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1", call(webView, "isNotificationEnabled", null));
        // Turning notifications off on the shadow NotificationManager flips the answer to "0".
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("0", call(webView, "isNotificationEnabled", null));
        Intent settings = started(webView, "openNotificationSetting", null);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /** An app on the device, with its launcher screen. */
    static void installApp(String pkg, String activity) {
        // Adds the activity and a MAIN/LAUNCHER filter for it, so a launch intent for pkg resolves
        // to this activity.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, activity);
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** The screen that a handler without an answer starts. */
    static Intent started(BridgeWebView webView, String handler, String data) throws Exception {
        send(webView, handler, data);
        // The one-element array lets the polling lambda store the intent; each poll consumes the
        // next recorded start.
        Intent[] started = new Intent[1];
        BackendRule.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void handlersOpenTheirScreens() throws Exception {
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        installApp("com.example.game", "com.example.game.Main");
        // openAppByPackageName starts the launcher activity that installApp registered.
        assertEquals("com.example.game.Main", started(webView, "openAppByPackageName", "com.example.game").getComponent().getClassName());
        Intent hidden = started(webView, "openHideIntent", "{\"hide_intent\":\"weixin://dl/scan\"}");
        assertEquals("weixin://dl/scan", hidden.getDataString());
        Intent share = started(webView, "systemShare", "I100001");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I100001", share.getStringExtra(Intent.EXTRA_TEXT));
        // urls is a JSON array held in a string and pos is zero-based, so pos 1 picks the second
        // image.
        Intent image = started(webView, "onImgClick", "{\"urls\":\"[\\\"http://img.example/1.png\\\",\\\"http://img.example/2.png\\\"]\",\"pos\":\"1\"}");
        assertEquals("http://img.example/2.png", image.getDataString());
        assertEquals(Settings.ACTION_SETTINGS, started(webView, "startSetting", null).getAction());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(webView, "gotoAppDetailSetting", null).getAction());

        // the market, when one is installed
        installApp("com.example.market", "com.example.market.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.market", "com.example.market.Details"), market);
        Intent rate = started(webView, "gradeAppFromMarket", null);
        assertEquals("com.example.market.Details", rate.getComponent().getClassName());
        assertEquals("market://details?id=com.galmetra.cloudtask", rate.getDataString());

        // the app's own screens
        assertEquals(AppWallActivity.class.getName(), started(webView, "open_app_wall", null).getComponent().getClassName());
        Intent poster = started(webView, "to_share_poster", "{\"task_id\":\"7\",\"from\":\"task\"}");
        assertEquals(InvitePosterActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("7", poster.getStringExtra("task_id"));
        assertEquals(FeedbackFragment.class.getName(), started(webView, "reward_feedback", null).getStringExtra("class"));
        assertEquals(MainActivity.class.getName(), started(webView, "to_home_page", null).getComponent().getClassName());
        String url = NetUtils.buildUrl("/html/about.html");
        assertEquals(url, started(webView, "openSourceUrl", "{\"url\":\"" + url + "\"}").getStringExtra("url"));
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // past the login page's launch interval
        assertEquals(LoginActivity.class.getName(), started(webView, "wap_login", null).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), started(webView, "jumpToMDong", "{\"type\":\"0\"}").getComponent().getClassName());
        assertEquals(XQADPage.class.getName(), started(webView, "jumpToXiQu", "{}").getComponent().getClassName());
        // chat_with_qq puts the data into the uin parameter of the mqqwpa link.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", started(webView, "chat_with_qq", "10001").getDataString());
        // joinQQGroup's key is URL-encoded in the link, so k=k123 ends as k%3Dk123.
        assertTrue(started(webView, "joinQQGroup", "k123").getDataString().endsWith("k%3Dk123"));
        // goBackAndOpenNew opens the new page and finishes the current host.
        assertEquals(url, started(webView, "goBackAndOpenNew", "{\"url\":\"" + url + "\"}").getStringExtra("url"));
        assertTrue(((Activity) webView.getContext()).isFinishing());
    }

    @Test
    public void contactsAndAnImageUploadedToOssAnswerThePage() throws Exception {
        signIn(backend, "13800000002");
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        MoreActivity screen = (MoreActivity) webView.getContext();
        // Permissions are granted up front so the contacts and image handlers go ahead without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        JsonObject contacts = JsonParser.parseString(call(webView, "getContactList", null)).getAsJsonObject();
        assertTrue(contacts.get("success").getAsBoolean());
        // data is a JSON array held as a string; with no contacts on the device it is [].
        assertEquals("[]", contacts.get("data").getAsString());

        // the page asks for a picture from the gallery; it is compressed and uploaded to OSS
        String callbackId = send(webView, "uploadImageToOSS", "{\"select_type\":\"0\",\"task_id\":\"5\",\"pos\":\"2\"}");
        // Idling lets the handler start the gallery pick for result.
        shadowOf(screen.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 by 300 PNG written to the cache is returned as the pick's result, as a gallery
            // would do.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JsonObject upload = JsonParser.parseString(answer(webView, callbackId)).getAsJsonObject();
        assertEquals("uploadSuccess", upload.get("callback_event").getAsString());
        assertEquals("5", upload.get("task_id").getAsString());
        // bucketName and objectKey from the answer give the object's URL on the backend, and a 200
        // there shows the upload was stored.
        String object = BackendRule.url() + upload.get("bucketName").getAsString() + "/" + upload.get("objectKey").getAsString();
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(object).build()).execute()) {
            assertEquals(200, stored.code());
        }

        // that image, with the page's two lines drawn on it, is saved as a poster
        String poster = "{\"img_url\":\"" + object + "\",\"compose_info\":[{\"text\":\"Li\",\"font_color\":\"255,0,0\",\"font_size\":20,\"position_y\":40},"
                + "{\"text\":\"+500\",\"font_color\":\"0,0,0\",\"font_size\":16,\"position_y\":80}]}";
        // img_info is JSON text inside the JSON data, so the poster description is encoded twice.
        JsonObject save = new JsonObject();
        save.addProperty("img_info", poster);
        send(webView, "saveSunIncome", save.toString());
        // The save runs off the main thread; its success is seen only as the toast.
        BackendRule.await(() -> screen.getString(R.string.save_image_success_2).equals(ShadowToast.getTextOfLatestToast()));

        // an image that the page hands over is saved
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line inside the data URL.
        send(webView, "saveImage", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        BackendRule.await(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHostsRefreshReloadsThePageAndAPosterThatCannotBeMadeFailsItsShare() throws Exception {
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        ((MoreActivity) webView.getContext()).operate(4, null);
        // The host's operate call with code 4 must reload the page exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        JsonObject share = new JsonObject();
        // Nothing can be fetched from port 1 on loopback, so the poster cannot be made and the
        // share toast reports failure; compose_info holds two empty entries.
        share.addProperty("img_info", "{\"img_url\":\"http://127.0.0.1:1/poster.png\",\"compose_info\":[{},{}]}");
        send(webView, "shareSunIncome", share.toString());
        BackendRule.await(() -> webView.getContext().getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rewardVideoIsShownAndItsRewardAnswered() throws Exception {
        signIn(backend, "13800000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        // initRewardVideo loads videos in the background; video_ready_state is then polled up to
        // 300 times until an entry's status is "1".
        send(webView, "initRewardVideo", null);
        JsonObject ready = null;
        for (int i = 0; i < 300 && ready == null; i++) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(call(webView, "video_ready_state", null)).getAsJsonObject().entrySet()) {
                ready = "1".equals(e.getValue().getAsJsonObject().get("status").getAsString()) ? e.getValue().getAsJsonObject() : ready;
            }
        }
        assertNotNull(ready);
        // The state entry names its field channal; the show call also gets the same value as
        // channel.
        ready.addProperty("channel", ready.get("channal").getAsString());
        JsonObject show = new JsonObject();
        // brand is the whole ready entry as JSON text.
        show.addProperty("brand", ready.toString());
        show.addProperty("v_type", "1");
        JsonObject reward = JsonParser.parseString(call(webView, "showRewardVideo_v540", show.toString())).getAsJsonObject();
        assertTrue(reward.get("score").getAsInt() > 0);

        // the page's reward prompt: once closed, the page is told to animate the coins
        send(webView, "showRewardDialog", "{\"score\":\"30\",\"v_type\":\"1\"}");
        // The prompt is shown from posted work, so the looper is idled before the latest dialog is
        // read.
        shadowOf(webView.getContext().getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A score of "30" is shown as +30.
        assertEquals("+30", ((TextView) prompt.findViewById(R.id.reward_score)).getText().toString());
        prompt.findViewById(R.id.iv_close).performClick();
        // Closing the prompt posts the script call that tells the page to animate.
        shadowOf(webView.getContext().getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("showScoreAnim"));
    }

    @Test
    public void outsideServicesAnswerThroughTheirStandIns() throws Exception {
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        // Alipay sign-in is not authorised here; the page gets the refusal
        assertEquals("4000", JsonParser.parseString(call(webView, "AlipayAuth", null)).getAsJsonObject().get("status").getAsString());
        // the interactive ad has no fill: loading, asking and opening say so
        assertEquals(0, JsonParser.parseString(call(webView, "load_tui_a_hudong", "{\"positionId\":\"301\"}")).getAsJsonObject().get("success").getAsInt());
        // get_tui_a_hudong answers success as a string, while load_tui_a_hudong answered it as a
        // number.
        assertEquals("0", JsonParser.parseString(call(webView, "get_tui_a_hudong", "{\"positionId\":\"301\"}")).getAsJsonObject().get("success").getAsString());
        assertEquals("广告没有加载成功", call(webView, "open_tui_a_hudong", "{\"positionId\":\"301\"}"));
        // The native form starts a screen that carries the positionId as position_id.
        assertEquals("301", started(webView, "tui_a_hudong_native", "{\"positionId\":\"301\"}").getStringExtra("position_id"));

        // an app that the page offers, downloaded before, goes to the installer (downloads: DownloadTest)
        String apkUrl = BackendRule.url() + "apk/com.example.weather.apk";
        // The apk is created beforehand where the handler looks for it, in the download folder and
        // named by EncryptUtils.encrypt of the URL plus .apk, so downloadApp goes straight to the
        // installer.
        java.io.File apk = new java.io.File(webView.getContext().getExternalFilesDir("download"), com.lordenor.wxrd.util.EncryptUtils.encrypt(apkUrl) + ".apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        Intent install = started(webView, "downloadApp", "{\"id\":7,\"title\":\"天气助手\",\"url\":\"" + apkUrl + "\"}");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent views that same file.
        assertTrue(install.getDataString().endsWith(apk.getName()));
    }

    @Test
    public void pageSetsItsTitleButtonAndBack() throws Exception {
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        Activity screen = (Activity) webView.getContext();
        ShadowWebView page = shadowOf(webView);
        send(webView, "setTitle", "我的金币");
        // The title button shows its text and, when tapped, calls the named callback_function in
        // the page.
        send(webView, "setTitleBarButton", "{\"is_show\":\"1\",\"text\":\"规则\",\"text_color\":\"#333333\",\"callback_function\":\"showRules\"}");
        // agentBackEvent "1" hands the close button to the page.
        send(webView, "agentBackEvent", "1");
        // These handlers update views on the main looper, which is idled once for all three.
        shadowOf(screen.getMainLooper()).idle();
        assertEquals("我的金币", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        TextView button = screen.findViewById(R.id.right_textView);
        assertEquals("规则", button.getText().toString());
        button.performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("showRules"));

        // the page takes the close button over
        screen.findViewById(R.id.tv_close).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript().contains("clickBack"));
        // The host stays open because the page handles the close.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weChatSignInFromThePage() throws Exception {
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        send(webView, "bindWeixin", null);
        shadowOf(webView.getContext().getMainLooper()).idle();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // nanoTime makes the code new on each run.
        resp.code = "page-" + System.nanoTime();
        WXEntryActivityTest.answer(resp);
        // Sign-in finishes off the main thread, so the test waits for App.isLoggedIn.
        BackendRule.await(App::isLoggedIn);
    }

    @Test
    public void sharesGoToWeChat() throws Exception {
        signIn(backend, "13800000004");
        // The shares need WeChat present, installed the same way as for payment.
        WebPaymentTest.installWeChat();
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));
        String share = "{\"id\":\"12\",\"title\":\"Read and earn\",\"url\":\"http://page.example/invite\"}";
        Intent friend = started(webView, "shareWxhy", share);
        assertEquals("com.tencent.mm", friend.getComponent().getPackageName());
        // shareWxhy sends with scene 0 and shareWxf with scene 1; the default of -1 makes a
        // missing extra fail.
        assertEquals(2, friend.getIntExtra("_wxapi_command_type", 0));
        assertEquals(0, friend.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(1, started(webView, "shareWxf", share).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // QQ is not on this device: the user is told the share failed
        send(webView, "shareQhy", share);
        // QQ is absent here, so shareQhy only shows the share_fail toast, posted to the main
        // looper.
        shadowOf(webView.getContext().getMainLooper()).idle();
        assertEquals(webView.getContext().getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }
}
