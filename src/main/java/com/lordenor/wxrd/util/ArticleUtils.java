package com.lordenor.wxrd.util;

import android.text.TextUtils;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.RxHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Article helpers: thumbnails cached on disk (NetWorkConfig.getCacheFile) for sharing, share
 * reports and favourites.
 */
public class ArticleUtils {

    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Makes sure the image at {@code url} is in the disk cache, downloading it when missing.
     * The listener (may be null) hears on the main thread: onSuccess with the cached file's path,
     * or onFail.
     */
    public static void loadThumb(final String url, final HttpManager.ResponseParamsListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(false, new IllegalArgumentException("no image url"));
            }
            return;
        }
        final File file = NetWorkConfig.getCacheFile(url);
        if (file.exists()) {
            if (listener != null) {
                RunUtils.post(() -> listener.onSuccess(true, 200, null, file.getAbsolutePath()));
            }
            return;
        }
        RunUtils.runInBackground(() -> {
            Exception error = null;
            int code = 0;
            File part = new File(file.getPath() + ".part");
            try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
                code = response.code();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + code + " for " + url);
                }
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("cannot write " + file);
                }
            } catch (Exception e) {
                part.delete();
                error = e;
            }
            if (listener != null) {
                final Exception failure = error;
                final int status = code;
                RunUtils.post(() -> {
                    if (failure == null) {
                        listener.onSuccess(true, status, null, file.getAbsolutePath());
                    } else {
                        listener.onFail(false, failure);
                    }
                });
            }
        });
    }

    public static void preloadImage(String url, HttpManager.ResponseParamsListener listener) {
        loadThumb(url, listener);
    }

    public static void downloadThumb(String url) {
        loadThumb(url, null);
    }

    public static void preloadThumb(String url) {
        loadThumb(url, null);
    }

    /**
     * The related articles as a new list for the list adapter (entries that did not parse are
     * left out).
     */
    public static ArrayList<Article> convertArticles(ArrayList<Article> articles, String catId, boolean video) {
        ArrayList<Article> result = new ArrayList<>();
        if (articles != null) {
            for (Article article : articles) {
                if (article != null) {
                    result.add(article);
                }
            }
        }
        return result;
    }

    /**
     * Tells the server (share_success) that an article was shared: task_id is the article id,
     * from its source, extra the given text or else the platform. {@code onReported} (may be
     * null) runs once the server has taken it.
     */
    private static void report(String id, String platform, int from, String extra, final Runnable onReported) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ApiClient.Companion.getApiService()
                .share_success(id, String.valueOf(from), extra != null ? extra : platform)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(model -> {
                    if (onReported != null) {
                        onReported.run();
                    }
                }, e -> Loger.e(ArticleUtils.class, "share_success: " + e)));
    }

    public static void reportShare(String id, String platform, int from, String extra) {
        report(id, platform, from, extra, null);
    }

    public static void reportShare(String id, String platform, int from) {
        report(id, platform, from, null, null);
    }

    public static void reportShareResult(String id, String platform, int from, Runnable onReported) {
        report(id, platform, from, null, onReported);
    }

    /**
     * Flips the article's favourite state on the server ("article_collect"); the callback gets
     * the new state (true: now a favourite).
     */
    public static void toggleFavorite(String id, Object tag, final Action1<Boolean> onResult) {
        RxHttp.call(tag, "article_collect", response -> {
            boolean collected = "1".equals(JsonUtils.toMap(response.itemValue).get("flag"));
            if (onResult != null) {
                onResult.call(collected);
            }
        }, (networkError, e) -> Loger.e(ArticleUtils.class, "article_collect: " + (e == null ? "" : e.message)), id);
    }
}
