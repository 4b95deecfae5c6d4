/*
 * Tests the user info screen against the backend that BackendRule runs, with users signed in
 * directly through the API rather than through the login screens. signIn clears the app's user,
 * asks the backend for an SMS code, logs in with mobile_code_login and saves the user; open then
 * waits until user_center_info has filled the phone row. Each test edits something on the screen
 * and checks both the row's text and, through server, what the backend now holds. The preference
 * store outlives a test, so a test that reads preferences removes its keys first.
 */
package com.lordenor.wxrd.activity;

import static com.lordenor.wxrd.activity.LoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.galmetra.cloudtask.wxapi.WXEntryActivityTest;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.SettingFontFragment;
import com.lordenor.wxrd.ui.SettingFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.BothTextView;
import com.lordenor.wxrd.widget.SwitchView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import backend.BackendRule;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.ApiClient;

/**
 * The user info screen against the backend stand-in, with a user signed in by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Eleven digits: "137" and eight zero-padded random digits, e.g. nextInt giving 7 yields
     * 13700000007.
     */
    public static String newMobile() {
        return "137" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Signs the mobile in as the phone login does (an SMS code from the stand-in). */
    public static UserInfo signIn(BackendRule backend, String mobile) throws Exception {
        // Clears any user saved by an earlier test before signing in a new one.
        App.clearUser();
        // Asks for a login code for the number, so that smsCode has a code to return for it.
        HttpManager.request("sms_check_code_2", mobile, "login", "sms", "0");
        // blockingFirst waits on the test thread for the login answer; the returned user is then
        // saved as the login screens save it.
        UserInfo user = ApiClient.Companion.getApiService().mobile_code_login(mobile, backend.smsCode(mobile)).blockingFirst().getItems();
        LoginHelper.saveUserInfo(user);
        return user;
    }

    /** The signed-in user as the stand-in has it now. */
    static UserInfo server() {
        // Reads the user fresh from the backend by the saved uid, not from any screen.
        return ApiClient.Companion.getApiService().user_info_app(App.getUid()).blockingFirst().getItems();
    }

    /** Opens the screen and waits for user_center_info to fill it. */
    private static UserInfoActivity open(String mobile) throws Exception {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView phone = screen.findViewById(R.id.fv_bind_phone);
        // The phone row shows the formatted number only once user_center_info has answered, so
        // edits start on a filled screen.
        BackendRule.await(() -> phone.getText().toString().equals(App.getAppString(R.string.phone_number_value, mobile)));
        return screen;
    }

    private static String rightText(Activity screen, int id) {
        // The right-hand text of a BothTextView row, where the screen shows each current value.
        return ((BothTextView) screen.findViewById(id)).getRightText();
    }

    private static void awaitToast(int text) throws InterruptedException {
        // Polls until the latest toast equals the given string resource.
        BackendRule.await(() -> App.getAppString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void editNickname(UserInfoActivity screen, String name) {
        // Tapping the name row opens an AlertDialog whose view is the text field; confirming and
        // idling runs the submit.
        click(screen.findViewById(R.id.bv_user_name));
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText(name);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nicknameAndSexAreSavedOnTheServer() throws Exception {
        String mobile = newMobile();
        signIn(backend, mobile);
        UserInfoActivity screen = open(mobile);

        editNickname(screen, "读书人");
        // After the success toast, both the row and the backend hold the new name.
        awaitToast(R.string.update_nike_name_complete);
        assertEquals("读书人", rightText(screen, R.id.bv_user_name));
        assertEquals("读书人", server().nickname);

        click(screen.findViewById(R.id.bv_user_sex));
        // Item 1 of the sex list shows the wumen string and stores gender "2" on the backend.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        awaitToast(R.string.set_sex_complete);
        assertEquals(App.getAppString(R.string.wumen), rightText(screen, R.id.bv_user_sex));
        assertEquals("2", server().gender);
    }

    @Test
    public void refusedNicknamesSendNothing() throws Exception {
        String mobile = newMobile();
        signIn(backend, mobile);
        UserInfoActivity screen = open(mobile);

        // An eight-character name is refused locally with the length toast.
        editNickname(screen, "一二三四五六七八");
        assertEquals(App.getAppString(R.string.length_nickname_error), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts lets the next check see that the blank name shows none.
        ShadowToast.reset();
        editNickname(screen, "   ");
        assertNull(ShadowToast.getLatestToast());
        // Neither edit reached the backend, which keeps its default name: a fixed prefix and the
        // last four digits, substring(7) of the eleven.
        assertEquals("手机用户" + mobile.substring(7), server().nickname);
    }

    @Test
    public void avatarFromTheGalleryIsUploadedToOssAndSet() throws Exception {
        String mobile = newMobile();
        signIn(backend, mobile);
        UserInfoActivity screen = open(mobile);
        // Both storage permissions are granted before the menu choice, which is then expected to
        // start a pick for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Menu item 0 starts the ACTION_PICK intent checked below.
        screen.onContextItemSelected(new RoboMenuItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(screen.getCacheDir(), "photo.png");
        // A 400 by 300 PNG written to the cache directory is returned as the picked photo through
        // a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        awaitToast(R.string.set_cover_complete);
        String avatar = server().avatar;
        // The avatar the backend now holds lies under the backend's url plus "cloudtask/"; the
        // value is the failure message.
        assertTrue(avatar, avatar.startsWith(BackendRule.url() + "cloudtask/"));
    }

    @Test
    public void switchesAndSettingsAreKept() throws Exception {
        String mobile = newMobile();
        signIn(backend, mobile);
        // Removing the keys makes the checks below start from defaults.
        for (int key : new int[]{0, 10, 130, 167}) {
            PrefernceUtils.remove(key); // the preference store outlives a test
        }
        UserInfoActivity screen = open(mobile);

        click(screen.findViewById(R.id.rl_message_push));
        // One tap turns push off; key 0 reads false even with true as its default, so the value
        // was stored.
        assertFalse(((SwitchView) screen.findViewById(R.id.iv_push_message)).isChecked());
        assertFalse(PrefernceUtils.getBoolean(0, true));
        click(screen.findViewById(R.id.rl_article_sound_on_off_push));
        assertFalse(PrefernceUtils.getBoolean(167, true));

        click(screen.findViewById(R.id.rl_setting_not_wifi));
        // Item 2 of the non-wifi choice is stored under key 130 and shown as entry 2 of its array.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, PrefernceUtils.getIntOrDefault(130, 1));
        assertEquals(App.getResStringArray(R.array.setting_not_wifi)[2],
                ((TextView) screen.findViewById(R.id.tv_setting_not_wifi)).getText().toString());
        // With its key removed, the font row shows entry 1 of the font size options.
        assertEquals(App.getResStringArray(R.array.font_size_option)[1],
                ((TextView) screen.findViewById(R.id.tv_setting_font)).getText().toString());

        // Each row opens MoreActivity naming the fragment class in EXTRA_CLASS.
        assertOpens(screen, R.id.rl_setting_font, SettingFontFragment.class.getName());
        assertOpens(screen, R.id.bv_setting, SettingFragment.class.getName());
        assertOpens(screen, R.id.user_agreement, WebViewFragment.class.getName());
        assertOpens(screen, R.id.rl_setting_item_aboutus, WebViewFragment.class.getName());

        File cached = new File(screen.getCacheDir(), "cached.txt");
        // A file in the cache directory; clearing the cache and confirming in the snackbar must
        // delete it, which is awaited.
        assertTrue(cached.createNewFile());
        click(screen.findViewById(R.id.tv_clear_cache));
        click(screen.findViewById(R.id.snack_action));
        BackendRule.await(() -> !cached.exists());
    }

    private static void assertOpens(Activity screen, int row, String fragment) {
        click(screen.findViewById(row));
        // Takes the next started activity, so each call checks only the row it just tapped.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fragment, next.getStringExtra(MoreActivity.EXTRA_CLASS));
    }

    @Test
    public void wechatIsBoundThenUnbound() throws Exception {
        String mobile = newMobile();
        signIn(backend, mobile);
        UserInfoActivity screen = open(mobile);

        // With no binding, the WeChat row starts authorisation; the answer's code holds the
        // number, so it differs per user.
        click(screen.findViewById(R.id.fv_bind_wx));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "bind-" + mobile;
        WXEntryActivityTest.answer(resp);
        awaitToast(R.string.wx_bind_complete);
        assertEquals(1, server().wx_status);
        // Once bound, the row offers the cancel action.
        assertEquals(App.getAppString(R.string.user_thirdbind_cancle), rightText(screen, R.id.fv_bind_wx));

        click(screen.findViewById(R.id.fv_bind_wx));
        // The second tap asks for confirmation; the positive button unbinds.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        awaitToast(R.string.wx_userinfo_unbing_suc);
        assertEquals(0, server().wx_status);
        assertEquals(App.getAppString(R.string.user_thirdbind), rightText(screen, R.id.fv_bind_wx));
    }

    /** QQ is not on this device; the last sign-in of a WeChat-only user is kept. */
    @Test
    public void refusedBindings() throws Exception {
        App.clearUser();
        // third_login makes a user known only by a unique WeChat openid, which is saved as the
        // signed-in user.
        LoginHelper.saveUserInfo(JsonUtils.fromJson(HttpManager.request("third_login", "login", "3", "nick", null, 1,
                "oOnly" + System.nanoTime()).itemValue, UserInfo.class));
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Waits until the WeChat row shows the cancel action, meaning the user is loaded as bound.
        BackendRule.await(() -> App.getAppString(R.string.user_thirdbind_cancle).equals(rightText(screen, R.id.fv_bind_wx)));

        // QQ authorisation fails with its toast.
        click(screen.findViewById(R.id.fv_bind_qq));
        awaitToast(R.string.qq_auth_fail);
        click(screen.findViewById(R.id.fv_bind_wx));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Unbinding this user's only sign-in is refused, and the backend still shows WeChat bound.
        awaitToast(R.string.unbind_fail);
        assertEquals(1, server().wx_status);
    }

    /** Five quick taps on the push row open the debug list, for test users only. */
    @Test
    public void debugEntryIsForTestersOnly() throws Exception {
        // A random number and the fixed 13800000000; only the fixed number reaches the debug list.
        for (String mobile : new String[]{newMobile(), "13800000000"}) {
            signIn(backend, mobile);
            UserInfoActivity screen = open(mobile);
            for (int i = 0; i < 5; i++) {
                // Five taps in a row with no clock advance between them.
                click(screen.findViewById(R.id.rl_message_push));
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (mobile.equals("13800000000")) {
                assertEquals(DebugListFragment.class.getName(), next.getStringExtra(MoreActivity.EXTRA_CLASS));
            } else {
                // For the random number the taps start no activity at all.
                assertNull(next);
            }
        }
        // The last user signed in is the fixed number's, which the backend marks as a test user.
        assertEquals(1, server().is_test);
    }
}
