/*
 * Builds and shows the app's modal dialogs: a loading spinner, native ad cards, task and reward
 * prompts, permission and privacy consent, phone-code verification, a home popup and a countdown
 * reward ad. Each show method calls createDialog, which replaces the single dialog field with a
 * new Dialog for one layout. It then finds views, fills them and wires click lambdas to private
 * handlers, most of which end in dismissDialog. Because that field is shared, an instance controls
 * only the dialog it built last. Some methods show the dialog themselves and others return it for
 * the caller to show, while the bind-phone and reward-ad flows also keep a progress dialog and a
 * countdown Disposable in fields.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.model.CheckSn;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dinuscxj.progressbar.UnitUtils;
import com.flyco.roundview.RoundTextView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginByPhoneSetPasswordActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.ShowAdModel;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.TaskCode;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.listener.DialogCallBackListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.ArgbEvaluator;
import com.lordenor.wxrd.widget.RoundButton;
import com.lordenor.wxrd.widget.SwitchView;
import com.woodys.core.control.anim.AnimationUtils;
import com.woodys.core.control.logcat.Logcat;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomDialog {

    /**
     * Holds the dialog from the latest createDialog call. Every handler and dismissDialog act on
     * this field, and it stays null when context is null.
     */
    private Dialog dialog;
    private Context context;

    /**
     * Instances come only from create. context may be null, and then setupDialog builds nothing.
     */
    private CustomDialog(Context context) {
        this.context = context;
    }

    public static CustomDialog create(Context context) {
        return new CustomDialog(context);
    }

    /**
     * 创建一个Dialog
     */
    private void createDialog(int layoutId) {
        // Every show method in this class passes through here, so all of them share
        // R.style.dialog_Theme.
        setupDialog(layoutId, R.style.dialog_Theme);
    }

    /**
     * 设置Dialog
     */
    private void setupDialog(int layoutId, int styleId) {
        // With no context the dialog field keeps its old value. Because context is assigned only
        // in the constructor, that value is null, which is why callers test both fields.
        if (context == null) {
            return;
        }
        dialog = new Dialog(context, styleId);
        dialog.setContentView(layoutId);
        // Outside touches are ignored by default. showFirstRewardReadDialog,
        // showFirstPromptDialog, showRewardCompleteDialog and showHomePopupDialog turn them back
        // on.
        dialog.setCanceledOnTouchOutside(false);
        // Full width is only the starting value; most show methods replace it afterwards with a
        // fraction of App.screenWidth.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Any layout with an R.id.iv_close view gets a close button that only dismisses. Methods
        // that need more on close call setOnClickListener on the same view, which replaces this
        // listener.
        View iv_close = dialog.findViewById(R.id.iv_close);
        if (null != iv_close)
            iv_close.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    /**
     * Prompts the user to set a password. The sure button dismisses the dialog and opens
     * LoginByPhoneSetPasswordActivity for mobile; onSetPasswordClick casts context, so it must be
     * an Activity.
     */
    public void showNoSetPasswordDialog(String mobile) {
        createDialog(R.layout.dialog_no_set_password);
        if (dialog == null || context == null) {
            return;
        }
        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> onSetPasswordClick(mobile, view));
        // When the Activity is finishing, the listeners stay wired but show is skipped, so nothing
        // is attached to a closing Activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onSetPasswordClick(String mobile, View v) {
        dismissDialog();
        LoginByPhoneSetPasswordActivity.start((Activity) context, mobile, 0);
    }

    /**
     * Builds the loading dialog without showing it; the caller shows and dismisses it.
     */
    public Dialog build() {
        // Unlike showLoadingDialog, this keeps setupDialog's full width and the default cancelable
        // state. It returns null when context is null.
        createDialog(R.layout.loading);
        return dialog;
    }

    public Dialog showLoadingDialog() {
        // An empty message keeps the prompt hidden, and true leaves the dialog cancelable by back.
        return showLoadingDialog("", true);
    }

    /**
     * 创建一个Loading Dialog
     */
    public Dialog showLoadingDialog(String msg, Boolean cansel) {
        createDialog(R.layout.loading);
        if (dialog == null || context == null) {
            return null;
        }
        // The prompt view is filled and made visible only for a non-empty msg; otherwise its
        // layout visibility stays as it is.
        if (!TextUtils.isEmpty(msg)) {
            final TextView tv_prompt = dialog.findViewById(com.chad.library.R.id.tv_prompt);
            tv_prompt.setText(msg);
            tv_prompt.setVisibility(View.VISIBLE);
        }
        // cansel is unboxed to boolean here, so it must not be null.
        dialog.setCancelable(cansel);
        // A transparent background and a wrap-content size in both directions leave only the
        // layout's own content visible, instead of the full-width card set in setupDialog.
        dialog.getWindow().setBackgroundDrawableResource(com.woodys.core.R.color.transparent);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.show();
        return dialog;
    }

    /**
     * Builds, without showing, a big native ad card for adExpend.baiduNativeResponse, which must
     * be non-null. It returns null when no dialog was built; otherwise the caller shows the
     * returned dialog.
     */
    public Dialog showBaiduBigAdDialog(AdExpend adExpend, String taskName, Runnable action) {
        createDialog(R.layout.logout_big_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        // The card is 5/6 of the screen width; for example, a 1080 px screen gives 900 px.
        final int width = (int) (5 * App.screenWidth / 6.0f);
        dialog.getWindow().getAttributes().width = width;
        TextView reward_title = dialog.findViewById(R.id.reward_title);
        TextView native_title = dialog.findViewById(R.id.native_title);
        GlideImageView native_main_image = dialog.findViewById(R.id.native_main_image);
        View rl_content = dialog.findViewById(R.id.rl_content);
        View show_ad = dialog.findViewById(R.id.show_ad);
        View iv_close = dialog.findViewById(R.id.iv_close);
        View fl_native_layout = dialog.findViewById(R.id.fl_native_layout);

        reward_title.setText(StringUtils.toTaskTitle(taskName));

        final NativeResponse nrAd = adExpend.baiduNativeResponse;
        // Falls back to the icon when the ad has no main image.
        String url = !TextUtils.isEmpty(nrAd.getImageUrl()) ? nrAd.getImageUrl() : nrAd.getIconUrl();
        // The image box is the card width less 15 dp on each side. With a 900 px card and 15 dp
        // equal to 45 px, the box is 810 px wide by 152 dp high.
        float widthPx = width - 2 * UnitUtils.dip2px(context, 15);
        float h = UnitUtils.dip2px(context, 152);
        native_main_image.apply(new RequestOptions()
                .override((int) widthPx, (int) h))
                .load(url);
        // 标题和描述中取较长的一个
        if (!TextUtils.isEmpty(nrAd.getTitle()) && !TextUtils.isEmpty(nrAd.getDesc())) {
            // On equal lengths the description wins, because the test is strictly greater. For
            // example, a title and a description of 10 characters each show the description.
            if (nrAd.getTitle().length() > nrAd.getDesc().length()) {
                native_title.setText(nrAd.getTitle());
            } else {
                native_title.setText(nrAd.getDesc());
            }
        } else {
            // If either text is empty the title is used, even when the title itself is the empty
            // one.
            native_title.setText(nrAd.getTitle());
        }

        // 上报广告曝光
        nrAd.recordImpression(dialog.findViewById(R.id.dialog_content));

        // Three areas forward the tap to the ad. Each of their handlers dismisses first and then
        // calls handleClick with the tapped view.
        rl_content.setOnClickListener(view -> onNativeContentClick(nrAd, view));
        native_main_image.setClickable(true);
        native_main_image.setOnClickListener(view -> onNativeImageClick(nrAd, view));
        fl_native_layout.setOnClickListener(view -> onNativeLayoutClick(nrAd, view));

        // The close view replaces setupDialog's listener, so it also runs action and logs a
        // task_click. show_ad only dismisses and logs with a different task_name suffix.
        if (null != iv_close)
            iv_close.setOnClickListener(view -> onBigAdCloseClick(action, taskName, view));

        show_ad.setOnClickListener(view -> onBigAdContinueClick(taskName, view));
        return dialog;
    }

    private void onNativeContentClick(NativeResponse nrAd, View view) {
        dismissDialog();
        nrAd.handleClick(view);
    }

    private void onNativeImageClick(NativeResponse nrAd, View view) {
        dismissDialog();
        nrAd.handleClick(view);
    }

    private void onNativeLayoutClick(NativeResponse nrAd, View view) {
        dismissDialog();
        nrAd.handleClick(view);
    }

    /**
     * action runs after dismissal, and a null action skips straight to tracking. The task_name
     * suffix separates this choice from the continue button's event.
     */
    private void onBigAdCloseClick(Runnable action, String taskName, View view) {
        dismissDialog();
        if (action != null) {
            action.run();
        }
        SensorParam.create().put("position", "弹框")
                .put("task_name", taskName + "待会回来")
                .track("task_click");
    }

    private void onBigAdContinueClick(String taskName, View v) {
        dismissDialog();
        SensorParam.create().put("position", "弹框")
                .put("task_name", taskName + "继续赚钱")
                .track("task_click");
    }

    /**
     * Builds, without showing, a task card from taskCode, with each text passed through
     * StringUtils.toText. The button text falls back to 查看详情 when btn is empty, and activity is
     * used only by the click handler.
     */
    public Dialog showTaskDialog(Activity activity, final TaskCode taskCode) {
        createDialog(R.layout.dialog_intercept_clipboard_task);
        if (dialog == null || context == null) {
            return null;
        }
        // The width is 2/3 plus 1/9, or 7/9, of the screen; for example, 1080 px gives 720 + 120 =
        // 840 px.
        final int width = (int) (2 * App.screenWidth / 3.0f + App.screenWidth / 9.0f);
        dialog.getWindow().getAttributes().width = width;

        TextView share_title = dialog.findViewById(R.id.share_title);
        TextView task_title = dialog.findViewById(R.id.task_title);
        TextView task_desc = dialog.findViewById(R.id.task_desc);
        TextView task_price = dialog.findViewById(R.id.task_price);
        TextView open_task = dialog.findViewById(R.id.open_task);

        share_title.setText(StringUtils.toText(taskCode.user));
        task_title.setText(StringUtils.toText(taskCode.title));
        task_desc.setText(StringUtils.toText(taskCode.desc));
        task_price.setText(StringUtils.toText(taskCode.price));
        open_task.setText(!TextUtils.isEmpty(taskCode.btn) ? taskCode.btn : "查看详情");

        open_task.setOnClickListener(view -> onOpenTaskClick(taskCode, activity, view));
        return dialog;
    }

    /**
     * A logged-out user is sent to login and the dialog stays open. The login result is ignored,
     * so the task opens only on a later tap.
     */
    private void onOpenTaskClick(TaskCode taskCode, Activity activity, View view) {
        if (App.isLoggedIn()) {
            dismissDialog();
            // A wap task opens taskCode.url in a WebViewFragment; any other task uses its action
            // string to pick a MainActivity tab.
            if (taskCode.isWap()) {
                Bundle bundle = new Bundle();
                bundle.putString("url", taskCode.url);
                MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
            } else {
                // With no action the dialog has already been dismissed and nothing opens.
                if (TextUtils.isEmpty(taskCode.action))
                    return;
                // Only to_center_page selects the Center tab; every other non-empty action lands
                // on HOME.
                switch (taskCode.action) {
                    case "to_center_page":
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        BusProvider.post(new CheckTapEvent("Center"));
                        break;
                    default:
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        BusProvider.post(new CheckTapEvent("HOME"));
                }
            }
        } else {
            LoginHelper.startLoginWithListener(activity, CustomDialog::ignoreResult);
        }
    }

    /**
     * Login callback for onOpenTaskClick; it does nothing with success.
     */
    private static void ignoreResult(boolean success) {
    }

    /**
     * Shows a bind prompt that back and outside touches can't close. Neither button dismisses the
     * dialog here, so what happens to it is left to bindWxCallback and closeCallback.
     */
    public void showWechatBindDialog(Action0 bindWxCallback, Action0 closeCallback) {
        createDialog(R.layout.dialog_wechat_bind);
        if (dialog == null || context == null) {
            return;
        }
        final int width = (int) (2 * App.screenWidth / 3.0f + App.screenWidth / 9.0f);
        dialog.getWindow().getAttributes().width = width;

        TextView bind_wechat = dialog.findViewById(R.id.bind_wechat);
        View iv_close = dialog.findViewById(R.id.iv_close);
        dialog.setCancelable(false);

        bind_wechat.setOnClickListener(view -> onBindWechatClick(bindWxCallback, view));
        // iv_close is not null-checked here, so this layout must contain it. The call replaces
        // setupDialog's dismiss listener with closeCallback.
        iv_close.setOnClickListener(view -> onWechatBindCloseClick(closeCallback, view));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private static void onBindWechatClick(Action0 bindWxCallback, View view) {
        if (bindWxCallback != null) {
            bindWxCallback.call();
        }
    }

    private static void onWechatBindCloseClick(Action0 closeCallback, View view) {
        if (closeCallback != null) {
            closeCallback.call();
        }
    }

    /**
     * Builds, without showing, a reward explanation 3/4 of the screen width; for example, 1080 px
     * gives 810 px.
     */
    public Dialog showTimePeriodRewardDialog(String hint, String countStr) {
        createDialog(R.layout.time_period_reward_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        final int width = (int) (3 * App.screenWidth / 4.0f);
        dialog.getWindow().getAttributes().width = width;

        TextView reward_hint_desc = dialog.findViewById(R.id.reward_hint_desc);
        View iv_close = dialog.findViewById(R.id.iv_close);

        // An empty hint is replaced by a default sentence with the app name and countStr inserted;
        // a non-empty hint is used as given.
        reward_hint_desc.setText(TextUtils.isEmpty(hint) ? "送金币啦，每小时打开" + App.getFormattedString(com.qq.e.R.string.app_name) + "进入首页，均可获得最高" + countStr + "金币的时段奖励，具体金额以实际获得金币为准！" : hint);

        iv_close.setOnClickListener(this::onTimePeriodCloseClick);
        return dialog;
    }

    private void onTimePeriodCloseClick(View view) {
        dismissDialog();
    }

    /**
     * Builds a reward notice 5/7 of the screen width (1080 px gives 771 px) and starts a 3-second
     * timer that dismisses it. The caller still has to show the dialog.
     */
    public Dialog showTimePeriodRewardNoAdDialog(String count, String status, CompositeDisposable mCompositeDisposable) {
        createDialog(R.layout.time_period_reward_no_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        final int width = (int) (5 * App.screenWidth / 7.0f);
        dialog.getWindow().getAttributes().width = width;

        TextView reward_coin = dialog.findViewById(R.id.reward_coin);
        TextView reward_title = dialog.findViewById(R.id.reward_title);

        // count becomes the title and status the coin amount. Wherever status followed by 金币
        // appears in the text, it is colored with app_color.
        reward_title.setText(StringUtils.toTaskTitle(count));
        reward_coin.setText(App.getFormattedString(R.string.add_coin_value, status));
        TextFontUtils.highlightWords(reward_coin, App.getColorRes(R.color.app_color),
                new Object[]{status + "金币"});

        // 3秒后自动关闭
        Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(this::dismissAfterDelay);
        // Adding the timer to mCompositeDisposable lets the owner cancel the auto-close. When the
        // composite is null, the timer runs to completion.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
        return dialog;
    }

    /**
     * Closes whatever dialog this instance holds when the timer fires, which is a newer one if
     * another show method ran in between.
     */
    private void dismissAfterDelay(Long tick) throws Exception {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Builds, without showing, a big ad card with a reward line for countStr. It uses whichever ad
     * object in adExpend is set, checked in the order NativeResponse, NativeADDataRef, TTFeedAd;
     * with none set, the title is empty and a null url is loaded.
     */
    public Dialog showSingleBigAdDialog(AdExpend adExpend, String taskName, String countStr) {
        createDialog(R.layout.single_big_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        final AdPosition adPosition = adExpend.adPosition;
        final int width = (int) (5 * App.screenWidth / 6.0f);
        dialog.getWindow().getAttributes().width = width;

        TextView reward_coin = dialog.findViewById(R.id.reward_coin);
        TextView reward_title = dialog.findViewById(R.id.reward_title);
        TextView native_title = dialog.findViewById(R.id.native_title);
        View fl_native_layout = dialog.findViewById(R.id.fl_native_layout);
        ImageView native_main_image = dialog.findViewById(R.id.native_main_image);
        View rl_content = dialog.findViewById(R.id.rl_content);
        View show_ad = dialog.findViewById(R.id.show_ad);
        View iv_close = dialog.findViewById(R.id.iv_close);

        // The cast requires rl_content to sit directly inside a LinearLayout in this layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
        layoutParams.topMargin = ((int) UnitUtils.dip2px(context, 8));

        reward_title.setText(StringUtils.toTaskTitle(taskName));
        reward_coin.setText(App.getFormattedString(R.string.add_coin_value, countStr));
        TextFontUtils.highlightWords(reward_coin, App.getColorRes(R.color.app_color),
                new Object[]{countStr + "金币"});

        final NativeResponse nrAd = adExpend.baiduNativeResponse;
        NativeADDataRef dataRef = adExpend.gdtNativeADDataRef;
        TTFeedAd ttFeedAd = adExpend.ttFeedAd;
        String url;
        String title;
        if (nrAd != null) {
            url = !TextUtils.isEmpty(nrAd.getImageUrl()) ? nrAd.getImageUrl() : nrAd.getIconUrl();
            title = AdUtils.getTitlePair(nrAd.getTitle(), nrAd.getDesc()).first;
        } else if (dataRef != null) {
            url = !TextUtils.isEmpty(dataRef.getImgUrl()) ? dataRef.getImgUrl() : dataRef.getIconUrl();
            title = AdUtils.getTitlePair(dataRef.getTitle(), dataRef.getDesc()).first;
        } else if (ttFeedAd != null) {
            // For a TTFeedAd only the first image is used, and only if it reports isValid;
            // otherwise url stays null.
            url = null;
            if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                TTImage image = ttFeedAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    url = image.getImageUrl();
                }
            }
            title = AdUtils.getTitlePair(ttFeedAd.getTitle(), ttFeedAd.getDescription()).first;
        } else {
            title = "";
            url = null;
        }

        // The image keeps a 1280:720 ratio across the card width less 15 dp on each side. For
        // example, 810 px wide gives 810 * 720 / 1280 = 455.6 px high.
        float widthPx = width - 2 * UnitUtils.dip2px(context, 15);
        ArticleThumbUtils.setFixedSize(native_main_image, widthPx, widthPx * 720 / 1280.0f);

        // FIT_XY stretches the picture to the fixed box, so any source ratio fills it exactly.
        native_main_image.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderHelper.get().loadScaledImage(native_main_image, url);
        native_title.setText(title);

        // 上报广告曝光
        ViewGroup container = dialog.findViewById(R.id.dialog_content);
        // The first two ad types report the impression at build time and log adShow when
        // adPosition is known. A TTFeedAd instead registers its views, and adShow is logged from
        // its own onAdShow callback.
        if (nrAd != null) {
            nrAd.recordImpression(container);
            if (adPosition != null) {
                SensorParam.create().put("adPosition", adPosition.positionId)
                        .put("adType", "弹框大图")
                        .put("adSource", adPosition.channel)
                        .put("adResourceID", adPosition.appId)
                        .track("adShow");
            }
        } else if (dataRef != null) {
            dataRef.onExposured(container);
            if (adPosition != null) {
                SensorParam.create().put("adPosition", adPosition.positionId)
                        .put("adType", "弹框大图")
                        .put("adSource", adPosition.channel)
                        .put("adResourceID", adPosition.appId)
                        .track("adShow");
            }
        } else if (ttFeedAd != null) {
            // The same four views are registered as both click views and creative views of the
            // TTFeedAd.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(rl_content);
            clickViews.add(native_main_image);
            clickViews.add(fl_native_layout);
            clickViews.add(show_ad);
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(rl_content);
            creativeViewList.add(native_main_image);
            creativeViewList.add(fl_native_layout);
            creativeViewList.add(show_ad);
            RunUtils.post(() -> registerTtAdInteraction(ttFeedAd, container, clickViews, creativeViewList, adPosition));
        }

        // All four click targets share this action. It forwards to handleClick or onClicked and
        // logs adClick, and does nothing for a TTFeedAd, whose taps go through
        // registerViewForInteraction.
        Action1<View> actionListener = new Action1<View>() {
            @Override
            public void call(View view) {
                onAdClick(view);
            }

            public void onAdClick(View view) {
                if (nrAd != null || dataRef != null) {
                    if (nrAd != null) {
                        nrAd.handleClick(view);
                    } else if (dataRef != null) {
                        dataRef.onClicked(view);
                    }
                    if (adPosition != null) {
                        SensorParam.create().put("adPosition", adPosition.positionId)
                                .put("adType", "弹框大图")
                                .put("adSource", adPosition.channel)
                                .put("adResourceID", adPosition.appId)
                                .track("adClick");
                    }
                }
            }
        };

        rl_content.setOnClickListener(view -> onAdLayoutClick(actionListener, view));
        native_main_image.setClickable(true);
        native_main_image.setOnClickListener(view -> onAdImageClick(actionListener, view));
        fl_native_layout.setOnClickListener(view -> onAdFrameClick(actionListener, view));
        // show_ad also logs a task_click with the 查看 suffix, while iv_close only dismisses and
        // logs the 忽略 suffix.
        show_ad.setOnClickListener(view -> onAdViewClick(actionListener, taskName, view));

        if (null != iv_close)
            iv_close.setOnClickListener(view -> onAdIgnoreClick(taskName, view));

        return dialog;
    }

    /**
     * Hands the card views to the TTFeedAd. When adPosition is known it logs adClick from
     * onAdClicked and adShow from onAdShow; creative clicks log nothing.
     */
    private void registerTtAdInteraction(TTFeedAd ttFeedAd, ViewGroup container, List<View> clickViews, List<View> creativeViewList, AdPosition adPosition) {
        ttFeedAd.registerViewForInteraction(container, clickViews, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (adPosition != null) {
                    SensorParam.create().put("adPosition", adPosition.positionId)
                            .put("adType", "弹框大图")
                            .put("adSource", adPosition.channel)
                            .put("adResourceID", adPosition.appId)
                            .track("adClick");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (adPosition != null) {
                    SensorParam.create().put("adPosition", adPosition.positionId)
                            .put("adType", "弹框大图")
                            .put("adSource", adPosition.channel)
                            .put("adResourceID", adPosition.appId)
                            .track("adShow");
                }
            }
        });
    }

    private void onAdLayoutClick(Action1<View> actionListener, View view) {
        actionListener.call(view);
        dismissDialog();
    }

    /**
     * Unlike the other three click handlers, this one dismisses before forwarding the tap.
     */
    private void onAdImageClick(Action1<View> actionListener, View view) {
        dismissDialog();
        actionListener.call(view);
    }

    private void onAdFrameClick(Action1<View> actionListener, View view) {
        actionListener.call(view);
        dismissDialog();
    }

    private void onAdViewClick(Action1<View> actionListener, String taskName, View view) {
        actionListener.call(view);
        dismissDialog();
        SensorParam.create().put("position", "弹框")
                .put("task_name", taskName + "查看")
                .track("task_click");
    }

    private void onAdIgnoreClick(String taskName, View view) {
        dismissDialog();
        SensorParam.create().put("position", "弹框")
                .put("task_name", taskName + "忽略")
                .track("task_click");
    }

    /**
     * Builds, without showing, a smaller ad card. Here NativeADDataRef is preferred over
     * NativeResponse, the reverse of showSingleBigAdDialog, and a TTFeedAd is not handled.
     */
    public Dialog showSingleAdDialog(AdExpend adExpend, String countStr) {
        createDialog(R.layout.single_ad_dialog);
        if (dialog == null || context == null) {
            return null;
        }
        final int width = (int) (5 * App.screenWidth / 6.0f);
        dialog.getWindow().getAttributes().width = width;

        View reward_title_layout = dialog.findViewById(R.id.reward_title_layout);
        TextView reward_coin = dialog.findViewById(R.id.reward_coin);
        TextView native_title = dialog.findViewById(R.id.native_title);
        ImageView native_main_image = dialog.findViewById(R.id.native_main_image);
        View rl_content = dialog.findViewById(R.id.rl_content);
        View show_ad = dialog.findViewById(R.id.show_ad);
        String url;
        // A non-empty countStr shows the reward row with an 8 dp gap above the content; an empty
        // one hides the row and uses a 12 dp gap.
        if (!TextUtils.isEmpty(countStr)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
            layoutParams.topMargin = ((int) UnitUtils.dip2px(context, 8));
            reward_title_layout.setVisibility(View.VISIBLE);
            reward_coin.setText(App.getFormattedString(R.string.add_coin_value, countStr));
            TextFontUtils.highlightWords(reward_coin, App.getColorRes(R.color.app_color),
                    new Object[]{countStr + "金币"});
        } else {
            reward_title_layout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
            layoutParams.topMargin = ((int) UnitUtils.dip2px(context, 12));
        }
        if (adExpend.gdtNativeADDataRef != null) {
            NativeADDataRef dataRef = adExpend.gdtNativeADDataRef;
            url = !TextUtils.isEmpty(dataRef.getImgUrl()) ? dataRef.getImgUrl() : dataRef.getIconUrl();
            ImageLoaderHelper.get().loadImage(native_main_image, url);
            // Same rule as in the big ad card: the longer of title and description is shown, the
            // description wins a tie, and the title is used when either is empty.
            if (!TextUtils.isEmpty(dataRef.getTitle()) && !TextUtils.isEmpty(dataRef.getDesc())) {
                if (dataRef.getTitle().length() > dataRef.getDesc().length()) {
                    native_title.setText(dataRef.getTitle());
                } else {
                    native_title.setText(dataRef.getDesc());
                }
            } else {
                native_title.setText(dataRef.getTitle());
            }

            // The impression is reported at build time, before the caller shows the dialog.
            dataRef.onExposured(dialog.findViewById(R.id.dialog_content));

            // Only rl_content and show_ad forward taps here. Each handler reports the click first
            // and then dismisses.
            rl_content.setOnClickListener(view -> onGdtContentClick(dataRef, view));
            show_ad.setOnClickListener(view -> onGdtImageClick(dataRef, view));

        } else if (adExpend.baiduNativeResponse != null) {
            final NativeResponse nrAd = adExpend.baiduNativeResponse;
            url = !TextUtils.isEmpty(nrAd.getImageUrl()) ? nrAd.getImageUrl() : nrAd.getIconUrl();
            ImageLoaderHelper.get().loadImage(native_main_image, url);
            if (!TextUtils.isEmpty(nrAd.getTitle()) && !TextUtils.isEmpty(nrAd.getDesc())) {
                if (nrAd.getTitle().length() > nrAd.getDesc().length()) {
                    native_title.setText(nrAd.getTitle());
                } else {
                    native_title.setText(nrAd.getDesc());
                }
            } else {
                native_title.setText(nrAd.getTitle());
            }

            nrAd.recordImpression(dialog.findViewById(R.id.dialog_content));

            rl_content.setOnClickListener(view -> onBaiduContentClick(nrAd, view));
            show_ad.setOnClickListener(view -> onBaiduImageClick(nrAd, view));
        }

        return dialog;
    }

    private void onGdtContentClick(NativeADDataRef dataRef, View view) {
        dataRef.onClicked(view);
        dismissDialog();
    }

    private void onGdtImageClick(NativeADDataRef dataRef, View view) {
        dataRef.onClicked(view);
        dismissDialog();
    }

    private void onBaiduContentClick(NativeResponse nrAd, View view) {
        nrAd.handleClick(view);
        dismissDialog();
    }

    private void onBaiduImageClick(NativeResponse nrAd, View view) {
        nrAd.handleClick(view);
        dismissDialog();
    }

    /**
     * Shows an image from map's img entry over activity, with R.drawable.img_default as the
     * fallback. No null check is made on context or dialog, so the instance needs a non-null
     * context.
     */
    public void showImageDialog(final Activity activity, final Map<String, String> map, Runnable actionListener) {
        createDialog(R.layout.dialog_logout);
        final GlideImageView imageView = dialog.findViewById(R.id.imageView);
        TextView tv_close = dialog.findViewById(R.id.tv_close);
        // The close text runs actionListener but does not dismiss the dialog.
        tv_close.setOnClickListener(view -> onImageDialogCloseClick(actionListener, view));

        imageView.load(map.get("img"), R.drawable.img_default);
        imageView.setOnClickListener(view -> onImageDialogClick(map, activity, view));

        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    private static void onImageDialogCloseClick(Runnable actionListener, View view) {
        if (actionListener != null) {
            actionListener.run();
        }
    }

    private void onImageDialogClick(Map<String, String> map, Activity activity, View v) {
        // Only a jump_type of 0 opens map's url in a WebViewFragment; any other value just closes
        // the dialog.
        if (BaseDataParse.toInt(map.get("jump_type")) == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("url", map.get("url"));
            MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
        }
        dismissDialog();
    }

    /**
     * Shows a sharing hint whose prompt and button texts come from preference keys 189 and 190
     * when they are non-empty. A switch reads its state from and writes it to preference key 180.
     */
    public void showWechatShareHintDialog(DialogCallBackListener dialogCallBackListener) {
        createDialog(R.layout.dialog_wehchat_share_hint);
        if (dialog == null || context == null) {
            return;
        }
        TextView tvPrompt = dialog.findViewById(com.chad.library.R.id.tv_prompt);
        TextView sure_tv = dialog.findViewById(R.id.tv_sure);
        String config_wechat_share_desc = PrefernceUtils.getString(189);
        String config_share_button_desc = PrefernceUtils.getString(190);
        if (!TextUtils.isEmpty(config_wechat_share_desc)) {
            tvPrompt.setText(config_wechat_share_desc);
        }
        if (!TextUtils.isEmpty(config_share_button_desc)) {
            sure_tv.setText(config_share_button_desc);
        }
        SwitchView switchView = dialog.findViewById(R.id.not_show_next);
        switchView.setChecked(PrefernceUtils.getBoolean(180, false));
        switchView.setOnCheckedChangeListener(CustomDialog::onNotShowChanged);

        sure_tv.setOnClickListener(this::onShareHintSureClick);

        // The dismiss listener fires however the dialog closes, by the sure button or by back, and
        // calls dialogCallBackListener with two nulls.
        dialog.setOnDismissListener(dialog -> onShareHintDismiss(dialogCallBackListener, dialog));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Saves the switch state as soon as it is toggled, not when the dialog closes.
     */
    private static void onNotShowChanged(SwitchView view, boolean isChecked) {
        // 记录不再显示
        PrefernceUtils.putBoolean(180, isChecked);
    }

    private void onShareHintSureClick(View view) {
        dismissDialog();
    }

    private static void onShareHintDismiss(DialogCallBackListener dialogCallBackListener, DialogInterface dialog) {
        if (dialogCallBackListener != null) {
            dialogCallBackListener.callBack(null, null);
        }
    }

    /**
     * Shows a reward prompt 4/5 of the screen width (1080 px gives 864 px) at full height, which
     * can be closed by touching outside.
     */
    public void showFirstRewardReadDialog(String rewardCoin, String rewardTitleStr, String titleStr, Runnable actionListener) {
        createDialog(R.layout.dialog_first_reward_read_prompt);
        if (dialog == null || context == null) {
            return;
        }
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().width = (int) (4 * App.screenWidth / 5.0f);
        dialog.setCanceledOnTouchOutside(true);

        final TextView reward_title = dialog.findViewById(R.id.reward_title);
        final TextView reward_first_title = dialog.findViewById(R.id.reward_first_title);
        final TextView title = dialog.findViewById(R.id.tv_title);
        final TextView button_1 = dialog.findViewById(R.id.button_1);
        final View iv_close = dialog.findViewById(R.id.iv_close);
        if (null != iv_close)
            iv_close.setOnClickListener(this::onFirstRewardCloseClick);

        // The title reads 奖励, then rewardCoin, then 金币; for example, rewardCoin 50 gives 奖励50金币.
        reward_title.setText(StringUtils.toText("奖励" + rewardCoin + "金币"));
        reward_first_title.setText(StringUtils.toText(rewardTitleStr));
        title.setText(StringUtils.toText(titleStr));
        button_1.setText("继续任务");
        button_1.setOnClickListener(view -> onContinueTaskClick(actionListener, view));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onFirstRewardCloseClick(View view) {
        dismissDialog();
    }


    /**
     * Dismisses before running actionListener, so the callback runs with the dialog already
     * closing.
     */
    private void onContinueTaskClick(Runnable actionListener, View v) {
        dismissDialog();
        if (actionListener != null) {
            actionListener.run();
        }
    }

    /**
     * Requests the popup config asynchronously and hands the response to onPopupLoaded; nothing is
     * shown until it arrives.
     */
    public void loadHomePopup(DialogCallBackListener dialogCallBackListener, Action1<HomePopup> action) {
        ApiClient.Companion.getApiService().popup()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(value -> onPopupLoaded(action, dialogCallBackListener, value)));
    }

    /**
     * action receives center_popup whenever the response carries one, whether or not the main
     * popup is shown.
     */
    private void onPopupLoaded(Action1<HomePopup> action, DialogCallBackListener dialogCallBackListener, BaseResponseModel<HomePopup> value) throws Exception {
        if (value != null && value.getItems() != null && value.getItems().center_popup != null) {
            if (action != null) action.call(value.getItems().center_popup);
        }
        // When the popup should not show and a listener exists, the listener is notified at once;
        // a shown popup notifies it when dismissed.
        if (!shouldShowPopup(value, "")) {
            if (dialogCallBackListener != null) dialogCallBackListener.callBack(null, null);
        } else {
            // value is non-null here because shouldShowPopup returned true. popup is null only
            // when no dialog was built, and then the listener is never called.
            Dialog popup = showHomePopupDialog(value.getItems());
            // The dismiss callback receives this instance as its first argument, unlike the
            // immediate call above, which passes null.
            if (popup != null && dialogCallBackListener != null) popup.setOnDismissListener(d -> dialogCallBackListener.callBack(this, null));
        }
    }

    /**
     * 是否显示弹窗
     */
    public boolean shouldShowPopup(BaseResponseModel<HomePopup> value, String uid) {
        if (value == null || value.getItems() == null) {
            return false;
        }

        HomePopup homePopup = value.getItems();
        if (homePopup == null) {
            return false;
        }
        // A popup without an image is never shown.
        if (TextUtils.isEmpty(homePopup.image)) {
            return false;
        }
        // pop_type 0 defers to SPK.checkAndUpdateDate for the key prompt_home_popup plus uid.
        // pop_type 2 shows once per update_time and uid: the first call stores true under
        // update_time + uid and returns true, and later calls return false, so the method itself
        // changes the answer. Any other pop_type returns true.
        if (homePopup.pop_type == 0 && !SPK.checkAndUpdateDate("prompt_home_popup" + uid, false)) {
            return false;
        } else if (homePopup.pop_type == 2 && SP2Util.getBoolean(homePopup.update_time + uid, false)) {
            return false;
        } else if (homePopup.pop_type == 2) {
            SP2Util.putBoolean(homePopup.update_time + uid, true);
        }
        return true;
    }

    /**
     * Shows a full-screen image that runs handleJump when tapped. Nothing is built when image or
     * url is empty, although handleJump needs url only for jump_type 0.
     */
    public void showFirstPromptDialog(String image, String url, int jump_type, String jump_param) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        createDialog(R.layout.dialog_first_prompt);
        final ImageView iv_activity = dialog.findViewById(R.id.iv_activity);
        ArticleThumbUtils.applyFullScreenLayout(iv_activity, 580f, 770f);
        ImageLoaderHelper.get().loadScaledImage(iv_activity, image);
        iv_activity.setOnClickListener(view -> onActivityImageClick(url, jump_type, jump_param, view));

        // A tap on the container around the image dismisses it, and so does a tap outside the
        // window.
        dialog.findViewById(R.id.rl_container).setOnClickListener(this::onPromptContainerClick);
        dialog.setCanceledOnTouchOutside(true);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onActivityImageClick(String url, int jump_type, String jump_param, View v) {
        // The jump uses the dialog's context, so that context must be able to start activities.
        handleJump(context, url, jump_type, jump_param);
        dismissDialog();
    }

    private void onPromptContainerClick(View view) {
        dismissDialog();
    }

    /**
     * Builds, without showing, a permission notice that can't be cancelled. agree calls action
     * without dismissing, so closing the dialog is left to action, which must be non-null.
     */
    public Dialog showPermissionDialog(Action0 action) {
        createDialog(R.layout.dialog_request_permissions);
        TextView request_permission_hint = dialog.findViewById(R.id.request_permission_hint);
        // In no-ad mode the hint is replaced with a fixed sentence listing the permissions.
        if (App.isNoAdMode()) {
            request_permission_hint.setText("为了给你更好的体验，需要您提供以下权限：设备信息，储存信息，拍照功能，地理位置。");
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.agree).setOnClickListener(view -> onPermissionAgreeClick(action, view));
        return dialog;
    }

    private static void onPermissionAgreeClick(Action0 action, View view) {
        action.call();
    }

    /**
     * Builds, without showing, a consent dialog that back and outside touches can't close. Of its
     * buttons, only agree dismisses it.
     */
    public Dialog showPrivacyDialog(Activity activity, Action0 action) {
        createDialog(R.layout.dialog_privacy_agreement_hint);
        if (dialog == null || context == null) {
            return null;
        }

        final TextView title_2 = dialog.findViewById(R.id.title_2);
        final TextView privacy_agreement_text = dialog.findViewById(R.id.privacy_agreement_text);
        final View not_agree = dialog.findViewById(R.id.not_agree);
        final View agree = dialog.findViewById(R.id.agree);

        String prompt = "我们依据最新的法律，向您说明"
                + App.getFormattedString(com.qq.e.R.string.app_name) + "软件的隐私政策，"
                + "特向您推送本提示，请您阅读并充分理解相关条款";
        title_2.setText(prompt);
        // Each call makes one bracketed phrase in the text clickable and colored, and a tap on it
        // opens the matching web page in a WebViewFragment.
        TextFontUtils.setClickableWords(privacy_agreement_text, v -> openServiceAgreement(activity, v), App.getColorRes(R.color.color_4cb5ff), new Object[]{"《服务协议》"});
        TextFontUtils.setClickableWords(privacy_agreement_text, v -> openPrivacyPolicy(activity, v), App.getColorRes(R.color.color_4cb5ff), new Object[]{"《隐私政策》"});
        // A transparent highlight color removes the colored box the TextView would otherwise draw
        // behind a tapped phrase.
        privacy_agreement_text.setHighlightColor(App.getColorRes(android.R.color.transparent));
        not_agree.setOnClickListener(view -> onPrivacyDisagreeClick(activity, view));

        agree.setOnClickListener(view -> onPrivacyAgreeClick(action, view));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private static void openServiceAgreement(Activity activity, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.WEBVIEW_AGREEMENT_URL);
        MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
    }

    private static void openPrivacyPolicy(Activity activity, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.WEBVIEW_PRIVACY_URL);
        MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
    }

    /**
     * Disagreeing only shows a toast and leaves the dialog open. The toast is skipped for a
     * missing or finishing Activity.
     */
    private static void onPrivacyDisagreeClick(Activity context, View view) {
        if (context != null && !context.isFinishing()) {
            ToastUtils.showToast("请你同意授权，否则无法使用" + App.getFormattedString(com.qq.e.R.string.app_name) + "APP功能");
        }
    }

    /**
     * Stores reg_protocol_hint as true in SP2Util before running action, so action already sees
     * the flag set.
     */
    private void onPrivacyAgreeClick(Action0 action, View view) {
        dismissDialog();
        SP2Util.putBoolean("reg_protocol_hint", true);
        if (action != null) {
            action.call();
        }
    }

    /**
     * Routes a tap by jump_type: 1, 2 and 3 open MainActivity and post a CheckTapEvent for HOME,
     * Center or USER_CENTER, 0 opens url in a web page, and any other value does nothing. It is
     * static, so it works without a dialog.
     */
    public static void handleJump(Context context, String url, int jump_type, String jump_param) {
        switch (jump_type) {
            case 1:
                context.startActivity(new Intent(context, MainActivity.class));
                BusProvider.post(new CheckTapEvent("HOME"));
                break;
            case 2:
                context.startActivity(new Intent(context, MainActivity.class));
                BusProvider.post(new CheckTapEvent("Center"));
                break;
            case 3:
                context.startActivity(new Intent(context, MainActivity.class));
                BusProvider.post(new CheckTapEvent("USER_CENTER"));
                break;
            case 0:
                // jump_type 0 needs a url; an empty one is ignored.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", url);

                // jump_param is turned into a map whose entries are passed one by one to
                // WebViewFragment.openPage.
                Map<String, String> map = JsonUtils.toMap(jump_param);
                String taskId = map.get("task_id");
                String hot_id = map.get("hot_id");
                String record_time = map.get("record_time");
                String is_show_time_record = map.get("is_show_time_record");
                String is_reward_read = map.get("is_reward_read");
                String need_slide = map.get("need_slide");
                String url_type = map.get("url_type");
                String baidu_appid = map.get("baidu_appid");
                // need_param is true only when BaseDataParse.toInt gives 1. _type is 0 when the
                // key is absent.
                boolean need_param = (1 == BaseDataParse.toInt(map.get("need_param")));
                int _type = map.containsKey("_type") ? BaseDataParse.toInt(map.get("_type")) : 0;

                // A url containing the task center page path switches MainActivity to the Center
                // tab instead of loading that page in a web view.
                if (url.contains("/html/vue/taskCenter/index.html")) {
                    context.startActivity(new Intent(context, MainActivity.class));
                    BusProvider.post(new CheckTapEvent("Center"));
                } else {
                    WebViewFragment.openPage(context, url, taskId, hot_id, record_time, is_show_time_record,
                            is_reward_read, need_slide, url_type, need_param, _type, baidu_appid, true);
                }

                break;
        }
    }

    /**
     * Builds, without showing, a completion notice 4/5 of the screen width. to_login dismisses it
     * and switches MainActivity to the Center tab; no null check is made, so the instance needs a
     * non-null context.
     */
    public Dialog showRewardCompleteDialog() {
        createDialog(R.layout.dialog_article_reward_complete);
        dialog.getWindow().getAttributes().width = (int) (4 * App.screenWidth / 5.0f);

        View to_login = dialog.findViewById(R.id.to_login);
        dialog.findViewById(R.id.btn_close).setOnClickListener(this::onRewardCompleteCloseClick);
        to_login.setOnClickListener(this::onRewardCompleteLoginClick);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void onRewardCompleteCloseClick(View view) {
        dismissDialog();
    }

    private void onRewardCompleteLoginClick(View view) {
        dismissDialog();
        context.startActivity(new Intent(context, MainActivity.class));
        BusProvider.post(new CheckTapEvent("Center"));
    }

    /**
     * Countdown subscription for showRewardAd. onCountdownTick and onRewardDismiss dispose it and
     * set it back to null.
     */
    Disposable disposable;
    /**
     * Progress dialog for the bind-phone flow, created in showBindPhoneDialog and shown while a
     * code is sent or checked.
     */
    private MyProgressDialog progressDialog;

    /**
     * Shows voice-code verification for the logged-in user's mobile. The code button requests a
     * call, and the next button checks the entered code and runs runnable on success.
     */
    public void showBindPhoneDialog(final Runnable runnable) {
        createDialog(R.layout.activity_complete_bind_phone_voice);
        progressDialog = new MyProgressDialog(context, R.string.check_mobile_and_send_sms);

        final ViewHolderSend holder = new ViewHolderSend(dialog);

        // A 90-second countdown with 1-second ticks, where l / 1000 truncates: l = 89999 shows 89.
        // onFinish restores the button's color and text and enables it again.
        final CountDownTimer countDownTimer = new CountDownTimer(90000L, 1000L) {
            @Override
            public void onTick(long l) {
                holder.nodeAuthCodeTextView.setText(App.getFormattedString(R.string.resend_code, (l / 1000)));
            }

            @Override
            public void onFinish() {
                holder.nodeAuthCodeTextView.getDelegate().setBackgroundColor(App.getColorRes(
                        R.color.app_color));
                holder.nodeAuthCodeTextView.setText(R.string.get_check_code);
                holder.nodeAuthCodeTextView.setEnabled(true);
            }
        };

        final String mobile = App.getUserInfo().mobile;
        holder.toSendMobile.setText(mobile);
        // send_sms_desc is shown as HTML when it is set. Otherwise the layout's prompt text is
        // kept and 12590 in it is colored blue.
        if (!TextUtils.isEmpty(ConfigExplainModel.get().send_sms_desc)) {
            holder.tvPrompt.setText(Html.fromHtml(ConfigExplainModel.get().send_sms_desc));
        } else {
            TextFontUtils.highlightWords(holder.tvPrompt, App.getColorRes(R.color.blue), new Object[]{"12590"});
        }
        holder.nodeAuthCodeTextView.setOnClickListener(view -> sendVoiceCode(holder, countDownTimer, mobile, view));
        holder.nextText.setOnClickListener(view -> onVerifyClick(holder, runnable, view));
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void sendVoiceCode(ViewHolderSend holder, CountDownTimer countDownTimer, String mobile, View view) {
        progressDialog.setTipMessage("发送验证码中...");
        progressDialog.show();
        // Sends mobile, cgpass and voice as the arguments of sms_check_code_2. Both the response
        // and the error callbacks close the progress dialog.
        RxHttp.call(context, "sms_check_code_2",
                response -> onSendCodeResponse(holder, countDownTimer, response),
                (success, error) -> onSendCodeError(success, error), new Object[]{mobile, "cgpass", "voice"});
    }

    private void onSendCodeResponse(ViewHolderSend holder, CountDownTimer countDownTimer, HttpResponse response) {
        if (null != progressDialog) progressDialog.dismiss();
        // On success the button turns gray and stays disabled until countDownTimer finishes. On
        // failure the server message, if any, is toasted and the button stays usable.
        if (response.success) {
            if (null != progressDialog) progressDialog.dismiss();
            ToastUtils.showToast("发送成功");
            holder.nodeAuthCodeTextView.getDelegate().setBackgroundColor(App.getColorRes(R.color.dark_gray));
            holder.nodeAuthCodeTextView.setEnabled(false);
            countDownTimer.start();
        } else {
            String message = response.message;
            if (!TextUtils.isEmpty(message)) ToastUtils.showToast(message);
        }
    }

    private void onSendCodeError(boolean success, HttpException error) {
        if (null != progressDialog) progressDialog.dismiss();
        String message = error.message;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(message);
        }
    }

    /**
     * Empty input shakes the field and shows a toast without making a request; otherwise checkMsn
     * is called with the raw text.
     */
    private void onVerifyClick(ViewHolderSend holder, Runnable runnable, View view) {
        String nodeAuthCodeStr = holder.nodeAuthCodeEdit.getText().toString();
        if (TextUtils.isEmpty(nodeAuthCodeStr)) {
            ToastUtils.showToast("请输入验证码");
            AnimationUtils.shake(context, holder.nodeAuthCodeEdit);
        } else {
            progressDialog.setTipMessage("验证中...");
            progressDialog.show();
            ApiClient.Companion.getApiService().checkMsn(nodeAuthCodeStr)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxActionSubscriber(value -> onVerifyResponse(runnable, value), this::onVerifyError));
        }
    }

    private void onVerifyResponse(Runnable runnable, BaseResponseModel<CheckSn> value) throws Exception {
        progressDialog.dismiss();
        // Only check == 1 counts as correct: the dialog is dismissed and then runnable runs. Any
        // other value leaves the dialog open for another try.
        if (value.getItems().check == 1) {
            dismissDialog();
            runnable.run();
        } else {
            ToastUtils.showToast("验证码错误");
        }
    }

    /**
     * A failed request closes the progress dialog and is only logged, so the user sees no message.
     */
    private void onVerifyError(Throwable th) throws Exception {
        progressDialog.dismiss();
        Logcat.error(th, "submitOpenInstallForm error");
    }

    /**
     * Shows the home popup image and returns it, or returns null when no dialog was built. Width
     * is the screen less twice UnitUtils.dip2px(..., 48), and height is 65/56 of that, e.g. 896 px wide
     * gives 1040 px high. It is shown only over a live Activity context.
     */
    public Dialog showHomePopupDialog(HomePopup popup) {
        createDialog(R.layout.dialog_first_prompt);

        if (dialog == null || context == null) {
            return null;
        }
        final GlideImageView iv_activity = dialog.findViewById(R.id.iv_activity);
        float widthPx = App.screenWidth - 2 * UnitUtils.dip2px(App.getAppContext(), 48);
        float height = 65.0f * widthPx / 56.0f;
        iv_activity.apply(new RequestOptions()
                .override((int) widthPx, (int) height))
                .load(popup.image, R.drawable.img_default);

        iv_activity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv_activity.getX();
                iv_activity.getY();
            }
        });

        iv_activity.setOnClickListener(view -> onPopupClick(popup, view));

        // A tap on the container around the image dismisses it, and so does a tap outside the
        // window.
        dialog.findViewById(R.id.rl_container).setOnClickListener(this::onPopupCloseClick);
        dialog.setCanceledOnTouchOutside(true);
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * For jump_type 0 with a url, web_type picks the target: 0 MyFragment.toWeb, 1 WebAdFragment,
     * 2 an outside ACTION_VIEW intent, and other values open nothing. jump_type 1 does nothing,
     * and 2 opens the invite page after a login check. The dialog is dismissed in every case.
     */
    private void onPopupClick(HomePopup popup, View v) {
        if (popup.jump_type == 0 && !TextUtils.isEmpty(popup.url)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "");
            bundle.putString("url", popup.url);
            if (popup.web_type == 0) {
                // This path casts context to FragmentActivity, so web_type 0 requires one.
                MyFragment.toWeb((FragmentActivity) context, "", popup.url);
            } else if (popup.web_type == 1) {
                MoreActivity.startFragment(context, WebAdFragment.class, bundle);
            } else if (popup.web_type == 2) {
                RunUtils.run(() -> openPopupUrl(popup));
            }
        } else if (popup.jump_type != 1) {
            if (popup.jump_type == 2) {
                // openInvitePage ignores the login result and opens the page whenever the listener
                // is called.
                LoginHelper.checkLoginWithListener(context, this::openInvitePage);
            }
        }
        dismissDialog();
    }

    /**
     * An ACTION_VIEW intent with the parsed url lets the system choose the app that handles it,
     * for example a browser for an http url.
     */
    private void openPopupUrl(HomePopup popup) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(popup.url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    private void openInvitePage(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "邀请好友");
        bundle.putString("url", NetWorkConfig.buildRecordUrl("/invite/wb"));
        MoreActivity.startFragment((Activity) context, WebViewFragment.class, bundle);
    }

    private void onPopupCloseClick(View view) {
        dismissDialog();
    }

    /**
     * Shows a full-screen reward ad that can't be cancelled, with a countdown close label, and
     * returns its root layout, or null when no dialog was built. Taps on the ad run runnable,
     * either through ApiAdManager when apiAdModel is set or through four click listeners.
     * Dismissal reports dismiss to callBackFunction.
     */
    public View showRewardAd(ShowAdModel showAdModel, String adTaskId, Runnable runnable,
                             CompositeDisposable disposable, CallBackFunction callBackFunction) {
        createDialog(R.layout.activity_reward_ad);
        if (dialog == null || context == null) {
            return null;
        }

        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

        final ViewHolderRewardAd rewardAd = new ViewHolderRewardAd(dialog);
        ArticleThumbUtils.applyFullScreenLayout(rewardAd.ivImg, 1280, 720);
        ImageLoaderHelper.get().loadImage(rewardAd.ivImg, showAdModel.image);
        ImageLoaderHelper.get().loadImage(rewardAd.ivLogo, showAdModel.logo);
        rewardAd.tvDesc.setText(showAdModel.desc);
        rewardAd.tvTitle.setText(showAdModel.title);
        rewardAd.tvSure.setText(showAdModel.isDownload ? "下载" : "查看详情");
        // tvSure starts gray, and startTickAnimation changes its color one second later.
        rewardAd.tvSure.getDelegate().setBackgroundColor(Color.parseColor("#FFD2D2D2"));


        // Here disposable is the caller's CompositeDisposable parameter, which shadows the field.
        // When it is given, disposing it cancels this delay.
        Disposable timerDispose = Observable.timer(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(t -> startTickAnimation(rewardAd, t));
        if (null != disposable)
            disposable.add(timerDispose);

        // With apiAdModel set, ApiAdManager binds the tap to tvSure and runs runnable through
        // runAction, and the four views below get no listener.
        if (showAdModel.apiAdModel != null) {
            ApiAdManager.getInstance().bindAd(context, adTaskId, 5, showAdModel.apiAdModel, () -> {
                runAction(runnable);
            }, rewardAd.tvSure);
        } else {
            rewardAd.tvSure.setOnClickListener(view -> onRunSureClick(runnable, view));
            rewardAd.ivImg.setOnClickListener(view -> onRunImageClick(runnable, view));
            rewardAd.rlLayout.setOnClickListener(view -> onRunLayoutClick(runnable, view));
            rewardAd.ad_layout.setOnClickListener(view -> onRunAdLayoutClick(runnable, view));
        }

        // type is used as a drawable resource id; 0 or less keeps the layout's logo.
        if (showAdModel.type > 0) {
            rewardAd.ivAdLogo.setImageResource(showAdModel.type);
        }

        // tickTime starts at 4 and the interval fires its first tick at once. The label therefore
        // reads 3, 2 and 1 seconds, and at the fourth tick, about 3 seconds in, turns into 关闭.
        final AtomicInteger tickTime = new AtomicInteger(4);
        //倒计时
        this.disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.io_main())
                .subscribe(t -> onCountdownTick(tickTime, rewardAd, t), CustomDialog::onCountdownError);
        // The dismiss listener stops a countdown that is still running and then reports dismiss to
        // callBackFunction.
        dialog.setOnDismissListener(dialog -> onRewardDismiss(callBackFunction, dialog));
        // Because of the shadowing, disposable on this line is the parameter and this.disposable
        // is the countdown, so the caller's composite can also stop the countdown.
        if (null != disposable)
            disposable.add(this.disposable);

        // Back and outside touches can't close the dialog. Only the 关闭 label, after the countdown
        // ends, or a dismissDialog call can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Returns the root layout rather than the dialog, so the dialog is reached only through
        // this instance.
        return rewardAd.rlLayout;
    }

    /**
     * Fades tvSure's background from one fixed ARGB value to another over 1000 ms. Its
     * AnimatorListener also starts a 0.6 scale animation on tvSure from onAnimationStart, on API
     * 23 and up only.
     */
    private void startTickAnimation(ViewHolderRewardAd rewardAd, Long tick) throws Exception {
        ValueAnimator colorAnim = ObjectAnimator.ofInt(new int[]{-2960686, -115414});
        colorAnim.setDuration(1000);
        // ArgbEvaluator blends each color channel separately. A plain int evaluator would
        // interpolate the packed value and pass through unrelated colors.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(animator ->
                onAnimationUpdate(rewardAd, animator));
        colorAnim.start();
        colorAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AnimationUtils.scale(rewardAd.tvSure, 0.6f).start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Applies each animated color to tvSure's background; values that are not Integers are
     * ignored.
     */
    private static void onAnimationUpdate(ViewHolderRewardAd rewardAd, ValueAnimator animator) {
        Object color = animator.getAnimatedValue();
        if (color instanceof Integer) {
            rewardAd.tvSure.getDelegate().setBackgroundColor((int) color);
        }
    }

    private static void runAction(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onRunSureClick(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onRunImageClick(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onRunLayoutClick(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void onRunAdLayoutClick(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Decrements first and then reads, so the first tick turns 4 into 3 and shows 还剩3秒. At 0 it
     * stops the interval through the field, shows 关闭 and makes the label dismiss the dialog;
     * before that, this code gives the label no click listener.
     */
    private void onCountdownTick(AtomicInteger tickTime, ViewHolderRewardAd rewardAd, Long tick) throws Exception {
        tickTime.getAndDecrement();
        if (tickTime.get() <= 0) {
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            rewardAd.tvTime.setText("关闭");
            rewardAd.tvTime.setOnClickListener(this::onTimeClick);
        } else {
            rewardAd.tvTime.setText(String.format("还剩%d秒", tickTime.get()));
        }
    }

    private void onTimeClick(View view) {
        dismissDialog();
    }

    /**
     * A countdown error ends the interval and is only logged, so the label keeps its last text and
     * never turns into 关闭.
     */
    private static void onCountdownError(Throwable th) throws Exception {
        Logcat.error(th, "");
    }

    /**
     * Runs on every dismissal. It disposes the countdown if it is still active, then passes
     * dismiss to callBackFunction.
     */
    private void onRewardDismiss(CallBackFunction callBackFunction, DialogInterface dialog) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (callBackFunction != null) {
            callBackFunction.onCallBack("dismiss");
        }
    }

    /**
     * 应用下载提醒框
     *
     * @param params 包含 reward_coin_des、download_reward_coin_des 和 app_info
     */
    public static void showAppDownloadDialog(
            Activity activity, Map<String, String> params) {
        String adCoin = params.get("reward_coin_des");
        String downCoin = params.get("download_reward_coin_des");
        String app = params.get("app_info");
        // Without app_info nothing is shown. adCoin and downCoin may be null and are passed to
        // AppDownLoadDialog as they are.
        if (TextUtils.isEmpty(app)) {
            return;
        }

        SpreadApp spreadApp = null;
        // A failed JSON parse is printed and leaves spreadApp null, so no dialog appears.
        try {
            spreadApp = JsonUtils.fromJson(app, SpreadApp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (spreadApp != null) {
            AppDownLoadDialog dialog = new AppDownLoadDialog(activity, spreadApp, adCoin, downCoin);
            // The install toast appears on any dismissal, whether or not an app was installed.
            dialog.setOnDismissListener(CustomDialog::showInstallToast);
            dialog.show();
        }
    }

    private static void showInstallToast(DialogInterface dialog) {
        ToastUtils.showStayToast("安装成功后，奖励会自动发放到账户，请到收支明细查看");
    }

    /**
     * Does nothing when no dialog was built. It acts only on the dialog field, so after a second
     * createDialog it closes the newer dialog.
     */
    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        dialog.hide();
        dialog.dismiss();
    }

    /**
     * View fields of the bind-phone layout. ButterKnife.bind fills them from the dialog's views
     * through CustomDialog$ViewHolderSend_ViewBinding, and it throws if any id is missing.
     */
    static class ViewHolderSend {
        @BindView(R.id.to_send_mobile)
        TextView toSendMobile;
        @BindView(com.chad.library.R.id.tv_prompt)
        TextView tvPrompt;
        @BindView(R.id.node_auth_code_edit)
        EditText nodeAuthCodeEdit;
        @BindView(R.id.node_auth_code_textView)
        RoundButton nodeAuthCodeTextView;
        @BindView(R.id.next_text)
        RoundButton nextText;

        ViewHolderSend(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * View fields of the reward-ad layout. ButterKnife.bind fills them through
     * CustomDialog$ViewHolderRewardAd_ViewBinding, so all nine ids must exist in
     * activity_reward_ad.
     */
    static class ViewHolderRewardAd {
        @BindView(R.id.rlLayout)
        View rlLayout;
        @BindView(R.id.ivImg)
        ImageView ivImg;
        @BindView(R.id.ad_layout)
        View ad_layout;
        @BindView(R.id.ivAdLogo)
        ImageView ivAdLogo;
        @BindView(R.id.ivLogo)
        ImageView ivLogo;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvDesc)
        TextView tvDesc;
        @BindView(R.id.tvSure)
        RoundTextView tvSure;
        @BindView(R.id.tvTime)
        RoundTextView tvTime;

        ViewHolderRewardAd(Dialog dialog) {
            ButterKnife.bind(this, dialog);

        }
    }
}
