/*
 * Robolectric test of logout. It logs a user in through the backend's third_login action and saves
 * the user with LoginHelper. It then clicks the logout button on UserInfoActivity and checks that
 * the login state and pref 102 are both cleared, the screen is finishing, and the next activity
 * started is MainActivity.
 */
package cn.callerio.news.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Logout (the user info screen's button): the user is cleared and MainActivity restarts. */
    @Test
    public void logoutClearsTheUserAndRestartsMain() throws Exception {
        // The openid ends in System.nanoTime, so each run logs in a fresh user. The login answer's
        // itemValue is parsed into a UserInfo before it is saved.
        LoginHelper.saveUserInfo(JsonUtils.fromJson(HttpManager.request("third_login", "login", "3", "nick", null, 1,
                "oOut" + System.nanoTime()).itemValue, UserInfo.class));
        assertTrue(App.isLogin());
        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        userInfo.findViewById(R.id.tv_login_out).performClick();

        assertFalse(App.isLogin());
        // Logout leaves pref 102 as an empty string rather than removing it.
        assertEquals("", PrefernceUtils.getString(102));
        assertTrue(userInfo.isFinishing());
        // The next activity started from the user info screen must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(userInfo).getNextStartedActivity().getComponent().getClassName());
    }
}
