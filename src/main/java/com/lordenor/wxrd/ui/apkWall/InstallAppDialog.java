package com.lordenor.wxrd.ui.apkWall;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.sunfusheng.glideimageview.GlideImageView;

/**
 * A wall task: the app, its reward and what to do. Not installed: the button takes the user to the
 * app's market page; installed: it opens the app to try it (recorded by AppWallAppUseRecordHelper).
 * onDone runs when refresh() finds that the app has been installed since the dialog opened.
 */
public class InstallAppDialog extends Dialog {

    private final Activity activity;
    private final boolean fromInstalledList;
    private final AppWallAppInfo info;
    private final Action0 onDone;
    private boolean wasInstalled;
    private TextView action;

    public InstallAppDialog(Activity activity, boolean fromInstalledList, AppWallAppInfo info, Action0 onDone) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.fromInstalledList = fromInstalledList;
        this.info = info;
        this.onDone = onDone;
        this.wasInstalled = PackageUtils.isPackageInstalled(info.app_package);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_install_app);
        ((GlideImageView) findViewById(R.id.app_icon)).load(info.app_icon, R.drawable.img_default, 5);
        ((TextView) findViewById(R.id.app_name)).setText(info.app_name);
        ((TextView) findViewById(R.id.app_desc)).setText(info.app_detail_desc);
        ((TextView) findViewById(R.id.reward_score)).setText("+" + info.score);
        action = findViewById(R.id.tv_action);
        action.setOnClickListener(v -> onAction());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        refresh();
    }

    private void onAction() {
        if (PackageUtils.isPackageInstalled(info.app_package)) {
            AppWallAppUseRecordHelper.getInstance().setAppInfo(info);
            PackageUtils.launchApp(info.app_package);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.app_package)));
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(activity.getString(R.string.sorry_no_market));
            }
        }
    }

    /**
     * Brings the button up to date with the app's install state; the first time the app is found
     * installed, the task is done for this list and onDone runs.
     */
    public void refresh() {
        boolean installed = PackageUtils.isPackageInstalled(info.app_package);
        if (action != null) {
            action.setText(installed ? R.string.wall_try_app : R.string.wall_download_app);
        }
        if (installed && !wasInstalled) {
            wasInstalled = true;
            if (onDone != null) {
                onDone.call();
            }
        }
    }
}
