/*
 * Static helpers for APK downloads and installs, and for launching apps, the settings page and the
 * browser. A download goes into getAppPath, and installAPK then shares that file through a
 * FileProvider whose authority must be the package name plus ".fileprovider". runInUiThread posts
 * to a main-looper Handler that is created when the class loads.
 */
package com.elririo.sdklibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AppUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @return the directory downloaded APKs go to
     */
    public static String getAppPath(Context context) {
        // This is null when external storage is unavailable, so the code falls back to a
        // "download" folder under the internal files directory.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            // An unknown package throws NameNotFoundException, which is how a missing app is
            // detected.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void runInUiThread(Runnable runnable) {
        // This always posts, even on the main thread, so the runnable runs later and never inline.
        mainHandler.post(runnable);
    }

    public static void startAppByPackageName(Context context, String packageName) {
        // The intent is null when the package is not installed or has no launcher activity, and
        // then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * @return true on Android M to Q, where storage needs a runtime permission
     */
    public static boolean verCodeInMQ() {
        // The range is inclusive at both ends, so it covers API 23 through 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
    }

    /**
     * @return true when any of the permissions is not granted
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // The loop returns at the first permission that is not granted, and an empty array gives
        // false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void jumpToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the app's page in the system settings, where permissions are granted.
     */
    public static void jumpPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the system installer to install the APK, shared through the app's FileProvider.
     */
    public static void installAPK(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI that the FileProvider hands out.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
