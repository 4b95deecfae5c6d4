/*
 * Robolectric tests of phone binding for a user logged in through third_login. The first test goes
 * from UserInfoActivity to BindPhone1Activity, sends an SMS code for a random number, and types
 * the backend's code digit by digit into BindPhone2Activity. It then checks the stored number,
 * pref 62, each screen's RESULT_OK, and that exactly one BindMobilEvent is posted on the bus. The
 * second test checks that destroying BindPhone2Activity freezes its resend label, so no countdown
 * keeps updating a closed screen.
 */
package com.lordenor.wxrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.JsonUtils;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Random;

import backend.BackendRule;

/**
 * Binding a phone to a WeChat user: BindPhone1Activity sends the code, BindPhone2Activity takes
 * the four digits and account_register binds the number.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Counts BindMobilEvent posts received through the otto bus while this test object is
     * registered.
     */
    private int bound;

    @Subscribe
    public void onBound(BindMobilEvent event) {
        bound++;
    }

    /**
     * Discards any other for-result starts from the screen until one for the wanted class is at
     * the head, or none are left. The match is only peeked, so the caller can take it next.
     */
    private static boolean isStarted(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).peekNextStartedActivityForResult()) != null
                && !next.intent.getComponent().getClassName().equals(screen.getName())) {
            shadowOf(from).getNextStartedActivityForResult(); // another page the screen opened
        }
        return next != null;
    }

    @Test
    public void bindPhoneWithFourDigitCode() throws Exception {
        String openid = "oBind" + System.nanoTime();
        UserInfo user = JsonUtils.fromJson(HttpManager.request("third_login", "login", "3", "nick", null, 1, openid).itemValue, UserInfo.class);
        LoginHelper.saveUserInfo(user);
        BusProvider.register(this);

        // the user info screen's "bind phone" row
        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        LoginActivityTest.click(userInfo.findViewById(R.id.dl_bind_phone));
        // The screen may open other pages first, so the test waits until the BindPhone1Activity
        // start is at the head.
        BackendRule.await(() -> isStarted(userInfo, BindPhone1Activity.class));
        ShadowActivity.IntentForResult step1 = shadowOf(userInfo).getNextStartedActivityForResult();
        BindPhone1Activity phone = Robolectric.buildActivity(BindPhone1Activity.class, step1.intent).setup().get();

        // %08d zero-pads the random number to eight digits, for example 42 gives "00000042" and
        // the number "13700000042", so every number has eleven digits.
        String mobile = "137" + String.format("%08d", new Random().nextInt(100_000_000));
        ((EditText) phone.findViewById(R.id.et_bind_phone)).setText(mobile);
        LoginActivityTest.click(phone.findViewById(R.id.tv_bind_send));
        BackendRule.await(() -> shadowOf(phone).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult step2 = shadowOf(phone).getNextStartedActivityForResult();
        BindPhone2Activity codes = Robolectric.buildActivity(BindPhone2Activity.class, step2.intent).setup().get();

        // The code comes from the backend for this number, so it is the code the send button just
        // requested.
        String code = backend.smsCode(mobile);
        int[] boxes = {R.id.et_code0, R.id.et_code1, R.id.et_code2, R.id.et_code3};
        // Each box gets one character of the code; the test expects a code of at least four
        // characters.
        for (int i = 0; i < 4; i++) {
            ((EditText) codes.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        // Nothing is clicked after the fourth digit; the screen is expected to finish by itself
        // once the code is accepted.
        BackendRule.await(codes::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(codes).getResultCode());
        assertEquals(mobile, PrefernceUtils.getString(11));
        assertTrue(PrefernceUtils.readBoolean(62));

        // Robolectric does not pass results between activities, so BindPhone2Activity's result is
        // handed to BindPhone1Activity here.
        shadowOf(phone).receiveResult(step2.intent, Activity.RESULT_OK, new Intent());
        assertTrue(phone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // Exactly one event means the binding was posted once, not once per screen.
        assertEquals(1, bound);
        // Unregistering keeps this test object off the shared bus after the test ends.
        BusProvider.unregister(this);
    }

    @Test
    public void closedCodeScreenStopsItsResendCountdown() {
        // A plain Activity is enough to launch the code screen, with no real send step.
        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        // The null third argument is passed through to start unchanged.
        BindPhone2Activity.start(phone, "13700000000", null);
        ActivityController<BindPhone2Activity> codes = Robolectric.buildActivity(BindPhone2Activity.class,
                shadowOf(phone).getNextStartedActivityForResult().intent).setup();
        TextView resend = codes.get().findViewById(R.id.tv_send_status);
        String shown = resend.getText().toString();
        codes.pause().stop().destroy();
        // Three seconds of main-looper time pass after the destroy; a countdown still running
        // would change the label within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, resend.getText().toString());
    }
}
