/*
 * Drives the phone login screen under Robolectric against the backend that BackendRule runs.
 * Helpers type into fields, request an SMS code and read the issued code back from the rule. Each
 * test then taps login, forgot-password or the send button and waits with BackendRule.await,
 * because backend answers arrive asynchronously on the main looper. The code-login test registers
 * itself on the bus to catch the LoginEvent the login posts, and unregisters at its end. Refused
 * inputs are checked from the latest toast alone, and the signed-in user, which outlives a test,
 * is cleared or allowed for explicitly.
 */
package com.lordenor.wxrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lordenor.wxrd.activity.LoginActivityTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.galmetra.cloudtask.wxapi.WXEntryActivityTest;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.BackendRule;

/**
 * Phone login: an SMS code from the stand-in, then mobile_code_login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneActivityTest {

    /**
     * A fresh backend for each test; the tests read the SMS codes it issued through smsCode.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Filled by onLogin, and only while this object is registered on the bus, which happens in
     * codeLoginSavesTheUserAndAnswersTheCaller alone.
     */
    private final List<LoginEvent> events = new ArrayList<>();

    /**
     * Otto calls this for each LoginEvent posted while this object is registered.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    private static String newMobile() {
        // Eleven digits: "139" and eight zero-padded random digits, e.g. nextInt giving 4521
        // yields 13900004521, so tests seldom meet a number already known to the backend.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /**
     * Built with no intent extras, as a plain launch of the screen.
     */
    private static LoginByPhoneActivity open() {
        return Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
    }

    private static void type(LoginByPhoneActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Sends the code to the mobile and returns the code the stand-in issued. */
    private String sendCode(LoginByPhoneActivity screen, String mobile) throws Exception {
        type(screen, R.id.et_login_phone, mobile);
        TextView send = screen.findViewById(R.id.tv_login_code);
        click(send);
        // The button is disabled only once the countdown starts after the backend answers, so
        // waiting on it keeps the text below from being read too early.
        BackendRule.await(() -> !send.isEnabled());
        // Strips every non-digit from the button text to get the seconds left; 58 to 60 is allowed
        // in case the countdown ticked before the read.
        long left = Long.parseLong(send.getText().toString().replaceAll("\\D", ""));
        assertTrue(left >= 58 && left <= 60);
        // The main-looper clock is paused, so one second of idle must tick the countdown exactly
        // once, e.g. 60 becomes the resend text formatted with 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(App.getAppString(R.string.resend_code, left - 1), send.getText().toString());
        return backend.smsCode(mobile);
    }

    @Test
    public void codeLoginSavesTheUserAndAnswersTheCaller() throws Exception {
        // Registered before the screen opens, so the LoginEvent posted during the login is caught.
        BusProvider.register(this);
        LoginByPhoneActivity screen = open();
        String mobile = newMobile();
        type(screen, R.id.et_login_phone_code, sendCode(screen, mobile));
        click(screen.findViewById(R.id.tv_login));
        // a user without WeChat is offered binding first; skipping completes the login
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bind_wechat) != null);
        Dialog bind = ShadowDialog.getLatestDialog();
        // Closing the offered bind dialog is the skip that finishes the login.
        click(bind.findViewById(R.id.iv_close));

        assertTrue(App.isLogin());
        assertEquals(mobile, App.getUserInfo().mobile);
        // The number must also be stored in the preferences under key 11.
        assertEquals(mobile, PrefernceUtils.getString(11));
        assertEquals(App.getUid(), events.get(0).userInfo.uid);
        // The screen answers its caller with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        BusProvider.unregister(this);
    }

    /** WeChat binding offered after the code login; WeChat agrees but the server is out of reach. */
    @Test
    public void aWeixinBindThatCannotReachTheServerClosesItsLoadingDialog() throws Exception {
        LoginByPhoneActivity screen = open();
        type(screen, R.id.et_login_phone_code, sendCode(screen, newMobile()));
        click(screen.findViewById(R.id.tv_login));
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bind_wechat) != null);
        // Tapping bind shows a loading dialog, which becomes the latest dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bind_wechat));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Writes a loopback address on port 1 under key 48; the test relies on this making the
        // bind request after WeChat's answer unable to connect.
        PrefernceUtils.putString(48, "http://127.0.0.1:1/");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-" + System.nanoTime();
        // Hands the authorisation answer to the WeChat entry point as WeChat would.
        WXEntryActivityTest.answer(resp);
        // The failure toast arrives asynchronously, after which the loading dialog must be closed.
        BackendRule.await(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void refusedInputs() throws Exception {
        App.clearUser(); // the preference store outlives a test
        LoginByPhoneActivity screen = open();
        TextView send = screen.findViewById(R.id.tv_login_code);
        // With the phone field empty, sending is refused locally with the empty-phone toast.
        click(send);
        assertEquals(App.getAppString(R.string.phone_empty_info), ShadowToast.getTextOfLatestToast());
        // A seven-digit number is refused both for sending a code and, even with a code typed, for
        // logging in.
        type(screen, R.id.et_login_phone, "2345678");
        click(send);
        assertEquals(App.getAppString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_login_phone_code, "1234");
        click(screen.findViewById(R.id.tv_login));
        assertEquals(App.getAppString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());

        String mobile = newMobile();
        String code = sendCode(screen, mobile);
        type(screen, R.id.et_login_phone_code, "");
        click(screen.findViewById(R.id.tv_login));
        // The code field was emptied, so the login is refused before any request.
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the issued one: "1111" when the issued code is "0000",
        // else "0000".
        type(screen, R.id.et_login_phone_code, code.equals("0000") ? "1111" : "0000");
        click(screen.findViewById(R.id.tv_login));
        // The wrong code is rejected by the backend, so the toast is awaited.
        BackendRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // the number is not signed in (an earlier test's screens may still sign in their own users)
        assertFalse(App.isLogin() && mobile.equals(App.getUserInfo().mobile));
        // A refused code leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    /**
     * "Forgot password" opens the set-password screen for the typed number, where a "cgpass" code
     * sets the password and logs the number's user in.
     */
    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginByPhoneActivity screen = open();
        String mobile = newMobile();
        type(screen, R.id.et_login_phone, mobile);
        // Forgot password carries the typed number to the set-password screen, which shows it
        // prefilled.
        click(screen.findViewById(R.id.tv_forgot_pwd));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginByPhoneSetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        LoginByPhoneSetPasswordActivity reset = Robolectric.buildActivity(LoginByPhoneSetPasswordActivity.class, intent).setup().get();
        assertEquals(mobile, ((EditText) reset.findViewById(R.id.et_phone)).getText().toString());
        TextView send = reset.findViewById(R.id.tv_get_code);
        click(send);
        // The disabled send button means the backend has issued a code for this number.
        BackendRule.await(() -> !send.isEnabled());
        ((EditText) reset.findViewById(R.id.et_code)).setText(backend.smsCode(mobile));
        ((EditText) reset.findViewById(R.id.et_password)).setText("secret12");
        click(reset.findViewById(R.id.tv_submit));
        // The reset screen finishes once the password is set and the user logged in.
        BackendRule.await(reset::isFinishing);

        assertEquals(mobile, App.getUserInfo().mobile);
        // The phone login screen finishes along with it.
        assertTrue(screen.isFinishing());
    }
}
