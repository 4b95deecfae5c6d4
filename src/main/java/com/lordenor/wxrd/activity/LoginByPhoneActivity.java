/*
 * Runs a login screen where the user signs in with a phone number and an SMS code. Sending a code
 * checks the number, calls the "sms_check_code_2" request, and on success disables the send button
 * while a 60-second timer counts down and then re-enables it. Tapping login runs checkInput, calls
 * mobile_code_login, and passes the user to onLoginResponse. That method stores the user through
 * saveUserInfo, then either offers WeChat binding or goes straight to completeLogin, which posts
 * bus events, sets result 1 and closes the screen. The activity is on the event bus from onCreate
 * until onDestroy, and a ListLoadCompleteEvent also closes it with result 1.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.flyco.roundview.RoundTextView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.ApiErrorAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.woodys.core.control.anim.AnimationUtils;
import com.galmetra.cloudtask.R;

import java.util.HashMap;

/**
 * Views are filled in by LoginByPhoneActivity_ViewBinding when ButterKnife.bind runs. The WeChat
 * helper and the countdown timer are declared near the end of the class.
 */
public class LoginByPhoneActivity extends SwipeBackActivity {


    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_contact_service)
    TextView tvContactService;
    @BindView(R.id.titlebar_container)
    RelativeLayout titlebarContainer;
    @BindView(R.id.et_login_phone)
    EditText etLoginPhone;
    @BindView(R.id.iv_delete_phone)
    ImageView ivDeletePhone;
    @BindView(R.id.ll_container1)
    DivideLinearLayout llContainer1;
    @BindView(R.id.ll_container3)
    DivideLinearLayout ll_container3;
    @BindView(R.id.et_login_phone_code)
    EditText et_login_phone_code;
    @BindView(R.id.tv_login)
    RoundTextView tvLogin;
    @BindView(R.id.tv_forgot_pwd)
    TextView tvForgotPwd;
    @BindView(R.id.ll_input_container)
    LinearLayout llInputContainer;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.register_layout)
    TextView registerLayout;
    @BindView(R.id.tv_login_code)
    TextView tvLoginCode;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    /**
     * Does nothing when activity is null, so callers need no guard.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginByPhoneActivity.class));
        }
    }

    /**
     * Starts the screen only when the fragment is attached to an activity; otherwise the call is
     * skipped and no result will arrive for requestCode.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        if (fragment != null) {
            FragmentActivity context = fragment.getActivity();
            if (context != null) {
                fragment.startActivityForResult(new Intent(context, LoginByPhoneActivity.class), requestCode);
            }
        }
    }

    /**
     * Every exit path (close button, login done, bus event) goes through here, so the slide-out
     * animation is applied to each of them.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        applyKitKatTranslucency();
        BusProvider.register(this);
        // bind must run before initView, because initView dereferences the view fields that
        // ButterKnife fills in.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        ivClose.setOnClickListener(this::onCloseClick);
        bindClearButton(etLoginPhone, ivDeletePhone);
        // The same TextView gets two separate handlers, one per bracketed phrase: one opens the
        // user agreement and the other the privacy policy.
        TextFontUtils.setClickableText(tvAgreement, this::showUserAgreement, App.getAppColor(R.color.color_3D73DD), "「用户协议」");
        TextFontUtils.setClickableText(tvAgreement, this::showPrivacyPolicy, App.getAppColor(R.color.color_3D73DD), "「隐私协议」");
        // A transparent highlight keeps a tapped link from being shown with a coloured background.
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        et_login_phone_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty field uses the smaller size so the hint fits; any typed text switches to
                // 22.
                et_login_phone_code.setTextSize(TextUtils.isEmpty(s) ? 14 : 22);
            }
        });
        tvForgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvContactService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 60 second countdown before another code can be requested
        codeTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,500 ms left is shown as 59 seconds.
                tvLoginCode.setText(App.getAppString(R.string.resend_code, millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                tvLoginCode.setTextColor(App.getAppColor(R.color.color_0E2045));
                tvLoginCode.setText(R.string.get_check_code);
                tvLoginCode.setEnabled(true);
            }
        };
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void showUserAgreement(View view) {
        WebViewFragment.toWeb(this, "", NetWorkConfig.USER_PROTOCOL_URL);
    }

    private void showPrivacyPolicy(View view) {
        WebViewFragment.toWeb(this, "", NetWorkConfig.PRIVACY_PROTOCOL_URL);
    }

    /**
     * Shared helper: the clear-button visibility applies to any field, but the text sizing and
     * number check apply only to the phone field.
     */
    private void bindClearButton(EditText editText, View clearButton) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(clearButton, !TextUtils.isEmpty(s));
                if (editText == etLoginPhone) {
                    editText.setTextSize(TextUtils.isEmpty(s) ? 14 : 22);
                    // Warns only once exactly 11 characters are typed and they fail the pattern (a
                    // 1 followed by ten digits). For example "20000000000" warns, while a 10-digit
                    // prefix does not yet.
                    if (!TextUtils.isEmpty(s) && s.length() == 11 && !s.toString().matches("1\\d{10}")) {
                        ToastUtils.showToastById(R.string.phone_number_error);
                    }
                }
            }
        });
        // Clearing the text fires the watcher above with empty text, which hides the clear button
        // again.
        clearButton.setOnClickListener(v -> LoginByPhoneActivity.clearText(editText, v));
    }

    private static void clearText(EditText editText, View view) {
        editText.setText(null);
    }

    @OnClick(R.id.tv_login_code)
    public void sendCode() {
        // Checks are ordered empty first, then format; each failure shakes the phone field and
        // stops before any request or loading indicator.
        Editable userName = etLoginPhone.getText();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToastById(R.string.phone_empty_info);
            AnimationUtils.shakeView(this, etLoginPhone);
            return;
        }
        if (!userName.toString().matches("1\\d{10}")) {
            ToastUtils.showToastById(R.string.phone_number_error);
            AnimationUtils.shakeView(this, etLoginPhone);
            return;
        }
        // Both the success and error callbacks call hideLoading, so the indicator shown here is
        // always paired with a hide.
        showLoading();
        // Passes the phone number and the literal values "login" and "sms" as request arguments
        // for the "sms_check_code_2" call.
        RxHttp.call(this, "sms_check_code_2", response -> onSendCodeResponse(response), (noNetwork, httpError) -> onSendCodeError(noNetwork, httpError), userName.toString(), "login", "sms");
    }

    private void onSendCodeResponse(HttpResponse response) {
        hideLoading();
        // Only a successful send disables the button and starts the timer. On failure the button
        // stays enabled so the user can retry at once.
        if (response.success) {
            ToastUtils.showToast("发送成功");
            tvLoginCode.setTextColor(App.getAppColor(R.color.dark_gray));
            tvLoginCode.setEnabled(false);
            codeTimer.start();
        } else {
            String message = response.message;
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
        }
    }

    private void onSendCodeError(boolean noNetwork, HttpException httpError) {
        hideLoading();
        // The noNetwork flag is not used; only the error's message is shown, and nothing is shown
        // when it is empty.
        String message = httpError.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(message);
        }
    }

    @OnClick({R.id.register_layout, R.id.tv_contact_service, R.id.tv_forgot_pwd, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.register_layout:
                UMUtils.onEvent("login");
                // Created lazily and kept in a field, so this path and bindWeixinAccount share one
                // helper instance.
                if (weixinHelper == null) {
                    weixinHelper = new WeixinLoginHelper(this);
                }
                weixinHelper.login();
                break;
            case R.id.tv_contact_service:
                WebViewFragment.toWeb(this, "", NetWorkConfig.CONTACT_SERVICE_URL);
                break;
            case R.id.tv_forgot_pwd:
                // Passes whatever is in the phone field, even if empty or badly formed, together
                // with the fixed value 1.
                LoginByPhoneSetPasswordActivity.start(this, etLoginPhone.getText().toString(), 1);
                break;
            case R.id.tv_login:
                if (checkInput()) {
                    // The subscription is added to the activity's composite disposable. Every
                    // error shows the same generic failure toast, whatever its cause.
                    mCompositeDisposable.add(ApiClient.Companion.getApiService().mobile_code_login(etLoginPhone.getText().toString(), et_login_phone_code.getText().toString()).compose(RxSchedulers.io_main()).subscribe(baseResponseModel -> onLoginResponse(baseResponseModel), new ApiErrorAction() {
                        @Override
                        public void call(Throwable t) {
                            ToastUtils.showSimpleToast("登录失败，请联系客服");
                        }
                    }));
                }
                break;
        }
    }

    private void onLoginResponse(BaseResponseModel<UserInfo> baseResponseModel) throws Exception {
        // The keyboard is hidden before any dialog or toast appears.
        InputMethodUtils.hideSoftInput(this);
        UserInfo userInfo = baseResponseModel.getItems();
        if (userInfo != null) {
            // User data is stored before the binding choice, so it stays saved even if the user
            // leaves the dialog without choosing.
            saveUserInfo(userInfo);
            // account not yet bound to WeChat: offer binding before finishing the login
            if (userInfo.getWx_status() != 1) {
                // Binding starts the WeChat flow without calling completeLogin here. Skipping
                // completes the login with the same user object.
                CustomDialog.create(this).showWechatBindDialog(() -> LoginByPhoneActivity.this.bindWeixinAccount(), () -> LoginByPhoneActivity.this.onSkipWeixinBind(userInfo));
            } else {
                completeLogin(userInfo);
            }
        } else {
            ToastUtils.showSimpleToast("登录失败，请联系客服");
        }
    }

    private void bindWeixinAccount() {
        if (weixinHelper == null) {
            weixinHelper = new WeixinLoginHelper(this);
        }
        // Passes the helper's register type, unlike the plain login() call used by the
        // register_layout button.
        weixinHelper.loginWithType (WeixinLoginHelper.register);
    }

    private void onSkipWeixinBind(UserInfo userInfo) {
        completeLogin(userInfo);
    }

    /**
     * setResult(1) comes before finish so the result reaches a caller that used startForResult.
     * The null check makes this a no-op for a missing user.
     */
    private void completeLogin(UserInfo userInfo) {
        if (userInfo != null) {
            BusProvider.post(new RefreshUserInfoEvent());
            BusProvider.post(new LoginEvent(userInfo, true));
            setResult(1);
            finish();
            LoginHelper.onRegisterSuccess(this);
            LoginSingleton.getInstance().onResult(true);
        }
    }

    private void saveUserInfo(UserInfo userInfo) {
        LoginHelper.saveUserInfo(userInfo);
        DbHelper.saveValue("uid", userInfo.uid);
        PrefernceUtils.putString(2, userInfo.uid);
        SP2Util.putString("mock_uid", "");
        PrefernceUtils.putString(18, userInfo.invite_code);
        PrefernceUtils.putString(102, JsonUtils.toJson(userInfo));
        if (!TextUtils.isEmpty(userInfo.mobile)) {
            PrefernceUtils.putString(11, userInfo.mobile);
        }
        UmengManager.getInstance().addAlias();
        MobclickAgent.onProfileSignIn("mobile", userInfo.uid);
        // "1".equals also handles a null is_register, which falls into the "__login" branch.
        if ("1".equals(userInfo.is_register)) {
            // Both analytics events carry the uid under the key "userid"; only the event name
            // differs.
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", userInfo.uid);
            MobclickAgent.onEvent(this, "__register", map);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", userInfo.uid);
            MobclickAgent.onEvent(this, "__login", map);
        }
        SPK.incrementLoginCount();
        MobclickAgent.onProfileSignIn("mobile", userInfo.uid);
    }

    /**
     * Checks in this order: phone empty, code empty, phone format. Only the first failure is
     * reported, and its row is shaken. The code's content is only tested for emptiness.
     */
    private boolean checkInput() {
        Editable phone = etLoginPhone.getText();
        Editable code = et_login_phone_code.getText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastById(R.string.phone_empty_info);
            AnimationUtils.shakeView(this, llContainer1);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("短信验证码不能为空");
            AnimationUtils.shakeView(this, ll_container3);
        } else {
            // Requires exactly 11 digits starting with 1, the same pattern used in sendCode and
            // the phone watcher.
            if (phone.toString().matches("1\\d{10}")) {
                return true;
            } else {
                ToastUtils.showToastById(R.string.phone_number_error);
                AnimationUtils.shakeView(this, llContainer1);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private WeixinLoginHelper weixinHelper;
    private CountDownTimer codeTimer;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating tvLoginCode after the screen is gone.
        // unregister balances the register call in onCreate.
        codeTimer.cancel();
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onListLoadCompleteEvent(ListLoadCompleteEvent event) {
        if (event != null)
        {
            setResult(1);
            finish();
        }
    }
}
