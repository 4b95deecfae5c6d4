/*
 * Robolectric tests that drive the debug screens through MoreActivity. Each screen is opened by
 * asking MoreActivity.startFragment for a launch intent from a bare caller activity, building
 * MoreActivity from that intent and idling the main looper so the fragment's views exist before
 * any lookup. Clicks also idle the looper, so the tests can then read the next started intent, the
 * latest toast or dialog, stored preferences, ApiClient's server URL, or a QR bitmap decoded back
 * to text. The BackendRule field supplies the server URL, the sign-in and the polling await that
 * the config and player tests rely on.
 */
package com.lordenor.wxrd.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elririo.sdklibrary.helper.XQADPage;
import com.galmetra.cloudtask.BuildConfig;
import com.galmetra.cloudtask.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.PlayerActivity;
import com.lordenor.wxrd.activity.UserInfoActivityTest;
import com.lordenor.wxrd.bean.CenterPopup;
import com.lordenor.wxrd.bean.OSSToken;
import com.lordenor.wxrd.ui.InvitePosterActivity;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.debug.zxing_test.ZxingMainActivity;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.widget.SwitchView;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.utils.SP2Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendRule;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The debug screens a test user opens from the debug list, each hosted by MoreActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * Backend rule: its url() is the server base that the config screen must show and that the
     * player test uploads to.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Idling the main looper after performClick runs whatever the click posted (toasts, dialogs,
     * activity starts), so asserts see the settled state.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen in MoreActivity as MoreActivity.startFragment asks for it. */
    private static MoreActivity open(Activity caller, Class<? extends Fragment> page, Bundle args) {
        MoreActivity.startFragment(caller, page, args);
        // startFragment does not really launch anything under Robolectric; the intent is only
        // recorded on the caller's shadow, and getNextStartedActivity pops it so it can be
        // replayed into a real MoreActivity.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        // Fragment transactions commit on the main looper, so without this idle findViewById on
        // the hosted screen would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    /**
     * Throwaway host whose only role is to be the context startFragment launches from and whose
     * shadow records the intent.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The cast fails with a NullPointerException if the id is not in the current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpensEachDebugScreen() {
        // Four rows are expected, and row i must map to DebugListFragment.SCREENS[i], so the
        // array's order has to match the adapter's order.
        MoreActivity list = open(caller(), DebugListFragment.class, null);
        ListView rows = list.findViewById(R.id.lv_list);
        assertEquals(4, rows.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Position and id are both passed as i; the list's click handler only needs the
            // position to choose the screen.
            rows.performItemClick(rows.getChildAt(i), i, i);
            // Popping the intent here means each pass of the loop sees only the launch caused by
            // its own row.
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(DebugListFragment.SCREENS[i].getName(), next.getStringExtra(MoreActivity.EXTRA_CLASS));
            // The row's adapter item becomes the title extra, so the label shown in the list is
            // also the hosted screen's title.
            assertEquals(rows.getAdapter().getItem(i), next.getStringExtra("title"));
        }

        MoreActivity info = open(caller(), DebugAppInfoFragment.class, null);
        assertEquals("包名：" + BuildConfig.APPLICATION_ID, text(info, R.id.tv_application_id));
        // Only containment is checked, so any label text around the API level still passes.
        assertTrue(text(info, R.id.tv_os_api).contains("35"));

        // The preference is forced to false first, so one click must flip it to true regardless of
        // what earlier runs stored.
        SP2Util.putBoolean("debug_cache_mode", false);
        MoreActivity switches = open(caller(), DebugInfoFragment.class, null);
        click(switches.findViewById(R.id.sv_cache_mode));
        assertTrue(SP2Util.getBoolean("debug_cache_mode"));
        // A freshly opened screen must read the stored value back into the switch, which proves
        // the toggle was persisted and not just held in the view.
        assertTrue(((SwitchView) open(caller(), DebugInfoFragment.class, null).findViewById(R.id.sv_cache_mode)).isChecked());
    }

    @Test
    public void configSetsTheServerUrl() throws Exception {
        MoreActivity config = open(caller(), DebugConfigFragment.class, null);
        assertEquals(BackendRule.url(), text(config, R.id.tv_old_url));
        EditText editor = config.findViewById(R.id.et_server_url);
        // A host and port with no scheme is rejected: the hint toast is shown and ApiClient keeps
        // the old URL.
        editor.setText("127.0.0.1:1/");
        click(config.findViewById(R.id.btn_save_url));
        assertEquals(App.getAppString(R.string.debug_server_url_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(BackendRule.url(), ApiClient.Companion.getServerUrl());

        // Swapping only the host text gives a second URL that differs from the current one but
        // keeps its port, so the save succeeds.
        String other = BackendRule.url().replace("127.0.0.1", "localhost");
        editor.setText(other);
        click(config.findViewById(R.id.btn_save_url));
        assertEquals(other, ApiClient.Companion.getServerUrl());
        // After a valid save, the screen's current-URL label updates in place, without reopening.
        assertEquals(other, text(config, R.id.tv_old_url));
    }

    @Test
    public void entranceButtonsOpenTheirScreens() {
        MoreActivity entrance = open(caller(), DebugEntranceFragment.class, null);
        click(entrance.findViewById(R.id.poster_test));
        // Each button's launch is popped in turn, so the buttons must be clicked in this order for
        // every assert to read its own intent.
        assertEquals(InvitePosterActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        click(entrance.findViewById(R.id.zxing_test));
        assertEquals(ZxingMainActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        click(entrance.findViewById(R.id.tv_test_lottie));
        Intent player = shadowOf(entrance).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The animation button hands PlayerActivity a CenterPopup under "item", and that popup
        // must carry a non-null source.
        assertNotNull(player.<CenterPopup>getParcelableExtra("item").source);

        click(entrance.findViewById(R.id.tv_download));
        Dialog update = ShadowDialog.getLatestDialog();
        // The download button shows an UpdateDialog; it is dismissed so it does not become the
        // latest dialog in later checks.
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        update.dismiss();
        // no WeChat on this device: no order is placed, the user is told
        click(entrance.findViewById(R.id.wechat_pay));
        assertEquals(App.getAppString(R.string.wx_no_support), ShadowToast.getTextOfLatestToast());
        // the XiQu game page (its stand-in screen); Midong's task pages do not open
        click(entrance.findViewById(R.id.test_xiqu));
        assertEquals(XQADPage.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        click(entrance.findViewById(R.id.test_midong));
        // A null here means the last button started no activity at all.
        assertNull(shadowOf(entrance).getNextStartedActivity());
    }

    @Test
    public void qrTestShowsTheCodeOfTheText() throws Exception {
        // Built directly rather than through MoreActivity, because it is an activity of its own.
        ZxingMainActivity qr = Robolectric.buildActivity(ZxingMainActivity.class).setup().get();
        ((EditText) qr.findViewById(R.id.et_qr_content)).setText("uid=1001");
        click(qr.findViewById(R.id.btn_create_qr));
        // Assumes the generated QR code is set as a BitmapDrawable on the image view.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The ARGB pixels are turned into luminance, thresholded by HybridBinarizer and decoded,
        // so the round trip proves the image encodes exactly the typed text.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("uid=1001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void playerPlaysTheAnimationOnceAndATapOpensItsPage() throws Exception {
        // the animation file lies on the server's object store, as the app's uploads do
        UserInfoActivityTest.signIn(backend, UserInfoActivityTest.newMobile());
        // blockingFirst waits for the token request's first emission; it needs the sign-in above
        // to succeed.
        OSSToken token = ApiClient.Companion.getApiService().getOssToken().blockingFirst().getItems();
        String source = BackendRule.url() + token.bucketName + "/player.json";
        // A minimal Lottie composition with no layers: frames 0 to 15 at 30 fps last 0.5 s, so
        // idling one second later covers exactly one full play.
        String json = "{\"v\":\"5.5.0\",\"fr\":30,\"ip\":0,\"op\":15,\"w\":100,\"h\":100,\"layers\":[]}";
        // The PUT carries the token's security token and an OSS-style Authorization header built
        // from the token's access key id.
        Request put = new Request.Builder().url(source).header("x-oss-security-token", token.SecurityToken)
                .header("Authorization", "OSS " + token.AccessKeyId + ":test")
                .put(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(put).execute()) {
            // A 200 confirms the object is stored before the player tries to fetch it.
            assertEquals(200, response.code());
        }

        Intent intent = new Intent().putExtra("item", new CenterPopup(source, "http://pages.example/activity", false));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        LottieAnimationView animation = player.findViewById(R.id.animationView);
        // The composition loads asynchronously from the server, so the test polls until it is set
        // before checking visibility.
        BackendRule.await(() -> animation.getComposition() != null);
        assertEquals(View.VISIBLE, animation.getVisibility());
        // The close icon stays invisible while the animation plays.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ivClose).getVisibility());
        // played once, the end of the animation closes the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());

        // A second player is built from the same intent, so the tap path starts from a fresh
        // screen rather than a finished one.
        PlayerActivity tapped = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        click(tapped.findViewById(R.id.animationView));
        Intent page = shadowOf(tapped).getNextStartedActivity();
        // A tap opens MoreActivity hosting WebViewFragment with the popup's page URL, and the
        // player finishes itself.
        assertEquals(WebViewFragment.class.getName(), page.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertEquals("http://pages.example/activity", page.getStringExtra("url"));
        assertTrue(tapped.isFinishing());
    }
}
