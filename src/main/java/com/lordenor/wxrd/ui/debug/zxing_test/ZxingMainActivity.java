/*
 * On each button tap, encodes the typed text as a 400 by 400 QR bitmap through CodeCreator and
 * shows it; empty text leaves the previous image as it was.
 */
package com.lordenor.wxrd.ui.debug.zxing_test;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.activity.MyActivity;
import com.yzq.zxinglibrary.encode.CodeCreator;

/**
 * Debug QR test: shows the QR code of the text typed in.
 */
public class ZxingMainActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_main);
        EditText content = findViewById(R.id.et_qr_content);
        ImageView qrCode = findViewById(R.id.iv_qr_code);
        findViewById(R.id.btn_create_qr).setOnClickListener(v -> {
            String text = content.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Both sizes are in pixels of the generated bitmap.
            Bitmap bitmap = CodeCreator.createQRCode(text, 400, 400, null);
            qrCode.setImageBitmap(bitmap);
        });
    }
}
