/*
 * Robolectric tests of the recharge page's payment and cash-out handlers, driven through
 * WebViewFragmentTest's bridge helpers. send posts a call as the page would, answer waits for the
 * reply evaluated back into the page, and call does both. Users are signed in on the backend and
 * given coins with review_app, and cash-out amounts are derived from the score the server reports.
 * WeChat flows need the WeChat package installed on the shadow package manager by installWeChat.
 * The answers WeChat would send come in through WXEntryActivityTest.answer or the SDK's
 * MMessageActV2 channel. Replies are JSON text, some with further JSON nested in string fields,
 * parsed with Gson.
 */
package com.lordenor.wxrd.ui;

import static com.lordenor.wxrd.ui.WebViewFragmentTest.answer;
import static com.lordenor.wxrd.ui.WebViewFragmentTest.call;
import static com.lordenor.wxrd.ui.WebViewFragmentTest.openPage;
import static com.lordenor.wxrd.ui.WebViewFragmentTest.post;
import static com.lordenor.wxrd.ui.WebViewFragmentTest.send;
import static com.lordenor.wxrd.ui.WebViewFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import backend.BackendRule;

import com.galmetra.cloudtask.R;
import com.galmetra.cloudtask.wxapi.WXEntryActivityTest;
import com.galmetra.cloudtask.wxapi.WXPayEntryActivity;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.ui.debug.DebugEntranceFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.network.NetUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Payments and cash-out (issue 20), called by the recharge page through the JS bridge: WeChat Pay
 * through the served WeChat SDK and WXPayEntryActivity, Alipay through the served PayTask (which
 * answers not paid here), and cash-out on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest {

    /**
     * JUnit rule wrapping every test; signIn reads from it the SMS code the server issued.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Path of the recharge page; NetUtils.buildUrl turns it into a full URL on the server the
     * tests use.
     */
    private static final String PAGE = "/vue/myRecharge/index.html";

    /**
     * The text must be a JSON object: an array or malformed text throws and fails the test.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** WeChat on the device: the package that the SDK hands pay requests to. */
    static void installWeChat() throws IOException {
        // Describes the WeChat package with the metadata keys the SDK reads for its open SDK
        // version and pay entry class; the values are used as they stand.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // signed as WeChat is: the SDK checks WeChat's certificate, which it keeps in its own class
        try (InputStream sdk = IWXAPI.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps every byte to one char, so the class file's bytes reach the regex
            // unchanged; the match is the longest hex run that begins with that prefix.
            Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(sdk.readAllBytes(), StandardCharsets.ISO_8859_1));
            // Fails the test here if the SDK class holds no such text, instead of installing
            // WeChat without a signature.
            assertTrue(cert.find());
            weChat.signatures = new Signature[]{new Signature(cert.group())};
        }
        // Robolectric resets the package manager for each test, so every test that needs WeChat
        // calls this itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void cashOutDebitsTheCoinsOnTheBackend() throws Exception {
        signIn(backend, "13800000011");
        // Cashes out all but 5 of the coins review_app granted; a score of 50, for example, gives
        // a cash of 45 and leaves 5.
        int cash = post("review_app").get("score").getAsInt() - 5;
        BridgeWebView webView = openPage(NetUtils.buildUrl(PAGE));

        // cash_type 1 carries an Alipay account; the score travels as a string inside the JSON
        // data.
        JsonObject paid = json(call(webView, "user_cash", "{\"cash_type\":\"1\",\"score\":\"" + cash + "\",\"alipay_account\":\"a@example.com\",\"user_name\":\"Li\"}"));
        assertTrue(paid.get("success").getAsBoolean());
        // itemValue is itself JSON text, so it is parsed again to read the score left.
        assertEquals(5, json(paid.get("itemValue").getAsString()).get("score").getAsInt());
        // the coins left are 5: the same cash-out again is refused
        JsonObject again = json(call(webView, "user_cash", "{\"cash_type\":\"2\",\"score\":\"" + cash + "\",\"mobile\":\"13800000011\"}"));
        // cash_type 2 with a mobile asks for the same amount again, more than the 5 left, so
        // success is false.
        assertFalse(again.get("success").getAsBoolean());
    }

    @Test
    public void weChatBoundForCashOutThenCashedOut() throws Exception {
        signIn(backend, "13800000014");
        // Here the whole balance is cashed out, so the score left must be 0.
        int cash = post("review_app").get("score").getAsInt();
        BridgeWebView webView = openPage(NetUtils.buildUrl(PAGE));

        // WeChat's answers to the authorisations reach the app through WXEntryActivity; first the openid the page asks for
        send(webView, "getWechatOpenId", null);
        // Idling runs the handler's main-looper work, which sends the authorisation request,
        // before WeChat's answer is delivered.
        ShadowLooper.idleMainLooper();
        SendAuth.Resp openId = new SendAuth.Resp();
        openId.errCode = BaseResp.ErrCode.ERR_OK;
        openId.code = "open-13800000014";
        // Delivers a successful answer as WXEntryActivity would receive it; the code is specific
        // to this mobile.
        WXEntryActivityTest.answer(openId);
        // The openid does not come as a bridge answer but as a JS call to getWechatOpenIdCallBack,
        // so the test waits on the last evaluated script.
        BackendRule.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("getWechatOpenIdCallBack"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("openid"));

        // The bind names its own appid and secret; the returned callback id is used to wait for
        // its answer below.
        String bind = send(webView, "bindWeixin_specify_appid", "{\"appid\":\"wx1111111111111111\",\"appsecret\":\"secret\",\"user_name\":\"cash\"}");
        ShadowLooper.idleMainLooper();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "pay-13800000014";
        WXEntryActivityTest.answer(resp);
        // The answer's items object must hold a non-empty openid, which binds WeChat for the
        // cash-out that follows.
        assertTrue(json(answer(webView, bind)).getAsJsonObject("items").get("openid").getAsString().length() > 0);

        // cash_type 0 is the WeChat cash-out, which shortBalanceAndUnpaidAnswers shows is refused
        // while WeChat is unbound.
        JsonObject paid = json(call(webView, "user_cash", "{\"cash_type\":\"0\",\"score\":\"" + cash + "\",\"user_name\":\"Li\"}"));
        assertTrue(paid.get("success").getAsBoolean());
        assertEquals(0, json(paid.get("itemValue").getAsString()).get("score").getAsInt());
    }

    /** The page's WeChat bind hears "0" when the user cancels in WeChat or the server is out of reach. */
    @Test
    public void aCancelledOrUnreachableWeChatBindAnswersThePage() throws Exception {
        signIn(backend, "13800000015");
        BridgeWebView webView = openPage(NetUtils.buildUrl(PAGE));
        // The same bind data is sent in every round below.
        String data = "{\"appid\":\"wx1111111111111111\",\"appsecret\":\"secret\",\"user_name\":\"cash\"}";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        String bind = send(webView, "bindWeixin_specify_appid", data);
        ShadowLooper.idleMainLooper();
        // The user-cancel answer makes the page hear "0".
        WXEntryActivityTest.answer(resp);
        assertEquals("0", answer(webView, bind));

        // WeChat agrees, then the server is out of reach: at the openid request, then at the profile request
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "pay-13800000015";
        // With the io scheduler replaced by trampoline, each request runs at once on the calling
        // thread, so the preference written around WeChat's answer decides which address each
        // request reaches.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());   // each request is sent when it is made
        try {
            // In round false the openid request fails; in round true the openid request reaches
            // the server and the later profile request fails.
            for (boolean profile : new boolean[]{false, true}) {
                bind = send(webView, "bindWeixin_specify_appid", data);
                ShadowLooper.idleMainLooper();
                // Before WeChat's answer arrives, preference 48 gets the loopback address on port
                // 1 in the openid round and the backend's URL in the profile round.
                PrefernceUtils.putString(48, profile ? BackendRule.url() : "http://127.0.0.1:1/");
                WXEntryActivityTest.answer(resp);
                // After the answer's first request the address is out of reach again, so the
                // profile round's later request fails, and the next round starts from this
                // address.
                PrefernceUtils.putString(48, "http://127.0.0.1:1/");
                assertEquals("0", answer(webView, bind));
            }
        } finally {
            // Restores RxJava's default schedulers even when an assertion fails, so later tests
            // use the real io scheduler.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void weChatRechargeGoesThroughWeChatAndAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(backend, "13800000012");
        installWeChat();
        BridgeWebView webView = openPage(NetUtils.buildUrl(PAGE));

        // order_info is JSON text nested in the data; the money and appid go to the backend to
        // make the order.
        String callbackId = send(webView, "wechatPay", "{\"money\":\"6\",\"order_info\":\"{\\\"goods\\\":\\\"vip\\\"}\",\"wechat_appid\":\"wx0000000000000000\"}");
        Intent[] toWeChat = new Intent[1];
        // The pay request is sent off the main thread, so the test polls for the intent started
        // toward WeChat; the one-element array lets the lambda store it.
        BackendRule.await(() -> (toWeChat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", toWeChat[0].getComponent().getPackageName());
        assertEquals(5, toWeChat[0].getIntExtra("_wxapi_command_type", 0));
        String prepayId = toWeChat[0].getStringExtra("_wxapi_payreq_prepayid");
        assertTrue(prepayId.startsWith("wx"));

        // WeChat answers "paid" to the app's WXPayEntryActivity, through the SDK's channel
        PayResp resp = new PayResp();
        // errCode 0 with the same prepayId is the paid answer that WXPayEntryActivity is to
        // receive.
        resp.errCode = 0;
        resp.prepayId = prepayId;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets this app's WXPayEntryActivity; the SDK's send shows up as a recorded activity
        // start, which the test then builds.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // Adds the wx_token_key extra to the intent the SDK started, then builds and sets up
        // WXPayEntryActivity with it so it handles the payment answer.
        Intent result = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();

        // The page's answer echoes the order_info sent, with the goods value kept and an order id
        // beginning with R.
        JsonObject answer = json(answer(webView, callbackId));
        assertEquals(0, answer.get("error_code").getAsInt());
        JsonObject order = answer.getAsJsonObject("order_info");
        assertEquals("vip", order.get("goods").getAsString());
        assertTrue(order.get("order_id").getAsString().startsWith("R"));

        // the debug entrance's recharge takes the same way to WeChat
        MoreActivity.startFragment((Activity) webView.getContext(), DebugEntranceFragment.class, null);
        MoreActivity entrance = Robolectric.buildActivity(MoreActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        entrance.findViewById(R.id.wechat_pay).performClick();
        BackendRule.await(() -> (toWeChat[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The second recharge makes a new order, so its prepay id differs from the first.
        assertNotEquals(prepayId, toWeChat[0].getStringExtra("_wxapi_payreq_prepayid"));
        assertTrue(toWeChat[0].getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
    }

    @Test
    public void shortBalanceAndUnpaidAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(backend, "13800000013");
        BridgeWebView webView = openPage(NetUtils.buildUrl(PAGE));

        // a cash-out above the balance is refused by the backend, and the page is told why
        JsonObject refused = json(call(webView, "user_cash", "{\"cash_type\":\"1\",\"score\":\"1000\",\"alipay_account\":\"a@example.com\"}"));
        assertFalse(refused.get("success").getAsBoolean());
        assertEquals("余额不足", refused.get("message").getAsString());
        // a WeChat cash-out needs WeChat bound to the account
        JsonObject unbound = json(call(webView, "user_cash", "{\"cash_type\":\"0\",\"score\":\"1\",\"user_name\":\"Li\"}"));
        assertFalse(unbound.get("success").getAsBoolean());
        assertEquals("请先绑定微信", unbound.get("message").getAsString());

        // Alipay: an order from the backend, paid by the served PayTask, which answers not paid
        JsonObject alipay = json(call(webView, "alipayPay", "{\"money\":\"6\"}"));
        // The served PayTask answers with a resultStatus that is neither 9000 nor 8000, and the
        // app then shows the failure toast.
        assertNotEquals("9000", alipay.get("resultStatus").getAsString());
        assertNotEquals("8000", alipay.get("resultStatus").getAsString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // WeChat Pay without WeChat: no order, the user is told
        send(webView, "wechatPay", "{\"money\":\"6\",\"wechat_appid\":\"wx0000000000000000\"}");
        // WeChat is not installed in this test, so the handler only shows the wx_no_support toast,
        // posted to the main looper, and starts no activity.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.wx_no_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
