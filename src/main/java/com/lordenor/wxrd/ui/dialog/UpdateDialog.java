package com.lordenor.wxrd.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.galmetra.cloudtask.R;

/**
 * Offers a new version: title, version and size, and what is new. "Update" downloads the APK
 * from the version's url; a forced update has no "later" button and cannot be cancelled, so it
 * stays up while downloading.
 */
public class UpdateDialog extends Dialog {
    private final Version version;

    public UpdateDialog(Context context, Version version) {
        super(context, R.style.dialog_Theme);
        this.version = version;
        setContentView(R.layout.dialog_update);
        boolean forced = version.getIs_coerce();
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_update_title)).setText(version.title);
        ((TextView) findViewById(R.id.tv_update_version)).setText(
                context.getString(R.string.update_version_size, version.app_version, version.apk_size));
        ((TextView) findViewById(R.id.tv_update_description)).setText(version.description);
        View later = findViewById(R.id.tv_update_later);
        later.setVisibility(forced ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> cancel());
        findViewById(R.id.tv_update_now).setOnClickListener(v -> update());
    }

    private void update() {
        DownManager.download(getContext(), new SpreadApp(version.title, version.url));
        ToastUtils.showToast(getContext().getString(R.string.update_downloading));
        if (!version.getIs_coerce()) {
            dismiss();
        }
    }
}
