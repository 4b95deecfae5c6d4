/*
 * Runs sharing end to end under Robolectric through the WeChat open SDK. installWeChat registers a
 * package the SDK accepts, the screen under test sends through the SDK, sentToWeChat reads the
 * request back from the next started activity, and weChatAnswers feeds a success reply through
 * WXEntryActivityTest. These helpers are public and static so other tests can use the same route.
 * The first two tests sign in and install WeChat before sending, and they wait on toasts with
 * BackendRule.await because replies arrive only after queued work runs. The poster test also
 * decodes the poster's QR bitmap with ZXing and compares it to the user's invite code.
 */
package com.lordenor.wxrd.ui;

import static com.lordenor.wxrd.activity.UserInfoActivityTest.newMobile;
import static com.lordenor.wxrd.activity.UserInfoActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmetra.cloudtask.R;
import com.galmetra.cloudtask.wxapi.WXEntryActivityTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.share.ShareInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendRule;
import okio.Okio;

/**
 * Sharing (issue 16): the invite poster and the article share panel, through WeixinImpl and the
 * served WeChat SDK to a WeChat installed on the device, its answer coming back through
 * WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A backend per test; signIn creates the user on it, and that user's invite code is what the
     * poster must show.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The Robolectric application, used to grant permissions, build intents and read resources and
     * the display width.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * WeChat on the device: the package the SDK hands share requests to, signed with the
     * certificate the SDK checks for (read from the SDK's own class file).
     */
    public static void installWeChat() throws Exception {
        String classFile;
        // The SDK's own class file is read as raw bytes out of the SDK jar on the test classpath.
        try (InputStream in = WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class")) {
            // ISO-8859-1 maps every byte to exactly one char, so the binary survives the
            // conversion and the regex can scan the ASCII text embedded in it.
            classFile = new String(Okio.buffer(Okio.source(in)).readByteArray(), StandardCharsets.ISO_8859_1);
        }
        // Takes the first lowercase-hex run of at least 206 characters (the six-character prefix
        // plus 200 more); assertTrue stops the setup if none is present.
        Matcher certificate = Pattern.compile("308202[0-9a-f]{200,}").matcher(classFile);
        assertTrue(certificate.find());
        PackageInfo weChat = new PackageInfo();
        // Signature(String) parses the hex text into bytes, so the installed package carries the
        // very certificate text found in the SDK class.
        weChat.signatures = new Signature[]{new Signature(certificate.group())};
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // The version entry lives in applicationInfo.metaData, so both the ApplicationInfo and its
        // Bundle have to be created first.
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // Installing through the shadow package manager makes later queries for com.tencent.mm
        // answer with this package info and signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The share request the SDK sent to WeChat (the next started screen). */
    public static SendMessageToWX.Req sentToWeChat() throws InterruptedException {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found intent out.
        Intent[] sent = new Intent[1];
        // The send may happen after queued work runs, so the poll repeats until some activity
        // start is recorded; each call consumes that start, so two sends need two calls.
        BackendRule.await(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // The request is rebuilt from the intent's extras, the Bundle form the SDK sends it in.
        return new SendMessageToWX.Req(sent[0].getExtras());
    }

    /** WeChat answers "shared" to the request, through WXEntryActivity. */
    public static void weChatAnswers(SendMessageToWX.Req req) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The reply carries the request's transaction, so it answers that particular request.
        resp.transaction = req.transaction;
        WXEntryActivityTest.answer(resp);
        // Lets the app's reply handling run on the main looper so its toast exists before the
        // caller awaits it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks and then drains the main looper, so work the listener posted has run when this
     * returns.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the platform at this position in the share panel shown over the activity. */
    private static void choose(Activity activity, int position) {
        // Looked up from the window's decor view, so the grid is found both when it is the
        // activity's content and when it sits in a panel over it.
        GridView grid = activity.getWindow().getDecorView().findViewById(R.id.gv_share);
        // A measure pass before building a row view; measure(0, 0) passes an unspecified size in
        // both directions.
        grid.measure(0, 0);
        // The row view is made from the adapter rather than taken from the grid's children, which
        // may not be laid out; the position doubles as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String decode(Bitmap code) throws Exception {
        // Copies the ARGB pixels row by row into one array with stride equal to the width, the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the luminance into black and white before the QR reader looks for
        // the code.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // TRY_HARDER makes the reader search more thoroughly; decode throws when no code is found,
        // which fails the test.
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    @Test
    public void invitePosterShowsTheUsersCodeSavesAndSharesToWeChat() throws Exception {
        // The new user's invite_code is what the decoded link has to end with.
        UserInfo user = signIn(backend, newMobile());
        installWeChat();
        // Saving the poster writes to external storage, so the write permission is granted before
        // the screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        App.screenWidth = app.getResources().getDisplayMetrics().widthPixels; // as the start sets it
        Intent start = new Intent(app, InvitePosterActivity.class)
                .putExtra("task_id", "invite").putExtra("from", "task").putExtra("extra", "x");
        InvitePosterActivity poster = Robolectric.buildActivity(InvitePosterActivity.class, start).setup().get();
        LinearLayout gallery = poster.findViewById(R.id.mygallery);
        // Two gallery thumbnails mean the posters have loaded and been bound to the pager.
        BackendRule.await(() -> gallery.getChildCount() == 2);

        // each poster carries the user's own invite link as a QR code
        ViewPager pager = poster.findViewById(R.id.viewPagerBrowser);
        // The first pager page holds the first poster; its QR image is the second child of
        // qr_layout, and the cast needs a BitmapDrawable there.
        ViewGroup codes = pager.getChildAt(0).findViewById(R.id.qr_layout);
        Bitmap code = ((BitmapDrawable) ((ImageView) codes.getChildAt(1)).getDrawable()).getBitmap();
        // Only the ending of the link is compared, so whatever host comes before /invite does not
        // matter.
        assertTrue(decode(code).endsWith("/invite?invite_code=" + user.invite_code));

        // paged with the arrows and the gallery
        click(poster.findViewById(R.id.right_arrows));
        // After one tap on the right arrow the pager is on the second of two pages, where the
        // arrow shows its unselected image.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.right_arrows_unselect,
                shadowOf(((ImageView) poster.findViewById(R.id.right_arrows)).getDrawable()).getCreatedFromResId());
        click(gallery.getChildAt(0));
        // Tapping the first gallery thumbnail goes back to page 0.
        assertEquals(0, pager.getCurrentItem());

        // saved into the picture folder
        click(poster.findViewById(R.id.save_image));
        // Saving runs in the background; the success toast marks that the file is written.
        BackendRule.await(() -> App.getStr(R.string.save_image_success_2).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "image/" + app.getString(R.string.app_name));
        // Exactly one file in the app's picture folder; a file left there by an earlier save would
        // make this 2.
        assertEquals(1, saved.list().length);

        // shared to a WeChat friend as an image; WeChat's answer reports the share
        click(poster.findViewById(R.id.share_image));
        // Position 0 in the poster's share grid is the WeChat friend entry, as the session scene
        // check below confirms.
        choose(poster, 0);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The poster goes out as an image object, unlike the article panel, which sends a web page
        // object.
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        weChatAnswers(req);
        BackendRule.await(() -> App.getStr(R.string.wx_shareacitivy_share_suc2).equals(ShadowToast.getTextOfLatestToast()));

        // to QQ as a file: QQ is not part of this build and answers failed
        click(poster.findViewById(R.id.share_image));
        // Position 1 in the poster's grid is QQ; its failure toast comes after queued work, hence
        // the await.
        choose(poster, 1);
        BackendRule.await(() -> App.getStr(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleSharePanelSharesThePageToWeChat() throws Exception {
        signIn(backend, newMobile());
        installWeChat();
        // A minimal article with id 1002; its title is what the request's message title must
        // carry.
        Article article = new Article("1002", "家用路由器怎么放信号最好", "", "/article/1002.html", null, 1);
        // The share URL is built from the article id, so the web page object can be compared with
        // info.url.
        ShareInfo info = new ShareInfo(article, NetWorkConfig.buildArticleShareUrl(article.id, ""), 0, 1);
        // as the article page starts it: the share info, and the article beside it
        Intent intent = ShareActivity.newIntent(Robolectric.buildActivity(Activity.class).get(), info).putExtra("article", article);
        // The panel is built from the same intent ShareActivity.newIntent makes, so it reads its
        // share info as the app would.
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        choose(panel, 1); // WeChat friend
        // Choosing a platform finishes the panel at once; the send to WeChat goes on without it.
        assertTrue(panel.isFinishing());

        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The cast fails the test if the message carries anything other than a web page object.
        assertEquals(info.url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(article.title, req.message.title);
        weChatAnswers(req);
        BackendRule.await(() -> App.getStr(R.string.wx_shareacitivy_share_suc2).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharePanelQqFailsWithoutQqAndSystemShareOpensTheChooser() throws Exception {
        // This test neither signs in nor installs WeChat; the QQ choice reports failure and the
        // system share hands off to the chooser.
        ShareInfo info = new ShareInfo();
        info.title = "午睡多久最合适";
        info.url = "http://127.0.0.1/article/1008.html";
        Intent intent = ShareActivity.newIntent(Robolectric.buildActivity(Activity.class).get(), info);
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        choose(panel, 2); // QQ: not part of this build, it answers failed
        // Unlike the poster's QQ path, the failure toast is already shown once choose has drained
        // the looper, so no await is needed.
        assertEquals(App.getStr(R.string.share_fail), ShadowToast.getTextOfLatestToast());

        // A new panel is built from the same intent for the second choice.
        panel = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Position 4 in this panel's grid is the system share.
        choose(panel, 4);
        Intent chooser = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its text is the title and the
        // url joined by one space.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(info.title + " " + info.url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(panel.isFinishing());
    }
}
