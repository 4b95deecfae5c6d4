/*
 * Downloads a file for a given package name on the IntentService worker thread and reports the
 * results through one static listener. startActionFoo packs the package name and URL into an
 * intent. onHandleIntent checks both values and calls handleDown, which builds a FileDownloader
 * task in the app's download directory, tagged with the package name. The task's callbacks pass
 * progress, completion and failure to the listener, keyed by that tag, so one listener can tell
 * several downloads apart.
 */
package com.elririo.sdklibrary.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.elririo.sdklibrary.utils.AppUtils;
import com.elririo.sdklibrary.utils.LogUtil;
import com.elririo.sdklibrary.utils.ToastUtil;
import com.elririo.sdklibrary.utils.Utils;

import java.io.File;

public class DownFileService extends IntentService {
    private static final String TAG = "DownFileService";
    /**
     * Static, so the Utils.delete call in onHandleIntent runs only on the first handled download
     * intent in this process, not on each one.
     */
    private static boolean isChecked;

    private static final String ACTION_DOWN_THIRD = "com.elririo.action.DOWNLOAD";
    private static final String PACKAGE_NAME = "package_name";
    private static final String DOWNLOAD_LINK = "download_name";

    private String downPath;
    /**
     * Shared by all instances and assigned from outside. Only the most recently assigned listener
     * receives callbacks, and while it is null, progress, completion and errors go unreported.
     */
    public static onDownloadListener listener;
    private BaseDownloadTask task;

    public DownFileService() {
        super("DownLoadService");
    }

    public interface onDownloadListener {
        void progress(String packName, int progress);

        void onFailed(String packName, Throwable exception);

        void completed(BaseDownloadTask task);
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     * 下载模块
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, String packName, String downName) {
        // onHandleIntent reads the extras back under the same keys. startService queues the
        // intent, so several calls are handled one at a time in arrival order.
        Intent intent = new Intent(context, DownFileService.class);
        intent.setAction(ACTION_DOWN_THIRD);
        intent.putExtra(PACKAGE_NAME, packName);
        intent.putExtra(DOWNLOAD_LINK, downName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWN_THIRD.equals(action)) {
                String packageName = intent.getStringExtra(PACKAGE_NAME);
                String downName = intent.getStringExtra(DOWNLOAD_LINK);
                // A null or empty package name or URL skips the download and shows an error toast
                // instead. The one-time cleanup below still runs in either case.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downName)) {
                    handleDown(packageName, downName);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "下载地址出错");
                }
                if (!isChecked) {
                    isChecked = true;
                    Utils.delete(getApplicationContext());
                }
            }
        }
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    private void handleDown(final String packName, String downName) {
        // The directory is created if it is absent. setPath(downPath, true) below treats it as a
        // directory, so the downloader chooses the file name, which completed() later reads
        // through getFilename().
        downPath = AppUtils.getAppPath(getApplicationContext());
        File file = new File(downPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        //开始下载
        task = FileDownloader.getImpl().create(downName)
                .setPath(downPath, true)
                .setTag(packName)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(2)
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "paused: " + task.getUrl() + "\n soFarBytes->" + soFarBytes + "\n totalBytes" + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (listener != null && task != null) {
                            LogUtil.d(TAG, "progress: ->soFarBytes->" + soFarBytes + " totalBytes->" + totalBytes);
                            // Computed in double so that soFarBytes * 100 cannot overflow an int
                            // and the fraction is not truncated too early. For example, 512000 of
                            // 2048000 bytes gives 25.0, cast to 25. The tag is the package name
                            // set in handleDown.
                            listener.progress(task.getTag().toString(), (int) ((soFarBytes * 100.0) / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d(TAG, "completed: ");
                        if (listener != null) {
                            listener.completed(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (task == null) {
                            return;
                        }
                        Log.d(TAG, "paused: " + task.getUrl() + "\n soFarBytes->" + soFarBytes + "\n totalBytes" + totalBytes);
                        // Any pause restarts the same task at once, so a paused download resumes
                        // instead of staying stopped.
                        task.start();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (listener == null || task == null) {
                            return;
                        }
                        Log.d(TAG, "paused: " + task.getUrl() + "\n Throwable->" + e);
                        // A failure is passed on only when a listener is set. The package name
                        // comes from the task tag.
                        listener.onFailed(task.getTag().toString(), e);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d(TAG, "warn: " + task.getUrl());
                    }
                });
        // start() begins the download and returns. Results arrive later through the listener
        // callbacks above.
        task.start();
    }
}
