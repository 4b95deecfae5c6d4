package com.lordenor.wxrd.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.lordenor.wxrd.App;
import com.galmetra.cloudtask.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageUtils {

    /**
     * The public picture folder the app saves into (image/&lt;app name&gt; on external storage).
     */
    private static File galleryDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "image" + File.separator + context.getString(R.string.app_name));
    }

    /**
     * Writes the bitmap (PNG for a ".png" name, else JPEG) either to the public picture folder,
     * announced to the media scanner, or to the app's cache for sharing. Returns the file's path,
     * or null when nothing was written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, boolean toGallery) {
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = toGallery ? galleryDir(context)
                : new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        boolean png = fileName.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (Exception e) {
            Loger.e(ImageUtils.class, "saveBitmap: " + e);
            return null;
        }
        if (toGallery) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves an image given by URL (or as a base64 "data:image/..." URL) in the background and
     * tells the user how it went.
     */
    public static void saveImage(final String data, final boolean toGallery) {
        RunUtils.runInBackground(() -> {
            String path = null;
            try {
                byte[] bytes;
                if (data.startsWith("data:image")) {
                    bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
                } else {
                    try (Response response = new OkHttpClient().newCall(new Request.Builder().url(data).build()).execute()) {
                        bytes = response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
                    }
                }
                Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                path = saveBitmap(App.getAppContext(), bitmap, EncryptUtils.encrypt(data) + ".jpg", toGallery);
            } catch (Exception e) {
                Loger.e(ImageUtils.class, "saveImage: " + e);
            }
            ToastUtils.showText(path != null ? "图片已保存" : "图片保存失败");
        });
    }

    /**
     * Opens the image at {@code position} in the device's viewer.
     */
    public static void previewImages(FragmentActivity activity, ImageView view, List<String> urls, int position) {
        if (activity == null || urls == null || position < 0 || position >= urls.size()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showText("没有可以查看图片的应用");
        }
    }

    public static void openImages(Fragment fragment, BridgeWebView webView, ArrayList<String> urls, int position) {
        previewImages(fragment.getActivity(), null, urls, position);
    }

    public static void showImageBrowser(Fragment fragment, BridgeWebView webView, ArrayList<String> urls, int position) {
        openImages(fragment, webView, urls, position);
    }
}
