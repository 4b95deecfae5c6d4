package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.RxSchedulers;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ToastUtils;
import com.woodys.core.control.anim.AnimationUtils;
import com.galmetra.cloudtask.R;

/**
 * Sets the login password of a phone number with a code sent to it (sms_check_code_2, "cgpass"),
 * through account_register (mobile, password, code). The answer is the number's user, who is then
 * logged in: the login screens still open close on ListLoadCompleteEvent and the waiting login
 * listener hears true.
 */
public class LoginByPhoneSetPasswordActivity extends MyActivity {

    private static final String MOBILE_EXTRA = "LoginByPhoneSetPasswordActivity.MOBILE";
    private static final String TYPE_EXTRA = "LoginByPhoneSetPasswordActivity.TYPE";

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private TextView tvGetCode;
    private CountDownTimer codeTimer;

    /**
     * @param type 0: a first password (CustomDialog's "no password yet" prompt); 1: a forgotten
     *             one (phone login)
     */
    public static void start(Activity activity, String mobile, int type) {
        Intent intent = new Intent(activity, LoginByPhoneSetPasswordActivity.class);
        intent.putExtra(MOBILE_EXTRA, mobile);
        intent.putExtra(TYPE_EXTRA, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_set_password);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        tvGetCode = findViewById(R.id.tv_get_code);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getIntExtra(TYPE_EXTRA, 0) == 1 ? R.string.find_password_title : R.string.set_password_title);
        etPhone.setText(getIntent().getStringExtra(MOBILE_EXTRA));
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        tvGetCode.setOnClickListener(v -> sendCode());
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
        codeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(App.getAppString(R.string.resend_code, millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                tvGetCode.setText(R.string.get_check_code);
                tvGetCode.setEnabled(true);
            }
        };
    }

    /**
     * The phone login's checks: empty, then "1" and ten digits.
     */
    private String checkedPhone() {
        String mobile = etPhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToastById(R.string.phone_empty_info);
        } else if (!mobile.matches("1\\d{10}")) {
            ToastUtils.showToastById(R.string.phone_number_error);
        } else {
            return mobile;
        }
        AnimationUtils.shakeView(this, etPhone);
        return null;
    }

    private void sendCode() {
        String mobile = checkedPhone();
        if (mobile == null) {
            return;
        }
        showLoading();
        RxHttp.call(this, "sms_check_code_2", response -> {
            hideLoading();
            tvGetCode.setEnabled(false);
            codeTimer.start();
        }, this::onError, mobile, "cgpass", "sms");
    }

    private void onError(boolean noNetwork, HttpException e) {
        hideLoading();
        if (!TextUtils.isEmpty(e.message)) {
            ToastUtils.showToast(e.message);
        }
    }

    private void submit() {
        String mobile = checkedPhone();
        String code = etCode.getText().toString();
        String password = etPassword.getText().toString();
        if (mobile == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToastById(R.string.input_check_code);
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showToastById(R.string.password_length_error);
            AnimationUtils.shakeView(this, etPassword);
            return;
        }
        showLoading();
        mCompositeDisposable.add(ApiClient.Companion.getApiService().account_register(mobile, password, code, null, null)
                .compose(RxSchedulers.io_main())
                .subscribe(model -> onPasswordSet(model.getItems()), t -> {
                    hideLoading();
                    ToastUtils.showToast(t instanceof ApiError ? t.getMessage() : App.getStr(R.string.network_error));
                }));
    }

    private void onPasswordSet(UserInfo userInfo) {
        hideLoading();
        if (userInfo == null) {
            ToastUtils.showToastById(R.string.login_fail);
            return;
        }
        LoginHelper.saveUserInfo(userInfo);
        ToastUtils.showToastById(R.string.password_set_success);
        BusProvider.post(new LoginEvent(userInfo, true));
        BusProvider.post(new ListLoadCompleteEvent(false));
        LoginSingleton.getInstance().onResult(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        codeTimer.cancel();
        super.onDestroy();
    }
}
