/*
 * Runs an account and settings screen. On every resume it fetches the user's profile, stores bind
 * flags under numeric preference keys, and draws the nickname, gender, avatar, Alipay and
 * third-party bind rows. Click handlers open edit dialogs, start QQ or WeChat authorization or
 * unbinding, and pick an avatar from camera or gallery. The avatar is compressed by Luban,
 * uploaded through OSSUploadManager, then registered with update_avatar. Bind state lives in
 * preferences, not fields, so every load, bind or unbind writes its flag first and then calls
 * refreshBindStatus to read all four back. Bus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.lordenor.wxrd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.QQAuthInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.SettingFontFragment;
import com.lordenor.wxrd.ui.SettingFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.EditDialog;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.ui.dialog.SingleChoiceDialog;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.NClick;
import com.lordenor.wxrd.util.OSSUploadManager;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TakeGalleryOrCamera;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.BothTextView;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.woodys.core.control.logcat.Logcat;
import com.galmetra.cloudtask.R;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 用户信息
 */
public class UserInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Context-menu item ids for the avatar source. onContextItemSelected switches on them, so they
     * must stay distinct from each other.
     */
    private static final int ITEM_GALLERY = 0;
    private static final int ITEM_CAMERA = 1;
    /**
     * onActivityResult compares against this request code. On a match, with the phone flag (key
     * 62) set, the phone row is redrawn with the stored number.
     */
    public static final int REQUEST_BIND_PHONE = 3;

    /**
     * Both keys are passed to AuthorizeManager to obtain the auth instances. The QQ key is also
     * sent again in bindAccount.
     */
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_ID";
    private static final String WEIXIN_APP_KEY = com.galmetra.cloudtask.BuildConfig.WX_APP_ID;

    @BindView(R.id.rl_article_sound_on_off_push)
    View rl_article_sound_on_off_push;
    @BindView(R.id.iv_article_sound_on_off)
    SwitchView iv_article_sound_on_off;
    @BindView(R.id.tv_setting_font)
    TextView tvSettingFont;
    @BindView(R.id.tv_setting_not_wifi)
    TextView tvSettingNotWifi;
    @BindView(R.id.tv_rate)
    TextView tv_rate;
    @BindView(R.id.user_agreement)
    View user_agreement;
    @BindView(R.id.user_privacy_agreement)
    View user_privacy_agreement;
    /**
     * Created in loadUserData on every resume. onActivityResult creates it lazily if a result
     * arrives first.
     */
    private TakeGalleryOrCamera<FragmentActivity> mPhotoPicker;
    @BindView(R.id.bv_user_name)
    BothTextView mUserName;
    @BindView(R.id.bv_user_sex)
    BothTextView mUserSex;
    @BindView(R.id.bv_user_alipay)
    BothTextView mBindAlipay;
    @BindView(R.id.fv_bind_phone)
    BothTextView mBindPhone;
    @BindView(R.id.fv_bind_sina)
    BothTextView mBindSina;
    @BindView(R.id.fv_bind_qq)
    BothTextView mBindQQ;
    @BindView(R.id.fv_bind_wx)
    BothTextView mBindWx;
    @BindView(R.id.ll_user_cover)
    View mLayout;
    @BindView(R.id.iv_user_cover)
    ImageView mCover;
    @BindView(R.id.tv_reset_pwd)
    TextView mResetPassWrod; // 重置密码
    @BindView(R.id.iv_push_message)
    SwitchView mOpenPush;
    @BindView(R.id.iv_wx_share)
    SwitchView mWxShare;
    /**
     * Written from the sex dialog as the chosen index plus one, so 1 or 2. applyUserInfo resets it
     * from the loaded profile.
     */
    private int mGender; // 用户选择的性别
    private int mGenderCache;
    @BindView(R.id.titlebar_container)
    TitleBar mTitleBar;
    @BindView(R.id.tv_setting_version)
    TextView mAppVersion;
    @BindView(R.id.tv_login_out)
    TextView mLogoutView;
    private TencentQQImpl mQqAuth;
    private WeixinImpl mWxAuth;
    /**
     * Stays null until the first applyUserInfo call, so the Alipay click checks it before reading
     * alipayinfo.
     */
    private UserInfo mUserInfo;
    /**
     * Assigned near the end of initClickListeners. The push row's click lambda only dereferences
     * it on a click, which comes after that method has returned.
     */
    private NClick mDebugClick;
    private RxPermissions mRxPermissions;
    private MyProgressDialog mProgressDialog;
    /**
     * Kept so onDestroy can dismiss the bind-phone dialog if the screen closes while it is open.
     */
    private Dialog mBindDialog;
    private String mSavedText;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fragment_userinfo);
        applyKitKatTranslucency();
        BusProvider.register(this);
        // Views must be bound before initClickListeners runs, because it dereferences bound fields
        // such as tv_rate, mAppVersion and mLogoutView.
        ButterKnife.bind(this);
        initClickListeners();
        // The same dialog is handed to OSSUploadManager for avatar uploads, and the compression
        // error path dismisses it.
        mProgressDialog = new MyProgressDialog(this, R.string.commiting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Profile data is refetched on every resume, so changes made in screens opened from here
        // show up when the user returns. The font label below is re-read for the same reason,
        // since SettingFontFragment changes it.
        loadUserData();
        // Key 10 holds an index into `font_size_option`, default 1 as the article page reads it. Key
        // 130 holds an index into `setting_not_wifi`, default 1. Both must stay within their array's length.
        int fontIndex = PrefernceUtils.getIntOrDefault(10, 1);
        String[] font = App.getResStringArray(R.array.font_size_option);
        tvSettingFont.setText(font[fontIndex]);
        String[] notWifi = App.getResStringArray(R.array.setting_not_wifi);
        int notWifiIndex = PrefernceUtils.getIntOrDefault(130, 1);
        tvSettingNotWifi.setText(notWifi[notWifiIndex]);
    }

    private void initClickListeners() {
        // A tap on the push row flips the switch and also counts toward the five-tap debug
        // gesture.
        findViewById(R.id.rl_message_push).setOnClickListener(v -> {
            mOpenPush.toggle();
            mDebugClick.click();
        });
        rl_article_sound_on_off_push.setOnClickListener(v -> iv_article_sound_on_off.toggle());
        // The rate label is formatted with the app name taken from a library's resources.
        tv_rate.setText(App.getResString(R.string.rate_app, App.getResString(com.qq.e.R.string.app_name)));
        tv_rate.setOnClickListener(v -> {
            UMUtils.onEvent("user_rate");
            PackageUtils.launchAppMarket(UserInfoActivity.this);
        });
        findViewById(R.id.rl_wx_share).setOnClickListener(v -> mWxShare.toggle());
        findViewById(R.id.rl_setting_item_aboutus).setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("title", App.getResString(R.string.wx_setting_aboutus));
            b.putString("url", NetWorkConfig.WEBVIEW_ABOUTUS_URL);
            MoreActivity.startFragment(UserInfoActivity.this, WebViewFragment.class, b);
        });
        user_agreement.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("url", NetWorkConfig.WEBVIEW_AGREEMENT_URL);
            MoreActivity.startFragment(UserInfoActivity.this, WebViewFragment.class, b);
        });
        user_privacy_agreement.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("url", NetWorkConfig.WEBVIEW_PRIVACY_URL);
            MoreActivity.startFragment(UserInfoActivity.this, WebViewFragment.class, b);
        });
        findViewById(R.id.rl_setting_font).setOnClickListener(v -> MoreActivity.startFragment(UserInfoActivity.this, SettingFontFragment.class, null));
        findViewById(R.id.rl_setting_not_wifi).setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
            builder.setTitle("非WIFI网络流量");
            String[] notWifi = App.getResStringArray(R.array.setting_not_wifi);
            // The stored index (default 1) is pre-checked. Picking item i updates the label and
            // writes i to key 130 straight away, so the next onResume shows the same choice.
            builder.setSingleChoiceItems(notWifi, PrefernceUtils.getIntOrDefault(130, 1), (dialog, i) -> {
                tvSettingNotWifi.setText(notWifi[i]);
                PrefernceUtils.putInt(130, i);
                dialog.dismiss();
            });
            builder.show();
        });
        // Logs whatever Bugly has cached first, then asks the server which upgrade path to use.
        findViewById(R.id.rl_setting_checknew).setOnClickListener(v -> {
            logUpgradeInfo();
            requestUpgradeConfig();
        });
        // Asks for confirmation in a SnackBar. A WebView cache failure is only printed, so the
        // server cache clearing below still runs. The finish tip is shown in ll_container once
        // clearing calls back.
        findViewById(R.id.tv_clear_cache).setOnClickListener(v ->
                new SnackBar(this, App.getResString(R.string.clear_cache_info), App.getResString(com.lxj.xpopup.R.string.ok), button -> {
                    try {
                        WebViewUtils.clearWebViewCache(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ServerUtils.clearCache(false, () -> PromptUtils.showTip(UserInfoActivity.this, App.getResString(R.string.cache_clear_finish), R.id.ll_container));
                }).show());
        mAppVersion.setText("v1.1.2");
        // Both switches default to on when their key has never been written; see
        // bindSwitchPreference.
        bindSwitchPreference(mOpenPush, 0);
        bindSwitchPreference(iv_article_sound_on_off, 167);
        // 连续点击5次打开调试页面（仅测试用户）
        mDebugClick = new NClick(5, 1000) {
            @Override
            protected void onMultiClick(Object... values) {
                if (App.getUserInfo() != null && App.getUserInfo().isTest()) {
                    MoreActivity.startFragment(UserInfoActivity.this, DebugListFragment.class, null);
                }
            }
        };
        mLogoutView.setOnClickListener(v -> LoginHelper.logout(this));
    }

    /**
     * Asks the server for upgrade config. If is_open is true the app's own UpdateDialog is shown;
     * otherwise Bugly's checkUpgrade runs. If the request fails, the two-argument Bugly check is
     * used instead.
     */
    private void requestUpgradeConfig() {
        ApiClient.Companion.getApiService()
                .up_config()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(model -> {
                    // The cast assumes this endpoint's items are a Version.
                    Version version = (Version) model.getItems();
                    if (version.getIs_open()) {
                        new UpdateDialog(UserInfoActivity.this, version).show();
                    } else {
                        Beta.checkUpgrade();
                    }
                }, throwable -> Beta.checkUpgrade(false, false)));
    }

    /**
     * Seeds the switch from the boolean at key (default true) and persists each later change under
     * the same key. The push switch alone also turns Umeng push on or off.
     */
    private void bindSwitchPreference(SwitchView switchPreference, final int key) {
        switchPreference.setChecked(PrefernceUtils.getBoolean(key, true), false);
        switchPreference.setOnCheckedChangeListener((toggle, isChecked) -> {
            PrefernceUtils.putBoolean(key, isChecked);
            // Compares view ids rather than references, so the push toggle only reacts when this
            // switch has mOpenPush's id.
            if (switchPreference.getId() == mOpenPush.getId()) {
                if (isChecked) {
                    UmengManager.getInstance().enablePush();
                } else {
                    UmengManager.getInstance().disablePush();
                }
            }
        });
    }

    /**
     * Runs on every resume. It rebuilds the title bar, auth instances, context-menu registration
     * and photo picker, then requests user_center_info. Success saves the user into preferences
     * and renders it. Failure renders null, which makes applyUserInfo fall back to cached
     * preference values.
     */
    private void loadUserData() {
        mTitleBar.setTitle("系统设置");
        mTitleBar.setBackListener(v -> finish());
        mQqAuth = AuthorizeManager.get().getInstance(TencentQQImpl.class, QQ_APP_KEY);
        mWxAuth = AuthorizeManager.get().getInstance(WeixinImpl.class, WEIXIN_APP_KEY);
        registerForContextMenu(mLayout);
        mTitleBar.showProgress(true);
        initPhotoPicker();
        RxHttp.callItem("user_center_info", UserInfo.class, (user, response) -> {
            // The response can arrive after the activity is destroyed; returning early keeps the
            // callback away from dead views.
            if (isDestory()) {
                return;
            }
            mTitleBar.showProgress(false);
            LoginHelper.saveUserPrefs(user);
            applyUserInfo(user);
        }, (noNetwork, e) -> {
            if (isDestory()) {
                return;
            }
            mTitleBar.showProgress(false);
            // Null tells applyUserInfo to build the profile from keys 13, 14 and 15 and leave the
            // bind flags as last stored.
            applyUserInfo(null);
        });
        // Only onContextItemSelected uses this, so creating it after the request starts is enough.
        mRxPermissions = new RxPermissions(this);
    }

    /**
     * Chains photo selection to Luban compression, then the OSS upload, then uploadAvatar.
     * Progress shows from compression start and is cleared by the compression error path or by
     * uploadAvatar's result.
     */
    private void initPhotoPicker() {
        mPhotoPicker = new TakeGalleryOrCamera<>(this);
        mPhotoPicker.setOnImageSelectedListener(imagePackage -> {
            // ignoreBy(100) leaves files under 100 KB uncompressed. The filter returns false for
            // empty paths and .gif files, which keeps them out of compression.
            Luban.with(this)
                    .load(imagePackage.getUri())
                    .ignoreBy(100)
                    .setTargetDir(PreferenceManager.compressDir.getAbsolutePath())
                    .filter(s -> !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif"))
                    .setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                    if (mTitleBar != null) {
                        mTitleBar.showProgress(true);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    if (file != null) {
                        OSSUploadManager.upload(mProgressDialog, null, null, file.getAbsolutePath(), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                // The upload callback is a JSON string turned into a map. Only a
                                // callback_event of uploadSuccess continues; anything else shows a
                                // retry toast.
                                Map<String, String> extras = JsonUtils.toMap(data);
                                if ("uploadSuccess".equals(extras.get("callback_event"))) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("objectKey", extras.get("objectKey"));
                                    jsonObject.addProperty("bucketName", extras.get("bucketName"));
                                    // Size is added only when the picker measured the image. A
                                    // 640x480 pick, for example, sends image_width 640 and
                                    // image_height 480 alongside objectKey and bucketName.
                                    if (imagePackage.getImageInfo() != null) {
                                        jsonObject.addProperty("image_width", imagePackage.getImageInfo().width);
                                        jsonObject.addProperty("image_height", imagePackage.getImageInfo().height);
                                    }
                                    // Registers the stored object with the profile. The argument
                                    // is the serialized JSON object built above.
                                    uploadAvatar(jsonObject.toString());
                                } else {
                                    ToastUtils.showText("提交图片失败，请重试");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Clears both progress indicators because no upload will follow, then reports
                    // the exception to Umeng.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (mTitleBar != null) {
                        mTitleBar.showProgress(false);
                    }
                    Logger.e(e, "压缩文件失败");
                    ToastUtils.showText("请重新选择图片");
                    MobclickAgent.reportError(App.getAppContext(), e);
                }
            }).launch();
        });
    }

    /**
     * With a server profile, it stores the phone, QQ and WeChat flags, where a status of 1 means
     * bound. With null, it rebuilds a UserInfo from cached avatar, gender and nickname. Both paths
     * then render the rows and finish by redrawing the bind rows from the stored flags.
     */
    private void applyUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
            PrefernceUtils.putBoolean(62, 1 == userInfo.getPhone_status());
            PrefernceUtils.putBoolean(30, 1 == userInfo.getQq_status());
            PrefernceUtils.putBoolean(31, 1 == userInfo.getWx_status());
        } else {
            mUserInfo = new UserInfo();
            mUserInfo.avatar = PrefernceUtils.getString(14);
            // The cached gender is an int turned back into a string, so getGender parses it like a
            // server value.
            mUserInfo.gender = String.valueOf(PrefernceUtils.getInt(15));
            mUserInfo.nickname = PrefernceUtils.getString(13);
        }
        mGenderCache = mGender = mUserInfo.getGender();
        ImageLoaderHelper.getInstance().displayImage(mCover, mUserInfo.avatar);
        // Only 1 and 2 have labels; for any other gender the sex row keeps its previous text.
        if (mGender == 1) {
            mUserSex.setRightText(App.getResString(R.string.men));
        } else if (mGender == 2) {
            mUserSex.setRightText(App.getResString(R.string.wumen));
        }
        mUserName.setRightText(mUserInfo.nickname);
        mBindAlipay.setBothDefault(false);
        // A null alipayinfo is treated as unbound and shown in the cff6666 color. Any non-null
        // value counts as bound.
        if (mUserInfo.alipayinfo == null) {
            mBindAlipay.setRightText("未绑定");
            mBindAlipay.setRightTextColor(App.getResColor(R.color.cff6666));
        } else {
            mBindAlipay.setRightText("已绑定");
            mBindAlipay.setRightTextColor(App.getResColor(R.color.main_font_color));
        }
        // Key 32 is only read here, never written. Example: phone_status 1, qq_status 0, wx_status
        // 1 stores 62 true, 30 false and 31 true. The phone row then shows the number, QQ shows
        // the bind label and WeChat the unbind label.
        refreshBindStatus(PrefernceUtils.readBoolean(62),
                PrefernceUtils.readBoolean(32),
                PrefernceUtils.readBoolean(30),
                PrefernceUtils.readBoolean(31));
    }

    /**
     * Only the phone row passes true as the third argument, so it alone can take the
     * number-display branch.
     */
    private void refreshBindStatus(boolean isBindedPhone, boolean isBindedSina, boolean isBindedQQ, boolean isBindedWx) {
        updateBindView(mBindPhone, isBindedPhone, true);
        updateBindView(mBindSina, isBindedSina, false);
        updateBindView(mBindQQ, isBindedQQ, false);
        updateBindView(mBindWx, isBindedWx, false);
    }

    /**
     * For a bound phone, the number replaces the row's main text and the right text is cleared;
     * toStringOrEmpty turns a missing number into an empty string. Otherwise the right text shows
     * the unbind label in second_font_color when bound, or the bind label in app_color when not.
     */
    private void updateBindView(BothTextView textView, boolean isBinded, boolean isPhoneBinded) {
        if (isBinded && isPhoneBinded) {
            String phone = PrefernceUtils.getString(11);
            mBindPhone.setRightText(null);
            mBindPhone.setText(App.getResString(R.string.phone_number_value, ObjectUtils.toStringOrEmpty(phone)));
        } else {
            textView.setRightText(isBinded ? R.string.user_thirdbind_cancle : R.string.user_thirdbind);
            textView.setRightTextColor(App
                    .getResColor(isBinded ? R.color.second_font_color : R.color.app_color));
        }
    }

    @OnClick({R.id.bv_setting, R.id.bv_user_address, R.id.bv_user_sex, R.id.bv_user_alipay,
            R.id.bv_user_name, R.id.dl_bind_phone, R.id.fv_bind_wx, R.id.fv_bind_qq,
            R.id.ll_user_cover})
    @Override
    public void onClick(View v) {
        // Dispatches the clicks ButterKnife routes here through the @OnClick id list.
        switch (v.getId()) {
            case R.id.bv_user_sex:
                // Maps the stored gender to a zero-based dialog index. Gender 2 pre-selects index
                // 1, gender 1 index 0, and no cached user gives -1 and then index 0.
                int sex = App.getUserInfo() != null ? BaseDataParse.parseInt(App.getUserInfo().gender) : -1;
                sex = -1 == sex ? 0 : sex - 1;
                String[] sexs = App.getResStringArray(R.array.sexs);
                SingleChoiceDialog.newInstance(R.string.choice_sex, sexs, sex)
                        .setOnChoiceListener((dialog, which) -> {
                            // A negative index means nothing was chosen. Otherwise the label
                            // updates at once. Only a response with non-null items stores the
                            // gender under key 15 and posts a profile refresh.
                            if (which >= 0) {
                                mGender = which + 1;
                                mUserSex.setRightText(sexs[which]);
                                ApiClient.Companion.getApiService()
                                        .set_user_info(null, String.valueOf(mGender))
                                        .compose(RxSchedulers.io_main())
                                        .subscribe(new RxActionSubscriber(model -> {
                                            if (model.getItems() != null) {
                                                ToastUtils.showSuccess(App.getResString(R.string.set_sex_complete));
                                                PrefernceUtils.putInt(15, mGender);
                                                BusProvider.post(new RefreshUserInfoEvent());
                                            }
                                        }, throwable -> Logger.e(throwable, "set_user_info")));
                            }
                        })
                        .show(getSupportFragmentManager(), null);
                break;
            case R.id.bv_user_name:
                // Pre-filled with the cached nickname from key 13. The submitted text goes through
                // submitNickname's checks.
                EditDialog.newInstance(R.string.edit_name, R.string.input_nickname, R.string.complete, PrefernceUtils.getString(13))
                        .setOnSubmitListener(s -> submitNickname(s)).show(getSupportFragmentManager(), null);
                break;
            case R.id.fv_bind_qq:
                // A set QQ flag (key 30) means the click unbinds, with login type "1". The key is
                // passed along so a successful unbind can clear it. An unset flag starts a bind
                // only when the network check passes.
                if (PrefernceUtils.readBoolean(30)) {
                    confirmUnbind("1", 30);
                } else {
                    if (RxHttp.checkNetWork()) {
                        bindQq();
                    } else {
                        ToastUtils.showResText(R.string.no_network);
                    }
                }
                break;
            case R.id.fv_bind_wx:
                // Same as QQ, but for WeChat: flag key 31 with login type "3".
                if (PrefernceUtils.readBoolean(31)) {
                    confirmUnbind("3", 31);
                } else {
                    if (RxHttp.checkNetWork()) {
                        bindWx();
                    } else {
                        ToastUtils.showResText(R.string.no_network);
                    }
                }
                break;
            case R.id.ll_user_cover:
                openContextMenu(v);
                break;
            case R.id.bv_user_alipay:
                // Opens the Alipay bind page only once the profile has loaded and shows no
                // alipayinfo. Taps on a bound or unloaded profile do nothing.
                if (mUserInfo != null && mUserInfo.alipayinfo == null) {
                    WebViewFragment.toWeb(this, getString(R.string.bind_alipay), "/user/bindalipay");
                }
                break;
            case R.id.bv_setting:
                UMUtils.onEvent("user_setting");
                MoreActivity.startFragment(this, SettingFragment.class, null);
                break;
            case R.id.dl_bind_phone:
                // The dialog is kept in a field so onDestroy can dismiss it. The composite
                // disposable is passed along to the bind-phone flow.
                mBindDialog = CustomDialog.create(this).build();
                BindPhone1Activity.start(this, mBindDialog, mCompositeDisposable, 0);
                SensorParam.getInstance()
                        .put("cash_entrance_click", "我的设置里面")
                        .track("bindingphone_button_click");
                break;
        }
    }

    /**
     * Sets the auth and request listeners before authorize, so both are in place for any callback
     * it triggers. An auth result goes to bindAccount with "binding", and that request's outcome
     * reaches the request listener.
     */
    private void bindWx() {
        mWxAuth.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object value) {
                handleAuthResult((SendAuth.Resp) value);
            }

            public void handleAuthResult(SendAuth.Resp value) {
                // A null response is treated as an auth failure. Cancellation and SDK errors
                // arrive at onFail, which is empty, so they show no message.
                if (value != null) {
                    Loger.e(this, "微信授权成功,根据授权信息绑定用户");
                    mWxAuth.bindAccount(UserInfoActivity.this, value, "binding");
                } else {
                    ToastUtils.showText(App.getResString(R.string.wx_auth_fail));
                }
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {

            }
        });
        mWxAuth.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int code, Map<String, String> data, String info) {
                // `success` true means the bind request succeeded. The flag is set before
                // `refreshBindStatus`, which reads the flags back from preferences.
                if (success) {
                    PrefernceUtils.putBoolean(31, true);
                    // The bind reward is read from the response map. A positive score such as 20
                    // shows user_bind_ok followed by 20; otherwise the plain WeChat success toast
                    // appears.
                    int score = JsonUtils.parseInt(data.get("score"));
                    if (score > 0) {
                        ToastUtils.showScore(App.getResString(R.string.user_bind_ok) + score);
                    } else {
                        ToastUtils.showSuccess(App.getResString(R.string.wx_bind_complete));
                    }
                    BusProvider.post(new RefreshUserInfoEvent());
                    refreshBindStatus(PrefernceUtils.readBoolean(62),
                            PrefernceUtils.readBoolean(32),
                            PrefernceUtils.readBoolean(30),
                            PrefernceUtils.readBoolean(31));
                } else {
                    // Server-side rejection codes are mapped to messages in handleBindError, with
                    // the WeChat failure text as the fallback.
                    handleBindError(R.string.wx_bind_faile, code);
                }
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.showResText(R.string.wx_bind_faile);
            }
        });
        mWxAuth.authorize(this);
    }

    /**
     * Follows the same listener-then-authorize order as bindWx. The QQ result is a JSONObject that
     * is round-tripped through JSON into QQAuthInfo, and its access_token and openid are sent with
     * the QQ app key.
     */
    private void bindQq() {
        mQqAuth.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object o) {
                handleAuthResult((JSONObject) o);
            }

            public void handleAuthResult(JSONObject jsonObject) {
                // A null result from fromJson shows the QQ auth failure toast instead of binding.
                final QQAuthInfo authInfo = JsonUtils.fromJson(jsonObject.toString(), QQAuthInfo.class);
                if (authInfo != null) {
                    Loger.e(this, "QQ授权成功,根据授权信息请求绑定");
                    mQqAuth.bindAccount(UserInfoActivity.this, authInfo.access_token, QQ_APP_KEY,
                            authInfo.openid, "binding");

                } else {
                    ToastUtils.showText(App.getResString(R.string.qq_auth_fail));
                }
            }

            @Override
            public void onFail(boolean isCancel, Exception e) {
                ToastUtils.showText(App.getResString(R.string.qq_auth_fail));
            }
        });
        mQqAuth.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int code, Map<String, String> data, String info) {
                if (success) {
                    PrefernceUtils.putBoolean(30, true);
                    // The score is handled as in bindWx: a positive value gets the reward toast,
                    // anything else the QQ success toast.
                    int score = JsonUtils.parseInt(data.get("score"));
                    if (score > 0) {
                        ToastUtils.showScore(App.getResString(R.string.user_bind_ok) + score);
                    } else {
                        ToastUtils.showSuccess(App.getResString(R.string.qq_bind_complete));
                    }
                    BusProvider.post(new RefreshUserInfoEvent());
                    refreshBindStatus(PrefernceUtils.readBoolean(62),
                            PrefernceUtils.readBoolean(32),
                            PrefernceUtils.readBoolean(30),
                            PrefernceUtils.readBoolean(31));
                } else {
                    handleBindError(R.string.qq_bind_fail, code);

                }
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                ToastUtils.showText(App.getResString(R.string.qq_bind_fail));
            }
        });
        mQqAuth.authorize(this);
    }

    /**
     * An unchanged nickname returns without a request or message. A length from 1 to 7 UTF-16
     * characters is sent: an empty string or an 8-character name gets the length error toast.
     * Unlike the gender path, success here does not check items before saving key 13 and updating
     * the row.
     */
    private void submitNickname(final String nickname) {
        if (nickname.equals(PrefernceUtils.getString(13))) {
            return;
        }
        if (nickname.length() > 7 || nickname.length() < 1) {
            ToastUtils.showResText(R.string.length_nickname_error);
        } else {
            ApiClient.Companion.getApiService()
                    .set_user_info(nickname, null)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxActionSubscriber(model -> {
                        PrefernceUtils.putString(13, nickname);
                        mUserName.setRightText(nickname);
                        BusProvider.post(new RefreshUserInfoEvent());
                        ToastUtils.showSuccess(App.getResString(R.string.update_nike_name_complete));
                    }, throwable -> {
                        Logger.e(throwable, "set_user_info");
                        ToastUtils.showResText(R.string.mod_nickname_fail);
                    }));
        }
    }

    /**
     * 200308 shows already_bind and 200309 shows other_bind. 200345 opens the repeat-bind dialog
     * through RunUtils. Any other code shows the caller's tip.
     */
    private void handleBindError(int tip, int code) {
        switch (code) {
            case 200308:
                ToastUtils.showResText(R.string.already_bind);
                break;
            case 200309:
                ToastUtils.showResText(R.string.other_bind);
                break;
            case 200345:
                RunUtils.run(() -> buildRepeatBindDialog().show());
                break;
            default:
                ToastUtils.showResText(tip);
                break;

        }
    }

    /**
     * Builds a dialog with just an acknowledge button that dismisses it.
     */
    private AlertDialog.Builder buildRepeatBindDialog() {
        return new AlertDialog.Builder(UserInfoActivity.this).setTitle(R.string.repeat_bind_info)
                .setPositiveButton(R.string.i_know, (dialog, which) -> dialog.dismiss());
    }

    /**
     * Shows the dialog through RunUtils.run, so the bind-row click handler does not build the
     * dialog inline.
     */
    private void confirmUnbind(String loginType, int requestKey) {
        RunUtils.run(() -> showUnbindDialog(requestKey, loginType));
    }

    private void showUnbindDialog(final int requestKey, final String loginType) {
        SpannableStringBuilder builder;
        // Counts bound third-party flags (32, 30, 31); the phone flag is not counted. With only
        // WeChat bound the count is 1, so lastAccount is true; with none bound it is 0 and also
        // true.
        boolean lastAccount = 1 >= (PrefernceUtils.readBoolean(32) ? 1 : 0)
                + (PrefernceUtils.readBoolean(30) ? 1 : 0)
                + (PrefernceUtils.readBoolean(31) ? 1 : 0);
        if (lastAccount) {
            String conent = App.getResString(R.string.is_last_unbind_info);
            String last = App.getResString(R.string.is_last_unbind_account, conent);
            builder = new SpannableStringBuilder(last);
            // Finds the warning phrase inside the formatted message so just that span turns red.
            // 0xFFFF0000 is opaque red in ARGB.
            int start = last.indexOf(conent);
            builder.setSpan(new ForegroundColorSpan(0xFFFF0000), start, start + conent.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            builder = new SpannableStringBuilder(App.getResString(R.string.is_unbind_account));
        }
        new AlertDialog.Builder(this).setMessage(builder)
                .setNegativeButton(com.lxj.xpopup.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(com.lxj.xpopup.R.string.ok, (dialog, which) -> unbindThirdAccount(requestKey, loginType, dialog, which))
                .show();
    }

    /**
     * Sends third_login_out with the login type. On success it clears the given flag key and
     * redraws every bind row from preferences. An unsuccessful response shows unbind_fail.
     */
    private void unbindThirdAccount(final int requestKey, String loginType, DialogInterface dialog, int which) {
        HttpManager.requestWithParams(this, "third_login_out", new HttpManager.ResponseParamsListener() {

            @Override
            public void onSuccess(boolean success, int code, Map<String, String> extras, String info) {
                if (success) {
                    PrefernceUtils.putBoolean(requestKey, false);
                    ToastUtils.showSuccessRes(R.string.wx_userinfo_unbing_suc);
                    refreshBindStatus(PrefernceUtils.readBoolean(62),
                            PrefernceUtils.readBoolean(32),
                            PrefernceUtils.readBoolean(30),
                            PrefernceUtils.readBoolean(31));
                } else {
                    ToastUtils.showText(App.getResString(R.string.unbind_fail));
                }
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                // With `isNetworkError` true the no-network message is shown; otherwise the generic
                // unbind-failure message.
                if (isNetworkError) {
                    ToastUtils.showText(App.getResString(R.string.no_network));
                } else {
                    ToastUtils.showText(App.getResString(R.string.unbind_fail));
                }
            }
        }, loginType);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Both items use order 0, so they appear in insertion order: camera first, then gallery.
        menu.setHeaderTitle(R.string.photo_from);
        menu.add(0, ITEM_CAMERA, 0, R.string.camera);
        menu.add(0, ITEM_GALLERY, 0, R.string.gallery);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each choice requests its permissions first. The subscriptions go into
        // mCompositeDisposable, and every item returns true as handled.
        switch (item.getItemId()) {
            case ITEM_GALLERY:
                // requestEachCombined emits one combined result. It is granted only when both
                // storage permissions are, and then the gallery opens.
                mCompositeDisposable.add(
                        mRxPermissions.requestEachCombined(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(permission -> {
                                    if (permission.granted) {
                                        RunUtils.run(UserInfoActivity.this::openGallery);
                                    } else {
                                        ToastUtils.showText("请授权读写SD卡权限");
                                    }
                                }, throwable -> {
                                    Logcat.log(throwable, "request WRITE_EXTERNAL_STORAGE");
                                })
                );
                break;
            case ITEM_CAMERA:
                // Emits a single Boolean for the camera permission. A denial shows a toast instead
                // of opening the camera.
                mCompositeDisposable.add(
                        mRxPermissions.request("android.permission.CAMERA")
                                .subscribe(value -> {
                                            if (value) {
                                                RunUtils.run(UserInfoActivity.this::openCamera);
                                            } else {
                                                ToastUtils.showText("请授权拍照权限");
                                            }
                                        }
                                        , e -> Logger.e(e, "gotoCamera")
                                )
                );
                break;
        }
        return true;
    }

    private void openGallery() {
        // Cropping is enabled before each pick, so both sources return a cropped image to the
        // listener set in initPhotoPicker.
        mPhotoPicker.setCrop(true);
        mPhotoPicker.pickFromGallery(UserInfoActivity.this);
    }

    private void openCamera() {
        mPhotoPicker.setCrop(true);
        mPhotoPicker.takePhoto();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ auth instance gets the result first so its SDK can finish a pending
        // authorization.
        if (mQqAuth != null) {
            mQqAuth.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the phone row after returning from the bind-phone flow, but only when the bound
        // flag is now set.
        if (requestCode == REQUEST_BIND_PHONE && PrefernceUtils.readBoolean(62)) {
            String phone = PrefernceUtils.getString(11);
            mBindPhone.setRightText(null);
            mBindPhone.setText(App.getResString(R.string.phone_number_value, phone));
        }
        // Android delivers onActivityResult before onResume, so on a recreated activity
        // loadUserData has not built the picker yet. It is created here so the camera or gallery
        // result is not lost.
        if (mPhotoPicker != null) {
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        } else {
            initPhotoPicker();
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onBindMobilEvent(BindMobilEvent event) {
        // Updates the phone row when another screen posts this event, but only if the phone flag
        // is set and the views still exist.
        if (PrefernceUtils.readBoolean(62) && !isDestory() && mBindPhone != null) {
            String phone = PrefernceUtils.getString(11);
            mBindPhone.setRightText(null);
            mBindPhone.setText(App.getResString(R.string.phone_number_value, phone));
        }
    }

    /**
     * Writes Bugly's cached upgrade details to the log. A null UpgradeInfo logs a single "no info"
     * line.
     */
    private void logUpgradeInfo() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo == null) {
            Logcat.log("无升级信息");
            return;
        }
        String info = "id: " + upgradeInfo.id + "\n标题: "
                + upgradeInfo.title + "\n升级说明: " + upgradeInfo.newFeature
                + "\nversionCode: " + upgradeInfo.versionCode
                + "\nversionName: " + upgradeInfo.versionName
                + "\n发布时间: " + upgradeInfo.publishTime
                + "\n安装包Md5: " + upgradeInfo.apkMd5 + "\n安装包下载地址: "
                + upgradeInfo.apkUrl + "\n安装包大小: " + upgradeInfo.fileSize
                + "\n弹窗间隔（ms）: " + upgradeInfo.popInterval
                + "\n弹窗次数: " + upgradeInfo.popTimes + "\n发布类型（0:测试 1:正式）: "
                + upgradeInfo.publishType + "\n弹窗类型（1:建议 2:强制 3:手工）: "
                + upgradeInfo.upgradeType + "\n图片地址：" + upgradeInfo.imageUrl;
        Logcat.log(info);
    }

    /**
     * Registers the uploaded object as the avatar. Non-null items post a profile refresh. Null
     * items open a confirm whose re-upload button calls this method again with the same JSON,
     * without recompressing or re-uploading the file. Errors only log and hide progress.
     */
    private void uploadAvatar(final String object) {
        ApiClient.Companion.getApiService()
                .update_avatar(object)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(model -> {
                    if (mTitleBar != null) {
                        mTitleBar.showProgress(false);
                    }
                    if (model.getItems() != null) {
                        BusProvider.post(new RefreshUserInfoEvent());
                        ToastUtils.showSuccess(App.getResString(R.string.set_cover_complete));
                    } else {
                        PromptUtils.showConfirm(this, R.string.photo_uplode_fail, com.lxj.xpopup.R.string.cancel, R.string.re_upload, (dialog, which) -> uploadAvatar(object));
                    }
                }, throwable -> {
                    Logger.e(throwable, "update_avatar");
                    if (mTitleBar != null) {
                        mTitleBar.showProgress(false);
                    }
                }));

    }

    @Subscribe
    public void onRefreshCompleteUserInfoEvent(RefreshCompleteUserInfoEvent event) {
        // Re-renders from the app-wide cached user, but only while logged in.
        if (App.isLogin()) {
            applyUserInfo(App.getUserInfo());
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup follows super: the bind dialog is dismissed, bus and context-menu registrations
        // are dropped, and PreferenceManager.tempFile is deleted.
        super.onDestroy();
        if (mBindDialog != null) {
            mBindDialog.dismiss();
        }
        BusProvider.unregister(this);
        unregisterForContextMenu(mLayout);
        PreferenceManager.tempFile.delete();
    }

}
