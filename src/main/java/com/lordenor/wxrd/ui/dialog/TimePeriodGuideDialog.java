package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.galmetra.cloudtask.R;

/**
 * The reading reward's guide: an image and a title, and a button that leads on as
 * CustomDialog.handleJump does with the button url, the jump type and its JSON parameters.
 */
public class TimePeriodGuideDialog extends Dialog {

    public TimePeriodGuideDialog(Activity activity, String title, String buttonUrl, String image, int jump, String data) {
        super(activity, R.style.dialog_Theme);
        setContentView(R.layout.dialog_time_period_guide);
        ((TextView) findViewById(R.id.tv_guide_title)).setText(title);
        ImageView imageView = findViewById(R.id.iv_guide_image);
        if (!TextUtils.isEmpty(image)) {
            ImageLoaderHelper.getInstance().displayImage(imageView, image);
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_guide_button).setOnClickListener(v -> {
            dismiss();
            CustomDialog.handleJump(activity, buttonUrl, jump, data);
        });
    }
}
