/*
 * Bridges a web page in a WebView to app checks, app launches and APK downloads, and reports
 * download state back to the page as JavaScript calls. Constructing it registers it as
 * DownFileService's static listener. The page calls CheckInstall to select a package and then
 * InstallAPP, which starts DownFileService with that remembered package name as the download tag.
 * The progress, failure and completion callbacks then call setProgress on the page, and completion
 * installs the downloaded APK. The WebView and Context are held weakly, and methods check the
 * reference they need before using it.
 */
package com.elririo.sdklibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.elririo.sdklibrary.constants.Constants;
import com.elririo.sdklibrary.service.DownFileService;

import java.io.File;
import java.lang.ref.WeakReference;

public class AndroidInterface implements DownFileService.onDownloadListener {
    private static final String TAG = "AndroidInterface";
    private WeakReference<WebView> mWebView;
    private WeakReference<Context> mContext;
    /**
     * Set only by CheckInstall. InstallAPP uses it as the tag of the next download, and progress
     * and onFailed report only downloads whose tag equals it. If CheckInstall was never called, it
     * is null and DownFileService rejects the download with an error toast.
     */
    private String packageName;

    public AndroidInterface(WebView webView, Context context) {
        mWebView = new WeakReference<>(webView);
        mContext = new WeakReference<>(context);
        DownFileService.listener = this;
    }

    @JavascriptInterface
    public void CheckInstall(String packName) {
        packageName = packName;
        if (mContext.get() == null) {
            return;
        }
        final boolean isInstalled = AppUtils.isApkInstalled(mContext.get(), packName);
        if (mWebView.get() == null) {
            return;
        }
        // Methods marked @JavascriptInterface are called off the UI thread, but WebView.loadUrl
        // must run on it, so the call is posted there. The page receives CheckInstall_Return(1) or
        // CheckInstall_Return(0).
        AppUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.get().loadUrl("javascript:CheckInstall_Return(" + (isInstalled ? "1" : "0") + ")");
            }
        });
    }

    @JavascriptInterface
    public void OpenAPP(String packageName) {
        if (mContext.get() == null) {
            return;
        }
        AppUtils.startAppByPackageName(mContext.get(), packageName);
    }

    @JavascriptInterface
    public void InstallAPP(String downloadUrl) {
        if (mContext.get() == null) {
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.showToast(mContext.get(), "下载地址出错");
            return;
        }
        // When verCodeInMQ() holds and any permission in Constants.STORAGE_PERMISSIONS is missing,
        // the user gets the settings dialog and no download starts.
        if (AppUtils.verCodeInMQ() && AppUtils.lacksPermissions(mContext.get(), Constants.STORAGE_PERMISSIONS)) {
            openAppDetails();
            return;
        }
        DownFileService.startActionFoo(mContext.get(), packageName, downloadUrl);
    }

    @JavascriptInterface
    public void Browser(String downname) {
        if (mContext.get() == null) {
            return;
        }
        AppUtils.jumpToBrowser(mContext.get(), downname);
    }

    //提示用户去设置中开启存储权限
    private void openAppDetails() {
        if (mContext.get() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext.get());
        builder.setMessage("你还未获取存储权限哦，现在去获取？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.jumpPermissionSetting(mContext.get());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void progress(final String packName, final int progress) {
        LogUtil.d(TAG, "progress: ->" + progress + "packName->" + packName);
        // Progress of 0 or above 100 is dropped, and so is progress for any package other than the
        // last one checked.
        if (TextUtils.equals(packageName, packName) && (progress > 0 && progress <= 100) && mWebView.get() != null) {
            AppUtils.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.get().loadUrl("javascript:setProgress('" + packName + "'," + progress + ")");
                }
            });
        }
    }

    @Override
    public void onFailed(final String packName, Throwable exception) {
        LogUtil.d(TAG, "onFailed: ->" + exception.getMessage());
        if (TextUtils.equals(packageName, packName)) {
            if (mWebView.get() != null) {
                AppUtils.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page's setProgress receives -1 to signal failure.
                        mWebView.get().loadUrl("javascript:setProgress('" + packName + "',-1)");
                    }
                });
            }
            if (mContext.get() == null) {
                return;
            }
            ToastUtil.showToast(mContext.get(), "下载失败");
        }
    }

    @Override
    public void completed(final BaseDownloadTask task) {
        if (task != null) {
            if (mWebView.get() != null) {
                AppUtils.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike progress and onFailed, completion is not filtered by packageName,
                        // so every finished download is reported and installed.
                        mWebView.get().loadUrl("javascript:setProgress('" + task.getTag().toString() + "',100)");
                    }
                });
            }
            String fileName = task.getFilename();
            String filePath = task.getPath();
            if (mContext.get() == null) {
                return;
            }
            // The file is rebuilt from the task's directory path and the file name chosen by the
            // downloader.
            AppUtils.installAPK(mContext.get(), new File(filePath, fileName));
        }
    }
}
