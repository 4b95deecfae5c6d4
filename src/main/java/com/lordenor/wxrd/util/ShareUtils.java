package com.lordenor.wxrd.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.share.ShareInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Sharing helpers: "one-key" shares hand the content straight to WeChat's own share screens
 * through a system share intent (no SDK call), and image helpers for SDK shares.
 */
public class ShareUtils {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String AUTHORITY = "com.galmetra.cloudtask.fileprovider";

    /**
     * The share goes ahead for the signed-in user, who is handed to {@code onReady}. The share
     * limits (count, interval, mode) and the item are the server's to enforce.
     */
    public static void prepareShare(int maxCount, int interval, int mode, String id, int type, Action1<UserInfo> onReady) {
        if (onReady != null) {
            onReady.call(App.getUserInfo());
        }
    }

    /**
     * Decodes an image given as a local path, or as a URL whose copy is in the disk cache; null
     * when neither is there.
     */
    public static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            file = NetWorkConfig.getCacheFile(path);
        }
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * JPEG bytes of the bitmap (as WeChat wants for thumbnails), recycling it when asked.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    private static String shareText(ShareInfo info) {
        String title = TextUtils.isEmpty(info.title) ? "" : info.title;
        String url = TextUtils.isEmpty(info.share_friend_url) ? info.url : info.share_friend_url;
        return TextUtils.isEmpty(url) ? title : (title + " " + url).trim();
    }

    /**
     * The share's image as a file: its image file, else the thumb when it is a local file or
     * cached, else null.
     */
    private static File imageFile(ShareInfo info) {
        if (info.image != null && info.image.exists()) {
            return info.image;
        }
        if (TextUtils.isEmpty(info.thumb)) {
            return null;
        }
        File file = new File(info.thumb);
        if (!file.exists()) {
            file = NetWorkConfig.getCacheFile(info.thumb);
        }
        return file.exists() ? file : null;
    }

    private static void send(Activity activity, String screen, String text, File image) {
        if (!PackageUtils.isPackageInstalled(WX_PACKAGE)) {
            ToastUtils.showText("请先安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WX_PACKAGE, screen));
        if (image != null) {
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, image);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("Kdescription", text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.showText("分享失败，请重试");
        }
    }

    /**
     * To WeChat Moments: the title and link, with the image when {@code withImage}.
     */
    public static void oneKeyShareTimeline(Activity activity, ShareInfo info, boolean withImage) {
        if (activity != null && info != null) {
            send(activity, WX_TIMELINE_UI, shareText(info), withImage ? imageFile(info) : null);
        }
    }

    public static void oneKeyShareFriend(Activity activity, ShareInfo info) {
        if (activity != null && info != null) {
            send(activity, WX_FRIEND_UI, shareText(info), null);
        }
    }

    public static void oneKeySharePicture(Activity activity, ShareInfo info) {
        if (activity != null && info != null) {
            send(activity, WX_FRIEND_UI, shareText(info), imageFile(info));
        }
    }
}
