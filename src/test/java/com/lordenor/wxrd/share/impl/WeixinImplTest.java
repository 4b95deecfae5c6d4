/*
 * Drives WeixinImpl's share method with different share types and ShareInfo contents, then checks
 * what reaches WeChat. After ShareTest's installWeChat, each share's SendMessageToWX.Req is read
 * back with sentToWeChat and checked for its scene and media object. Replying with weChatAnswers
 * runs the share's listener. Shares that go straight to WeChat's screens are seen as started
 * activities on a Robolectric activity. The case with no client is seen as a toast.
 */
package com.lordenor.wxrd.share.impl;

import static com.lordenor.wxrd.ui.ShareTest.installWeChat;
import static com.lordenor.wxrd.ui.ShareTest.sentToWeChat;
import static com.lordenor.wxrd.ui.ShareTest.weChatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galmetra.cloudtask.BuildConfig;
import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.MiniProgram;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendRule;

/**
 * WeixinImpl's shares through the served WeChat SDK: a page, an image and a mini program, the
 * one-key shares handed to WeChat's own screens, and its answer when WeChat is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinImplTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static WeixinImpl weixin() {
        // WeixinImpl comes from AuthorizeManager, keyed by the WeChat app id in BuildConfig,
        // rather than being constructed directly.
        return AuthorizeManager.get().getInstance(WeixinImpl.class, BuildConfig.WX_APP_ID);
    }

    /**
     * url and share_friend_url hold distinct links, so the asserts can tell which one a share
     * carried.
     */
    private static ShareInfo page() {
        ShareInfo info = new ShareInfo();
        info.title = "阳台种菜入门";
        info.url = "http://127.0.0.1/article/1007.html";
        info.share_friend_url = "http://127.0.0.1/moments/1007.html";
        return info;
    }

    @Test
    public void pageImageAndMiniProgramGoToWeChat() throws Exception {
        installWeChat();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] shared = {false};

        // a page to Moments carries the Moments link
        weixin().share(activity, 1, page(), () -> shared[0] = true);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://127.0.0.1/moments/1007.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Answering the request is what runs the listener given to share.
        weChatAnswers(req);
        assertTrue(shared[0]);

        // an image to Moments; the caller's image stays the caller's
        Bitmap own = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // Type 8 with a ShareInfo built from a bitmap and an empty string sends image bytes to
        // Moments.
        weixin().share(activity, 8, new ShareInfo(own, ""), null);
        req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        // The share must not recycle the bitmap passed in, since the caller still owns it.
        assertFalse(own.isRecycled());

        // a mini program, to a friend
        ShareInfo mini = page();
        // With share_way_wechat 2 and a MiniProgram set, a type 2 share becomes a mini program
        // sent to a friend's chat.
        mini.share_way_wechat = 2;
        mini.miniProgram = new MiniProgram("wx0000000000000001", "gh_0123456789ab", "pages/article?id=1007");
        weixin().share(activity, 2, mini, null);
        req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        // startsWith and endsWith leave room for text that WeixinImpl may add to the user name and
        // inside the path.
        assertTrue(program.userName.startsWith("gh_0123456789ab"));
        assertTrue(program.path.startsWith("pages/article") && program.path.endsWith("?id=1007"));

        // one-key: a picture straight to WeChat's own share screen, as a file it may read
        ShareInfo picture = page();
        // With share_way_wechat 1 and a saved image file, type 6 bypasses the SDK and starts
        // WeChat's image share screen with ACTION_SEND.
        picture.share_way_wechat = 1;
        picture.image = new File(ImageUtils.saveBitmap(activity, Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), "p.png", false));
        weixin().share(activity, 6, picture, null);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri from the app's FileProvider, so the receiving app can read
        // the file without direct file access.
        assertEquals("com.galmetra.cloudtask.fileprovider", image.getAuthority());
        // The text sent alongside the image ends with the friend link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(picture.share_friend_url));
    }

    @Test
    public void withoutWeChatItSaysSo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This test never calls installWeChat, so a type 2 share shows the client-unavailable
        // toast.
        weixin().share(activity, 2, page(), null);
        BackendRule.await(() -> App.getStr(R.string.wechat_client_inavailable).equals(ShadowToast.getTextOfLatestToast()));
        // The reset keeps the second wait from being satisfied by the first toast.
        ShadowToast.reset();
        weixin().share(activity, 6, new ShareInfo(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), ""), null);
        BackendRule.await(() -> App.getStr(R.string.wechat_client_inavailable).equals(ShadowToast.getTextOfLatestToast()));
        // The type 6 image share without a client also starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
