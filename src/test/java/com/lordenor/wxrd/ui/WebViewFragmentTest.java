package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackendRule;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.utils.SP2Util;

import com.galmetra.cloudtask.R;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.MoreAdActivity;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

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

    @Rule
    public BackendRule backend = new BackendRule();

    private static int calls;

    /** Signs a user in on the stand-in with an SMS code, as the phone login does, and keeps it. */
    static void signIn(BackendRule backend, String mobile) throws Exception {
        post("sms_check_code_2", "mobile", mobile, "type", "login");
        LoginHelper.saveUserInfo(ApiClient.Companion.getApiService()
                .mobile_code_login(mobile, backend.smsCode(mobile)).blockingFirst().getItems());
    }

    /** A request of the test's own to the stand-in (the signed-in user's uid is added as the app does). */
    static JsonObject post(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(LoginHelper.appendUid(BackendRule.url() + path)).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The page as MoreActivity shows it once it started from the activity before it. */
    static BridgeWebView openPage(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startWebView(caller, "", url);
        Intent started = shadowOf(caller).getNextStartedActivity();
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment") instanceof WebViewFragment);
        BridgeWebView webView = (BridgeWebView) ((ViewGroup) activity.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        shadowOf(activity.getMainLooper()).idle();
        // the page has loaded: the bridge goes into it as its progress is reported
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        return webView;
    }

    /** Calls a handler as the page's JS does, through the bridge's JavascriptInterface. */
    static String send(BridgeWebView webView, String handler, String data) throws Exception {
        String callbackId = "js_cb_" + (++calls);
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        Object receiver = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeNative");
        receiver.getClass().getMethod("send", String.class).invoke(receiver, message.toString());
        return callbackId;
    }

    /** Waits for the answer to the call that comes back to the page. */
    static String answer(BridgeWebView webView, String callbackId) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        BackendRule.await(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains(callbackId));
        Matcher m = Pattern.compile("_handleMessageFromNative\\((\".*\")\\);$").matcher(shadow.getLastEvaluatedJavascript());
        assertTrue(m.find());
        JSONObject answer = new JSONObject(new JSONObject("{\"m\":" + m.group(1) + "}").getString("m"));
        assertEquals(callbackId, answer.getString("responseId"));
        return answer.isNull("responseData") ? null : answer.getString("responseData");
    }

    static String call(BridgeWebView webView, String handler, String data) throws Exception {
        return answer(webView, send(webView, handler, data));
    }

    @Test
    public void pageOfTheServerOpensInMoreActivity() throws Exception {
        String url = NetUtils.buildUrl("/html/vue/member/index.html");
        assertTrue(url.startsWith(BackendRule.url()));
        assertEquals(url, shadowOf(openPage(url)).getLastLoadedUrl());
        // a page given by its path (the main tabs' form) comes from the server setting too
        assertEquals(BackendRule.url() + "vue/home/index.html", shadowOf(openPage("/vue/home/index.html")).getLastLoadedUrl());
    }

    @Test
    public void openFromJsonTakesAPageDescriptionOrABareUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = NetUtils.buildUrl("/html/about.html");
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
        WebViewFragment.openFromJson(caller, "{\"url\":\"" + url + "\",\"type\":\"1\"}");
        Intent ad = shadowOf(caller).getNextStartedActivity();
        assertEquals(MoreAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(WebAdFragment.class.getName(), ad.getStringExtra("class"));
        MoreAdActivity host = Robolectric.buildActivity(MoreAdActivity.class, ad).setup().get();
        WebView page = (WebView) ((ViewGroup) host.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void handlersDoTheirWorkAndAnswerThePage() throws Exception {
        signIn(backend, "13800000001");
        BridgeWebView webView = openPage(NetUtils.buildUrl("/html/vue/member/index.html"));

        assertEquals("1", call(webView, "copyText", "I100001"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JsonObject info = JsonParser.parseString(call(webView, "get_mobile_info", null)).getAsJsonObject();
        assertEquals("com.galmetra.cloudtask", info.get("apppackage").getAsString());
        assertNotNull(info.get("osversion"));

        List<Object> events = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(RefreshUserInfoEvent event) {
                events.add(event);
            }
        };
        BusProvider.register(subscriber);
        assertEquals("1", call(webView, "RefreshUserInfo", null));
        BusProvider.unregister(subscriber);
        assertEquals(1, events.size());
    }
}
