package cn.callerio.news.helper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.WxAuthInfo;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.galmetra.cloudtask.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs WeChat authorization for login or registration, and for binding a withdrawal account. One
 * instance serves one activity: it sets that activity's result and may finish it after a
 * successful login.
 */
public class WeixinLoginHelper {
    /**
     * With this login type, failures go to showBindFailure instead of showLoginFailure. The check
     * uses equals, so only this exact string counts.
     */
    public static  String       register =  "register";
    private        Dialog       loginDialog;
    private        WeixinImpl   wxImpl;
    private        boolean      finishAfterLogin;
    private        Activity     activity;
    private        boolean      unusedFlag;
    private        Disposable   disposable;



    /**
     * Same as loginWithType("login"). The loading dialog is built only on the first call, and
     * later calls on this helper reuse it.
     */
    public void login() {
        wxImpl = AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID);
        if (loginDialog == null) {
            loginDialog = CustomDialog
                    .create(activity)
                    .showLoadingDialog(
                            "正在登录",
                            false);
        }
        authorizeLogin("login");

    }

    /**
     * Any type other than the register value is handled as a plain login when it fails.
     */
    public void loginWithType(String loginType) {
        wxImpl = AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID);
        if (loginDialog == null) {
            loginDialog = CustomDialog
                    .create(activity)
                    .showLoadingDialog(
                            "正在登录",
                            false);
        }
        authorizeLogin(loginType);
    }


    /**
     * Defaults to finishing the activity after a successful login.
     */
    public WeixinLoginHelper(Activity activity) {
        this(activity, true);
    }


    public WeixinLoginHelper(Activity activity, boolean finishAfterLogin) {
        this.activity = activity;
        this.finishAfterLogin = finishAfterLogin;
    }


    /**
     * 授权获取微信信息绑定提现账号
     *
     * @param appId 微信AppId
     * @param appSecret 微信AppSecret
     * @param bindType 绑定类型
     */
    public void authorizeWithAppId(final String appId, String appSecret, final String bindType, CallBackFunction callback) {
        // This path uses the caller's appId instead of the fixed login id. The id and secret are
        // registered and stored before authorize() is called.
        wxImpl = AuthorizeManager.get().getInstance(WeixinImpl.class, appId);
        wxImpl.registerApp(appId);
        ShareConstants.putWxIdSecret(appId, appSecret);
        WeixinImpl.current_wx_appid = appId;
        requestAuthorization(appId, bindType, callback);
    }

    /**
     * 请求微信授权并获取微信信息绑定提现账号
     *
     * @param appId 微信AppId
     * @param bindType 绑定类型
     */
    private void requestAuthorization(final String appId, final String bindType, CallBackFunction callback) {
        // Both outcomes dispose any pending subscription and close the dialog. A null response is
        // treated as a failed authorization.
        wxImpl.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object data) {
                final SendAuth.Resp resp = (SendAuth.Resp) data;
                handleAuthResult(resp);
            }

            public void handleAuthResult(SendAuth.Resp resp) {
                if (disposable != null) {
                    disposable.dispose();
                }
                if (resp != null) {
                    wxImpl.bindAccount(activity, resp, "binding-wechat-pay", appId);
                } else {
                    ToastUtils.showText(App.getStr(R.string.wx_auth_fail));
                    callback.onCallBack("0");
                }
                dismissDialog();
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
                if (disposable != null) {
                    disposable.dispose();
                }
                ToastUtils.showText(App.getStr(R.string.wx_auth_fail));
                callback.onCallBack("0");
                dismissDialog();
            }
        });

        // The bridge callback always gets a value: "0" on failure or an empty response, otherwise
        // whatever bindWechatPay reports.
        wxImpl.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int code, Map<String, String> params, String response) {
                dismissDialog();
                if (!success || TextUtils.isEmpty(response)) {
                    callback.onCallBack("0");
                    return;
                }
                // A null parse result does not stop the bind; bindWechatPay substitutes an empty
                // info.
                WxAuthInfo wxAuthInfo = JsonUtils.fromJson(response.toString(), WxAuthInfo.class);
                bindWechatPay(bindType, appId, wxAuthInfo, callback);
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.show(R.string.wx_bind_faile);
                callback.onCallBack("0");
                dismissDialog();
            }
        });

        wxImpl.authorize(activity);
    }

    /**
     * 绑定微信提现账号
     * @param bindType 绑定类型
     * @param appId 微信AppId
     * @param wxAuthInfo 微信授权信息
     * @param callback 回调
     */
    private void bindWechatPay(String bindType, String appId, WxAuthInfo wxAuthInfo, CallBackFunction callback) {
        // The request still goes out with empty profile fields rather than stopping.
        if (wxAuthInfo == null) {
            wxAuthInfo = new WxAuthInfo();
        }
        // Arguments are positional: profile fields first, then appId and bindType last.
        RxHttp.call("wechat_bind_pay", httpResponse -> onBindResult(callback, httpResponse),
                (isNetworkError, httpException) -> onBindError(callback, isNetworkError, httpException),
                new Object[]{wxAuthInfo.nickname, wxAuthInfo.headimgurl, wxAuthInfo.sex, wxAuthInfo.openid,
                        wxAuthInfo.unionid, wxAuthInfo.country, wxAuthInfo.province, wxAuthInfo.city, appId, bindType});
    }

    /**
     * Passes the server result to the bridge unchanged.
     */
    private void onBindResult(CallBackFunction callback, HttpResponse httpResponse) {
        dismissDialog();
        callback.onCallBack(httpResponse.result);
    }

    private void onBindError(CallBackFunction callback, boolean isNetworkError, HttpException httpException) {
        dismissDialog();
        callback.onCallBack(httpException.getMessage());
    }


    /**
     * The auth listener is registered through AuthorizeManager, but the request listener and
     * authorize() use the wxImpl field. So wxImpl must already be set, as login() and
     * loginWithType() do first.
     */
    private void authorizeLogin(final String type) {
        AuthorizeManager.get().setAuthListener(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID,
                new AuthListener() {
                    @Override
                    public void onComplete(Object data) {
                        final SendAuth.Resp resp = (SendAuth.Resp) data;
                        handleAuthResult(resp);
                    }

                    public void handleAuthResult(SendAuth.Resp resp) {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        // On success only the profile request starts. The dialog stays open until
                        // the request listener fires.
                        if (resp != null) {
                            Loger.e(this, "微信授权成功,根据授权信息请求注册");
                            wxImpl.requestUserInfo(activity, resp, type);
                            ToastUtils.showText(App.getStr(R.string.str_gining, "微信"));
                        } else {
                            showLoginFailure();
                        }
                    }

                    @Override
                    public void onFail(boolean isCancel, Exception e) {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        dismissDialog();
                        // Cancel and other failures show different messages. In neither case is
                        // the login listener notified.
                        if (isCancel) {
                            ToastUtils.show(R.string.auth_cancel);
                        } else {
                            ToastUtils.show(R.string.auth_fail);
                        }
                    }
                });
        wxImpl.setRequestListener(new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean success, int responseCode,
                    Map<String, String> params, String response) {
                // A parsable "items" user logs in. Otherwise the register type shows the server
                // message (default "绑定失败"), and other types show the login failure.
                dismissDialog();
                Loger.e("微信登录授权,设置用户地址");
                String tip = "绑定失败";
                if (params != null) {
                    String message = params.get("message");
                    String userinfo = params.get("items");
                    final UserInfo mUserInfo = JsonUtils.fromJson(userinfo, UserInfo.class);
                    if (mUserInfo != null) {
                        // The raw JSON is stored first. onLoginSuccess then overwrites the same
                        // key with the re-serialized user via saveUserInfo.
                        PrefernceUtils.putString(102, userinfo);
                        onLoginSuccess(mUserInfo);
                    } else {
                        if (register.equals(type)) {
                            if (!TextUtils.isEmpty(message)) {
                                tip = message;
                            }
                            showBindFailure(tip);
                        } else {
                            showLoginFailure();
                        }
                    }
                } else {
                    if (register.equals(type)) {
                        showBindFailure(tip);
                    } else {
                        showLoginFailure();
                    }

                }
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                dismissDialog();
                if (register.equals(type)) {
                    showBindFailure("绑定失败");
                } else {
                    showLoginFailure();
                }
            }
        });
        wxImpl.authorize(activity);
    }

    /**
     * A failed bind still completes login for an already logged-in user, so the screen closes and
     * the listener gets true. With no user, only the toast is shown; this method does not dismiss
     * the dialog.
     */
    private void showBindFailure(String tip) {
        ToastUtils.showMessage(tip);
        if (App.getUserInfo() != null) {
            onLoginSuccess(App.getUserInfo());
        }
    }

    /**
     * Skipped when the activity is finishing. Any exception from dismiss is swallowed.
     */
    private void dismissDialog() {
        try {
            if (loginDialog != null&& !activity.isFinishing()) {
                loginDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户登录失败时处理
    private void showLoginFailure() {
        ToastUtils.showText(App.getStr(R.string.wx_login_faile));
        dismissDialog();
    }

    //微信登录或注册成功时保存用户信息
    private void onLoginSuccess(UserInfo userInfo) {
        // SPK is reset and the user saved before any event is posted, so receivers read the new
        // user. A null user reports false to the pending login listener.
        if (userInfo != null) {
            SPK.reset();
            LoginHelper.saveUserInfo(userInfo);
            DbHelper.putValue("uid", userInfo.uid);
            PrefernceUtils.putString(2, userInfo.uid);
            // A real login blanks any stored mock_uid.
            SP2Util.putString("mock_uid", "");
            PrefernceUtils.putString(18, userInfo.invite_code);
            if (!TextUtils.isEmpty(userInfo.mobile)) {
                PrefernceUtils.putString(11, userInfo.mobile);
            }
            UmengManager.getInstance().onLogin();
            BusProvider.post(new RefreshUserInfoEvent());
            BusProvider.post(new CheckTapEvent("HOME"));
            BusProvider.post(new LoginEvent(userInfo, true));
            // Result 1 is set first. When the activity is finished, it is replaced by RESULT_OK
            // (-1).
            activity.setResult(1);
            if (finishAfterLogin && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            try {
                JSONObject param = new JSONObject();
                param.put("uid", userInfo.uid);
            } catch (JSONException e) {
            }
            //登录添加友盟统计
            if ("1".equals(userInfo.is_register)) {
                // Only is_register "1" counts as a registration. Anything else, including null, is
                // reported as a login.
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", userInfo.uid);
                MobclickAgent.onEvent(activity, "__register", map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", userInfo.uid);
                MobclickAgent.onEvent(activity, "__login", map);
            }
            MobclickAgent.onProfileSignIn("wx", userInfo.uid);
            LoginHelper.onRegisterSuccess(activity);
            // Fires and clears the one-shot listener set by startLoginWithListener.
            LoginSingleton.getInstance().onResult(true);
        } else {
            LoginSingleton.getInstance().onResult(false);
            ToastUtils.show(R.string.login_fail);
        }
    }

}
