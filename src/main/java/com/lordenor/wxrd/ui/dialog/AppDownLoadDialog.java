package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.galmetra.cloudtask.R;

/**
 * Offers an app to download for a reward: its icon, name and description, and the two reward
 * texts; "download" starts the download and closes the dialog.
 */
public class AppDownLoadDialog extends Dialog {

    public AppDownLoadDialog(Activity activity, SpreadApp app, String adCoin, String downCoin) {
        super(activity, R.style.dialog_Theme);
        setContentView(R.layout.dialog_app_download);
        ImageLoaderHelper.getInstance().displayImage((ImageView) findViewById(R.id.iv_app_icon), app.image);
        ((TextView) findViewById(R.id.tv_app_name)).setText(app.title);
        ((TextView) findViewById(R.id.tv_app_desc)).setText(app.description);
        ((TextView) findViewById(R.id.tv_ad_coin)).setText(adCoin);
        ((TextView) findViewById(R.id.tv_download_coin)).setText(downCoin);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_download).setOnClickListener(v -> {
            DownManager.download(activity, app);
            dismiss();
        });
    }
}
