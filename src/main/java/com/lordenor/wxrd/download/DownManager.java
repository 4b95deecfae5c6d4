/*
 * Starts promoted-app downloads and hands finished files to the installer. startDownload first
 * records the app's ad id, then reuses an APK already on disk or downloads it to the same path;
 * completion and failure arrive on FileDownloader's listener, which calls openInstaller or shows
 * an error prompt. The file path depends only on the app's URL, which is what lets a later call
 * find an earlier download.
 */
package com.lordenor.wxrd.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.util.EncryptUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.io.File;

import cn.callerio.news.utils.SP2Util;

/**
 * Downloads promoted apps (APKs) with FileDownloader into the app's download folder and opens
 * the installer when done. The ad id is kept by package (for AppInstallReceiver's install
 * report).
 */
public class DownManager {

    /**
     * The external download folder can be unavailable (null), so the internal files folder is used
     * instead; the name is EncryptUtils.encrypt(app.url) plus ".apk", so the same URL always maps
     * to the same file in a given folder.
     */
    private static File getApkFile(Context context, SpreadApp app) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return new File(dir, EncryptUtils.encrypt(app.url) + ".apk");
    }

    public static void download(Context context, SpreadApp app) {
        // Downloads and installs, reusing an existing file, and names the app in the prompt only
        // when it has a title.
        startDownload(context, app, true, false, app != null && !TextUtils.isEmpty(app.title));
    }

    /**
     * @param install  open the installer once the file is there
     * @param restart  download again even when the file was downloaded before
     * @param showName name the app in the "downloading" prompt
     */
    public static void startDownload(Context context, final SpreadApp app, final boolean install, boolean restart, boolean showName) {
        // A missing context, app or URL ends the call quietly: no prompt, no record, no download.
        if (context == null || app == null || TextUtils.isEmpty(app.url)) {
            return;
        }
        // Only the application context is kept by the listener below, so the download does not
        // hold on to the caller's context after it finishes.
        final Context appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(app.pkg)) {
            // The key is the package name's hashCode as text and the value the ad id; it is
            // written before the file check, so even a reused download records the id.
            SP2Util.putString(String.valueOf(app.pkg.hashCode()), String.valueOf(app.id));
        }
        File apk = getApkFile(appContext, app);
        // An existing file with restart unset skips the network entirely; with install unset this
        // call then does nothing more.
        if (apk.exists() && !restart) {
            if (install) {
                openInstaller(appContext, app, apk.getAbsolutePath());
            }
            return;
        }
        ToastUtils.showText(showName ? "开始下载" + app.title : "开始下载");
        // The task writes to the same path getApkFile gave, so a completed download is what the
        // exists check finds next time.
        FileDownloader.getImpl().create(app.url)
                .setPath(apk.getAbsolutePath())
                .setTag(app)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The installer opens only when install was requested; without it the file
                        // just stays on disk.
                        if (install) {
                            openInstaller(appContext, app, task.getTargetFilePath());
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failed download is only logged and reported; nothing retries it, and
                        // the user must start it again.
                        Loger.e(DownManager.class, "download " + app.url + ": " + e);
                        ToastUtils.showText("下载失败，请重试");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }

    private static void openInstaller(Context context, SpreadApp app, String path) {
        // buildInstallIntent may return null, in which case nothing opens.
        Intent intent = PackageUtils.buildInstallIntent(app, path);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The callback handed on with a queued download (DownloadCallbackEnqueueEvent); the
     * download itself reports through FileDownloader, so it carries nothing.
     */
    public static OkDownloadEnqueueListener getDownloadCallback(Activity activity, SpreadApp app) {
        // Each call returns a new listener that overrides nothing.
        return new OkDownloadEnqueueListener() {
        };
    }
}
