package com.lordenor.wxrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;

import com.galmetra.cloudtask.R;
import com.galmetra.cloudtask.wxapi.WXEntryActivityTest;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The login screen, opened by the login gate of a job that needs a user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<Boolean> heard = new ArrayList<>();

    /** A tap; ButterKnife's click listeners accept the next tap once the main looper has run. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The login gate: a job that needs a user opens the login screen with its listener. The gate
     * drops a second launch within a second of the last (on a clock that restarts each test), so
     * the clock is moved past any earlier one.
     */
    private LoginActivity openByGate() {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        App.clearUser(); // the preference store outlives a test
        Activity job = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginHelper.checkLoginWithListener(job, heard::add));
        Intent intent = shadowOf(job).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void closeTellsTheWaitingListenerNoLogin() {
        LoginSingleton.getInstance().setListener(heard::add);
        LoginActivity login = open();
        click(login.findViewById(R.id.iv_close));
        assertTrue(login.isFinishing());
        assertEquals(List.of(false), heard);
    }

    @Test
    public void serviceAndAgreementLinksOpenTheirPages() {
        LoginActivity login = open();
        click(login.findViewById(R.id.tv_service));
        assertEquals(NetWorkConfig.WEBVIEW_ABOUTUS_URL, shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        TextView agreement = login.findViewById(R.id.tv_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        List<String> pages = new ArrayList<>();
        for (ClickableSpan link : links) {
            link.onClick(agreement);
            pages.add(shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        }
        assertTrue(pages.contains(NetWorkConfig.WEBVIEW_AGREEMENT_URL));
        assertTrue(pages.contains(NetWorkConfig.WEBVIEW_PRIVACY_URL));
    }

    /**
     * No WeChat app here: the tap answers "not installed". The auth answer WeChat would hand back
     * then runs the login chain (weixin_openid, wx_userinfo, third_login) against the stand-in.
     */
    @Test
    public void gateListenerHearsTheWeixinLogin() throws Exception {
        LoginActivity login = openByGate();
        click(login.findViewById(R.id.tv_button));
        assertEquals(App.getFormattedString(R.string.wx_no_support), ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-" + System.nanoTime();
        WXEntryActivityTest.answer(resp);
        BackendRule.await(login::isFinishing);

        assertTrue(App.isLogin());
        assertEquals(1, App.getUserInfo().getWx_status());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(List.of(true), heard);
    }

    @Test
    public void phoneLoginOpensItsScreen() {
        LoginActivity login = open();
        click(login.findViewById(R.id.login_by_phone));
        ShadowActivity.IntentForResult phone = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginByPhoneActivity.class.getName(), phone.intent.getComponent().getClassName());
        assertEquals(100, phone.requestCode);
    }
}
