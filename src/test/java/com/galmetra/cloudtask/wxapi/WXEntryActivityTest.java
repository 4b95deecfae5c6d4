/*
 * Robolectric tests that deliver WeChat SDK responses to WXEntryActivity the way the WeChat app
 * does. answer() serialises a response into a bundle and sends it through MMessageActV2. It then
 * takes the intent Robolectric recorded for the start and creates WXEntryActivity from that
 * intent. The three tests cover an auth response reaching the AuthListener registered for the app
 * id, a share response running the WXAction registered under its transaction, and a mini-program
 * response opening MoreActivity with the URL from extMsg. In each case the entry screen finishes.
 */
package com.galmetra.cloudtask.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.galmetra.cloudtask.BuildConfig;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/**
 * WeChat's answers reach the app as the WeChat app hands them: an Intent to WXEntryActivity built
 * by the SDK's own message channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Hands the answer to WXEntryActivity the way WeChat does and returns the created screen.
     */
    public static WXEntryActivity answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // toBundle writes the response's type and fields under the SDK's keys, which the receiving
        // side reads back.
        resp.toBundle(bundle);
        // The token entry is put next to the response fields in the same bundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content URI names the response as a sendresp for BuildConfig.WX_APP_ID, which is the
        // app id the auth listener is registered under.
        args.content = "weixin://sendresp?appid=" + BuildConfig.WX_APP_ID;
        args.bundle = bundle;
        // send asks to start an activity in the target package. Robolectric records that start
        // instead of running it, and the next line takes the recorded intent from it.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Only create() is run, because the activity handles the incoming intent while it is being
        // created.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void authAnswerReachesTheListenerOfTheAppId() {
        AtomicReference<Object> heard = new AtomicReference<>();
        // The listener is keyed by WeixinImpl and the app id; both callbacks write to the same
        // reference, so a failure would show up as an exception in the assertion below.
        AuthorizeManager.get().setAuthListener(WeixinImpl.class, BuildConfig.WX_APP_ID, new AuthListener() {
            @Override
            public void onComplete(Object value) {
                heard.set(value);
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
                heard.set(e);
            }
        });
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        WXEntryActivity entry = answer(resp);

        // onComplete receives the SendAuth.Resp itself, so its code can be read back unchanged.
        assertEquals("auth-code-1", ((SendAuth.Resp) heard.get()).code);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareAnswerRunsItsAction() {
        boolean[] ran = {false};
        // A single-element array lets the lambda set a flag that the test can read afterwards.
        WXAction.getInstance().register("share-7", () -> ran[0] = true);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The transaction must match the key used in register, or the action is not run.
        resp.transaction = "share-7";
        assertTrue(answer(resp).isFinishing());
        assertTrue(ran[0]);
    }

    @Test
    public void miniProgramAnswerOpensItsPage() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // is_wap 1 together with url is expected to open that url in MoreActivity.
        resp.extMsg = "{\"is_wap\":1,\"url\":\"http://127.0.0.1/mini.html\"}";
        WXEntryActivity entry = answer(resp);

        Intent page = shadowOf(entry).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/mini.html", page.getStringExtra("url"));
        assertTrue(entry.isFinishing());
    }
}
