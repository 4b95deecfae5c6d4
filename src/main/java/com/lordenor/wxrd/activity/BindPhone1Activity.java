package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.RxSchedulers;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ToastUtils;
import com.woodys.core.control.anim.AnimationUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * First step of binding a phone number: the number is typed and a code is sent to it
 * (sms_check_code_2, "register"); BindPhone2Activity takes the code. Once that step has bound the
 * number, BindMobilEvent is posted and the caller gets RESULT_OK.
 */
public class BindPhone1Activity extends MyActivity {

    private static final int REQUEST_CODE = 100;

    private EditText etPhone;

    /**
     * The user's account is read first (user_info_app) while the dialog shows, in the caller's
     * disposables: a number already bound is stored (prefs 11 and 62) and announced instead of
     * opening the screen.
     */
    public static void start(Activity activity, Dialog dialog, CompositeDisposable disposables, int requestCode) {
        dialog.show();
        disposables.add(ApiClient.Companion.getApiService().user_info_app(App.getUid())
                .compose(RxSchedulers.io_main())
                .subscribe(model -> {
                    dialog.dismiss();
                    UserInfo user = model.getItems();
                    if (user != null && !TextUtils.isEmpty(user.mobile)) {
                        PrefernceUtils.putString(11, user.mobile);
                        PrefernceUtils.putBoolean(62, true);
                        BusProvider.post(new BindMobilEvent());
                        ToastUtils.showToast(App.getFormattedString(R.string.bind_phone_already, user.mobile));
                    } else {
                        activity.startActivityForResult(new Intent(activity, BindPhone1Activity.class), requestCode);
                    }
                }, t -> {
                    dialog.dismiss();
                    ToastUtils.showToast(t instanceof ApiError ? t.getMessage() : App.getStr(R.string.network_error));
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone1);
        etPhone = findViewById(R.id.et_bind_phone);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_bind_send).setOnClickListener(v -> sendCode());
    }

    /**
     * The same checks as the phone login: empty, then "1" and ten digits.
     */
    private void sendCode() {
        String mobile = etPhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToastById(R.string.phone_empty_info);
            AnimationUtils.shakeView(this, etPhone);
            return;
        }
        if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showToastById(R.string.phone_number_error);
            AnimationUtils.shakeView(this, etPhone);
            return;
        }
        showLoading();
        RxHttp.call(this, "sms_check_code_2", response -> {
            hideLoading();
            BindPhone2Activity.start(this, mobile, null);
        }, this::onSendError, mobile, "register", "sms", "0");
    }

    private void onSendError(boolean noNetwork, HttpException e) {
        hideLoading();
        if (!TextUtils.isEmpty(e.message)) {
            ToastUtils.showToast(e.message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            BusProvider.post(new BindMobilEvent());
            setResult(RESULT_OK);
            finish();
        }
    }
}
