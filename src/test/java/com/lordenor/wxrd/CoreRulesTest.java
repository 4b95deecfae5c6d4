/*
 * Robolectric tests of the app's stored-value rules. PrefernceUtils, keyed by int, treats -1 as
 * unset and stores booleans as "1" or "0". SP2Util keys int entries by their decimal text. SPK
 * keeps per-key counters, shown flags and a once-per-day prompt gate. App restores the user from
 * pref 102 when onCreate runs. The tests also check PackageUtils' top-task lookup and the no-ad
 * flag read from SP2Util. Both stores and the in-memory user are cleared before each test, so no
 * test depends on another's leftovers.
 */
package com.lordenor.wxrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.gson.Gson;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.PackageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

/** The preference stores' typed values and defaults, SPK's counters and flags, and the kept user. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void clearStores() {
        // Without this reset, SPK counters and stored users would carry over from earlier tests.
        PrefernceUtils.clearAll();
        SP2Util.clear();
        App.clearUser();
    }

    @Test
    public void topActivityPackageOfATaskTheSystemDidNotListIsNull() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.game", "com.example.game.Main");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager reports exactly this one running task.
        shadowOf(manager).setTasks(java.util.Collections.singletonList(task));
        assertEquals("com.example.game", PackageUtils.getTopActivityPackage(0));
        // Index 1 lies past the one-task list, and the result is null rather than an exception.
        assertNull(PackageUtils.getTopActivityPackage(1));
    }

    @Test
    public void prefernceUtilsTreatsMinusOneAsUnset() {
        // An unset int key reads as -1.
        assertEquals(-1, PrefernceUtils.getInt(130));
        assertEquals(1, PrefernceUtils.getIntOrDefault(130, 1));
        // Storing -1 counts as unset, so the default comes back.
        PrefernceUtils.putInt(130, -1);
        assertEquals(1, PrefernceUtils.getIntOrDefault(130, 1));
        // Zero is a real value and overrides the default.
        PrefernceUtils.putInt(130, 0);
        assertEquals(0, PrefernceUtils.getIntOrDefault(130, 1));
        PrefernceUtils.putString(130, "abc");
        // A non-numeric string stored under an int key reads as -1.
        assertEquals(-1, PrefernceUtils.getInt(130));

        PrefernceUtils.putString(11, "-1");
        // getString reports a stored "-1" as null, but getStringOrDefault returns "-1" itself.
        // Only removing the key makes the default "x" appear.
        assertNull(PrefernceUtils.getString(11));
        assertEquals("-1", PrefernceUtils.getStringOrDefault(11, "x"));
        PrefernceUtils.remove(11);
        assertEquals("x", PrefernceUtils.getStringOrDefault(11, "x"));
    }

    @Test
    public void prefernceUtilsStoresBooleansAsOneOrZero() {
        PrefernceUtils.putBoolean(31, true);
        // Booleans are stored as the strings "1" and "0", so getString can read them directly.
        assertEquals("1", PrefernceUtils.getString(31));
        assertTrue(PrefernceUtils.readBoolean(31));
        PrefernceUtils.putBoolean(31, false);
        assertEquals("0", PrefernceUtils.getString(31));
        assertTrue(PrefernceUtils.isDisabled(31));
        PrefernceUtils.putString(31, "2");
        // "2" is neither "1" nor "0": readBoolean gives false, and getBoolean also gives false
        // despite its true default, because the key holds a value.
        assertFalse(PrefernceUtils.readBoolean(31));
        assertFalse(PrefernceUtils.getBoolean(31, true));
        assertFalse(PrefernceUtils.readBoolean(62));
        // On an unset key, readBoolean gives false while getBoolean returns the supplied default.
        assertTrue(PrefernceUtils.getBoolean(62, true));
    }

    @Test
    public void sp2UtilKeysIntsByTheirDecimalText() {
        // The string key "5" and the int key 5 refer to the same entry, as the put and get pair
        // below shows.
        assertEquals(-1, SP2Util.getInt("5"));
        SP2Util.putInt(5, 9);
        assertEquals(9, SP2Util.getInt("5", 0));
        assertEquals(9, SP2Util.getInt(5));
        assertNull(SP2Util.getString("video_channel"));
        // An absent boolean returns the supplied default.
        assertTrue(SP2Util.getBoolean("OPEN_INSTALL_BIND_STATE", true));
        SP2Util.putBoolean("OPEN_INSTALL_BIND_STATE", false);
        assertFalse(SP2Util.getBoolean("OPEN_INSTALL_BIND_STATE", true));
        SP2Util.remove(5);
        // After the remove, the int key reads as unset (-1) again.
        assertEquals(-1, SP2Util.getInt(5));
    }

    @Test
    public void spkCountsMarksAndResets() {
        // With a limit of 2 the first two calls pass and the third is refused; raising the limit
        // to 3 lets one more call through.
        assertTrue(SPK.withinTimes("article_record_hint_1", 2));
        assertTrue(SPK.withinTimes("article_record_hint_1", 2));
        assertFalse(SPK.withinTimes("article_record_hint_1", 2));
        assertTrue(SPK.withinTimes("article_record_hint_1", 3));

        // hasShown reports false the first time and marks the key, so every later call reports
        // true.
        assertFalse(SPK.hasShown("PROMPT_FONT_SETTING"));
        assertTrue(SPK.hasShown("PROMPT_FONT_SETTING"));

        SP2Util.putString("USER_OLD_SCORE", "120");
        // reset clears SP2Util entries such as USER_OLD_SCORE.
        SPK.reset();
        assertNull(SP2Util.getString("USER_OLD_SCORE"));
    }

    @Test
    public void loginPromptIsDueOncePerDayWhileLoggedOut() {
        // While logged out, the first check of the day passes and the second the same day does
        // not.
        assertTrue(SPK.isEnabled("prompt_article_detail_login"));
        assertFalse(SPK.isEnabled("prompt_article_detail_login"));
        // A stored day from long ago would make the prompt due again, but with a user set it stays
        // off, and the stored day is left unchanged.
        SP2Util.putString("prompt_article_detail_login", "2000-01-01");
        App.setUser(user("7"));
        assertFalse(SPK.isEnabled("prompt_article_detail_login"));
        assertEquals("2000-01-01", SP2Util.getString("prompt_article_detail_login"));
    }

    @Test
    public void theUserKeptUnderPref102SurvivesARestart() {
        assertFalse(App.isLoggedIn());
        // With no user, the uid is an empty string rather than null.
        assertEquals("", App.getUid());
        UserInfo user = user("1024");
        App.setUser(user);
        // App.setUser is followed by writing the JSON to pref 102 directly, so the restart below
        // restores the user from that JSON.
        PrefernceUtils.putString(102, new Gson().toJson(user));

        restart();
        assertTrue(App.isLogin());
        assertEquals("1024", App.getUid());
        assertEquals("13800000000", App.getUserInfo().mobile);

        // Logout blanks pref 102 and the in-memory user: it stays logged out after a restart.
        PrefernceUtils.putString(102, "");
        App.clearUser();
        restart();
        // After logout, getUserInfo is null after a restart, not an empty user.
        assertNull(App.getUserInfo());
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void noAdModeFollowsTheServerSetting() {
        assertFalse(App.isNoAdMode());
        // The no-ad state is read from SP2Util's "is_noad_mode_1" on each call, so setting the
        // flag takes effect at once.
        SP2Util.putBoolean("is_noad_mode_1", true);
        assertTrue(App.isNoAdMode());
    }

    /**
     * Runs App.onCreate again on the same application object, repeating its start-up without a new
     * process.
     */
    private static void restart() {
        ((App) RuntimeEnvironment.getApplication()).onCreate();
    }

    /**
     * Builds a user with only uid and mobile set, which are the fields these tests read back.
     */
    private static UserInfo user(String uid) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.mobile = "13800000000";
        return user;
    }
}
