/*
 * Static helpers around Android's PackageManager, ActivityManager and Settings screens. They check
 * and launch installed apps, build install intents for downloaded APKs, open system settings
 * pages, restart the app, and inspect running tasks and processes. Most helpers reach the system
 * through App.getAppContext() rather than a passed-in context. This app's own package name and
 * versions are fixed literals, not read from PackageManager, and marketUri, isAppInForeground and
 * openAppDetailsSettings all build on that name. Rating the app goes from launchAppMarket to
 * startMarketActivity, directly or through startSelectedMarket when several stores exist, and then
 * to launchMarket via RunUtils.runOnMain.
 */
package com.lordenor.wxrd.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.list.adapter.AppChooseAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.galmetra.cloudtask.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageUtils {

    /**
     * 获取app包名
     *
     * @return app包名
     */
    public static String getAppPackageName() {
        // A literal, so it has to stay in step with the package id and the FileProvider authority
        // strings used below.
        return "com.galmetra.cloudtask";
    }

    /**
     * 获取app版本名
     *
     * @return 版本名
     */
    public static String getAppVersionName() {
        // Also a literal; it does not follow the version of the installed build.
        return "1.1.2";
    }

    /**
     * 获取app版本号
     *
     * @return 版本号
     */
    public static int getAppVersionCode() {
        return 6;
    }

    /**
     * 通过包名启动App
     *
     * @param packageName 包名
     */
    public static void launchApp(String packageName) {
        // Returns silently when there is no context or the package has no launcher activity, in
        // which case intent stays null.
        Context context = App.getAppContext();
        if (context != null) {
            Intent intent = null;
            PackageManager packageManager = context.getPackageManager();

            try {
                intent = packageManager.getLaunchIntentForPackage(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (intent != null) {
                // NEW_TASK is required because the start comes from the application context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 判断App是否安装
     *
     * @param packageName App包名
     * @return boolean
     */
    public static boolean isPackageInstalled(String packageName) {
        Context context = App.getAppContext();
        ApplicationInfo info = null;
        // An empty name or missing context answers false without a lookup; NameNotFoundException
        // is swallowed, so any failed lookup also means false.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getApplicationInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (info != null);
    }

    /**
     * 获取安装包的版本名
     *
     * @param packageName App包名
     * @return 版本名
     */
    public static String getPackageVersionName(String packageName) {
        Context context = App.getAppContext();

        // Returns an empty string for empty input, for no context, or for a package that is not
        // installed.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return "";
        }

        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo != null) {
            return pInfo.versionName;
        }

        return "";
    }

    /**
     * Returns null when path is empty; the caller must start the intent itself.
     */
    public static Intent buildInstallIntent(SpreadApp app, String path) {
        Intent intent = null;

        if (!TextUtils.isEmpty(path)) {
            File downloadedApk = new File(path);
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 版本兼容
            Uri downloadApkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadApkUri = FileProvider.getUriForFile(App.getAppContext(), "com.galmetra.cloudtask.fileprovider", downloadedApk);
            } else {
                downloadApkUri = Uri.fromFile(downloadedApk);
            }
            // Lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(downloadApkUri, "application/vnd.android.package-archive");

            // An ad statistic with event "down" and count 1 is sent as soon as the intent is
            // built, unless app.from is -1.
            if (-1 != app.from) {
                ServerUtils.collectAdStat(app.from, "down", 1, app.id);
            }
        }

        return intent;
    }

    public static void openAppOrToast(Context context, String pkgName, String tipMsgIfFail) {
        if (context == null) {
            return;
        }

        // resolveActivity confirms that something can handle the launch intent; otherwise the tip
        // is shown only when it is non-empty.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(pkgName);

        if (i != null && i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
        } else if (!TextUtils.isEmpty(tipMsgIfFail)) {
            ToastUtils.showToast(tipMsgIfFail);
        }
    }

    public static void launchAppMarket(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri(getAppPackageName()));
        List<ResolveInfo> queryApps = context.getPackageManager().queryIntentActivities(intent, 0);
        AlertDialog.Builder betDialog = new AlertDialog.Builder(context);
        final ArrayList<ResolveInfo> list = new ArrayList<>();

        if (queryApps != null) {
            list.addAll(queryApps);
        }

        // With no handler a toast is shown, and with exactly one that store starts directly. With
        // two or more a chooser is shown, and the tapped row index which selects the same entry of
        // list.
        if (queryApps.isEmpty()) {
            ToastUtils.showToastById(R.string.sorry_no_market);
        } else if (1 == queryApps.size()) {
            startMarketActivity(list.get(0), context);
        } else {
            betDialog.setTitle(R.string.choice_market);
            betDialog.setAdapter(new AppChooseAdapter(context, list), (dialog, which) -> startSelectedMarket(list, context, dialog, which)).show();
        }
    }

    private static void startSelectedMarket(ArrayList<ResolveInfo> list, Context context, DialogInterface dialog, int which) {
        // Only this chooser path sends review_app; when there is a single store it is opened
        // without it.
        dialog.dismiss();
        startMarketActivity(list.get(which), context);
        HttpManager.requestWithParams(null, "review_app", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int code, Map<String, String> params, String msg) {
                if (success) {
                    // A score above zero refreshes user info over the bus and toasts the score. A
                    // failed request, or a score of zero or less, does nothing.
                    int score = JsonUtils.toInt(params.get("score"));

                    if (score > 0) {
                        BusProvider.post(new RefreshUserInfoEvent());
                        ToastUtils.showColdToast(App.getFormattedString(R.string.review_success, score));
                    }
                }
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {

            }
        });
    }

    private static Uri marketUri(String apkName) {
        return Uri.parse("market://details?id=" + apkName);
    }

    private static void startMarketActivity(final ResolveInfo app, final Context context) {
        // Every market start goes through RunUtils.runOnMain.
        RunUtils.runOnMain(() -> launchMarket(app, context));
    }

    private static void launchMarket(ResolveInfo app, Context context) {
        ActivityInfo activityInfo = app.activityInfo;
        // An explicit component taken from the resolved activity opens the chosen store directly,
        // without the system chooser.
        ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName,
                activityInfo.name);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        marketIntent.setComponent(componentName);
        marketIntent.setData(marketUri(getAppPackageName()));
        context.startActivity(marketIntent);
    }

    public static void openSettings(Context context) {
        // Any exception from startActivity, such as no settings activity being present, is
        // ignored.
        try {
            if (context != null) {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } catch (Exception e) {
            //not care
        }
    }

    /**
     * 打开无线设置设置
     *
     * @param context 上下文
     */
    public static void openWirelessSettings(Context context) {
        try {
            if (context != null) {
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        } catch (Exception e) {
            //not care
        }
    }

    public static void openAppDetailsSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI is built from the fixed package name, so this opens this app's own
        // details page.
        Uri uri = Uri.fromParts("package", PackageUtils.getAppPackageName(), null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void openUnknownSourcesSettingsAsync(Context context) {
        // Defers the settings start to RunUtils.runOnMain.
        RunUtils.runOnMain(() -> openUnknownSourcesSettings(context));
    }

    private static void openUnknownSourcesSettings(Context context) {
        // Uses the context's package name rather than getAppPackageName().
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getTopActivityPackage(int pid) {
        ActivityManager activityManager = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // pid is used as a task index: pid + 1 tasks are requested and the entry at index pid is
        // read. So 0 gives the most recent task's base package, and fewer tasks than that returns
        // null.
        List<ActivityManager.RunningTaskInfo> appTaskList = activityManager.getRunningTasks(pid + 1);

        if (appTaskList != null && appTaskList.size() > pid) {
            ActivityManager.RunningTaskInfo currentTask = appTaskList.get(pid);

            if (currentTask != null) {
                ComponentName componentName = currentTask.baseActivity;

                if (componentName != null) {
                    return componentName.getPackageName();
                }
            }
        }

        return null;
    }

    public static void installApk(Context context, File downloadedApk) {
        // Does nothing without a context or when the file is missing; the URI choice matches
        // buildInstallIntent.
        if (context != null && downloadedApk.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");

            Uri downloadApkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadApkUri = FileProvider.getUriForFile(App.getAppContext(), "com.galmetra.cloudtask.fileprovider", downloadedApk);
            } else {
                downloadApkUri = Uri.fromFile(downloadedApk);
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setDataAndType sets both fields at once, because setData or setType alone clears the
            // other one.
            intent.setDataAndType(downloadApkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public static void restartApp() {
        Context context = App.getAppContext();
        // Order matters: all tracked activities finish, the splash start is handed to the system,
        // and then this process is killed, so the app comes back in a fresh process.
        com.lordenor.wxrd.ActivityManager.getInstance().finishAll();
        Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task and compares its base activity's package with the
        // fixed package name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfo) {
            if (taskInfo != null) {
                if (!TextUtils.isEmpty(taskInfo.baseActivity.getPackageName()) && taskInfo.baseActivity.getPackageName().equals(getAppPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        if (runningApps == null) {
            return null;
        }

        // A linear scan of the running processes; the result is null when the list is null or no
        // entry has the pid.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }

        return null;
    }

    /**
     * 判断当前进程名称, 如果与当前APP应用包名相同, 属于主进程
     * 也就是系统初始启动的进程
     *
     * @param activityedContext 上下文
     * @return 是否是主进程
     */
    public static boolean isMainProcess(Context activityedContext) {
        // Looks up the name of the process running this code.
        String processName = getProcessName(activityedContext, android.os.Process.myPid());

        // Secondary processes are named "package:name", e.g. "com.galmetra.cloudtask:push", so they
        // return false, as does a null name.
        return activityedContext.getPackageName().equals(processName);
    }

    /**
     * 获取本应用的ApplicationInfo
     *
     * @return ApplicationInfo, 获取失败为null
     */
    public static ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = null;

        try {
            Context context = App.getAppContext();
            // GET_META_DATA fills metaData with the manifest's meta-data entries; null is returned
            // only on NameNotFoundException.
            info = context.getPackageManager()
                    .getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

}
