/*
 * Shows the user's profile header above a list of entrance items, and routes taps on them to web
 * pages, native screens, login or update checks. onActivityCreated builds the adapter with a
 * header ViewHolder and binds the cached App.getUserInfo. It then calls requestUserInfo, which
 * fetches fresh user info and the entrance list in parallel, with results delivered to
 * bindUserInfo and onEntranceLoaded. bindUserInfo fills the header, stores profile fields, and
 * compares the score with USER_OLD_SCORE in SP2Util to decide whether to play the coin-gain
 * animation. The isVisibleToUser and pageReady flags, set by lifecycle callbacks, decide when the
 * header is rebound and the list reloaded.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.helper.UserAnimationHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.robinhood.ticker.TickerView;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.beta.Beta;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserMessageBadgeEvent;
import com.lordenor.wxrd.list.recycler.UserCenterAdapter;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.CircleImageView;
import com.woodys.core.control.util.DateUtils;
import com.galmetra.cloudtask.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 首页 分页 - 个人中心
 */
public class UserCenterFragment extends MyFragment {

    /**
     * Last user info received from the server. refreshCoinViews does not read it; that method
     * declares its own local from App.getUserInfo.
     */
    private UserInfo userInfo;
    @BindView(R.id.llAnToast)
    LinearLayout llAnToast;
    @BindView(R.id.tvAnToastValue)
    TextView tvAnToastValue;
    @BindView(R.id.tvAnToastImage)
    ImageView tvAnToastImage;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_container)
    FrameLayout llContainer;
    private UserCenterAdapter adapter;
    /**
     * Created in setupViews. bindUserInfo, refreshCoinViews and toggleInviteCodeText dereference
     * it without a check, so they must not run before setupViews.
     */
    private ViewHolder viewHolder;
    /**
     * Counts failed entrance requests and is never reset in this class. Only the first failure in
     * the fragment's life is retried; every later failure goes straight to the fallback in
     * onEntranceError.
     */
    private int requestRetryCount;
    /**
     * Flipped on each invite-code timer tick, so the uid label alternates between the copy hint
     * and the code.
     */
    private boolean showInviteHint = true;
    /**
     * Set true once the views are set up and the first request is sent, and set false by onPause.
     * onHiddenChanged only rebinds and reloads while it is false.
     */
    private boolean pageReady;
    private UserAnimationHelper animationHelper;
    /**
     * Set by onHiddenChanged and setVisibleToUser, and cleared by onPause. It gates the coin
     * animation, the event-driven rebind and the rebind in onResume.
     */
    private boolean isVisibleToUser;
    /**
     * Non-null once the invite-code timer has started. startInviteCodeTimer checks it so a second
     * call does not start a second timer.
     */
    private Disposable inviteCodeSubscription;

    /**
     * Copies the uid field, which is the same value bindUserInfo shows after 邀请码, and passes the
     * toast text to show.
     */
    private void copyInviteCode(UserInfo info) {
        TextUtil.copyText(info.uid, "邀请码已复制");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usercenter, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        pageReady = true;
        requestUserInfo();
    }

    /**
     * The header is inflated without a parent and handed to the adapter as a header row. A
     * separate ViewHolder binds its views, which are not part of the fragment layout bound in
     * onCreateView.
     */
    private void setupViews() {
        adapter = new UserCenterAdapter(getActivity(), new ArrayList<>());
        adapter.setCallBackListener(this::dispatchItemModel);
        adapter.setOnItemClickListener(this::onItemClicked);

        View header = View.inflate(getActivity(), R.layout.user_center_header, null);
        adapter.addHeaderView(header);
        viewHolder = new ViewHolder(header);
        viewHolder.userId.setVisibility(App.isUserIdHidden() ? View.GONE : View.VISIBLE);
        viewHolder.ivUserCover.setOnClickListener(this::onAvatarClick);
        viewHolder.user_setting.setOnClickListener(this::onSettingClick);
        viewHolder.user_message.setOnClickListener(this::onMessageClick);
        viewHolder.recharge_member_button.setOnClickListener(this::onRechargeClick);
        viewHolder.ivUserCover.setOnLongClickListener(this::onAvatarLongClick);
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // updateTodayCoin is handed to the helper as a callback. That method records the current
        // score as USER_OLD_SCORE and sets the ticker to it with animation.
        animationHelper = new UserAnimationHelper(this.llAnToast, this.tvAnToastImage, this::updateTodayCoin);

        // In no-ad mode the membership and money parts are hidden. The text and button use
        // INVISIBLE, which keeps their space in the layout, while the others use GONE and
        // collapse.
        if (App.isNoAdMode()) {
            viewHolder.membership_type.setVisibility(View.GONE);
            viewHolder.membership_expiration_date_text.setVisibility(View.GONE);
            viewHolder.recharge_member_text.setVisibility(View.INVISIBLE);
            viewHolder.recharge_member_button.setVisibility(View.INVISIBLE);
            viewHolder.user_money_layout.setVisibility(View.GONE);
        }

        // Binds whatever user info is cached locally, so the header has content before the network
        // reply arrives; a null value is ignored by bindUserInfo.
        bindUserInfo(App.getUserInfo());
    }

    /**
     * Adapter callback that receives a raw object. Anything that is not a UserCenterItemModel is
     * ignored.
     */
    private void dispatchItemModel(Object item) {
        if (item instanceof UserCenterItemModel) {
            handleEntry((UserCenterItemModel) item);
        }
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        RunUtils.run(() -> handleItemClick(adapter, position));
    }

    private void handleItemClick(BaseQuickAdapter adapter, int position) {
        // Looks the tapped row up by position in the adapter, and applies the same type check as
        // dispatchItemModel before routing.
        Object item = adapter.getItem(position);
        if (item instanceof UserCenterItemModel) {
            handleEntry((UserCenterItemModel) item);
        }
    }

    private void onAvatarClick(View view) {
        openUserSettings();
    }

    private void onSettingClick(View view) {
        openUserSettings();
    }

    private void onMessageClick(View view) {
        openMessagePage();
    }

    private void onRechargeClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.memberPageUrl);
        openFragment(WebViewFragment.class, true, bundle);
    }

    /**
     * Opens the debug list only for a test account. Returning false leaves the long press
     * unconsumed, so on release Android may still deliver the avatar's click and open user
     * settings.
     */
    private boolean onAvatarLongClick(View view) {
        if (App.getUserInfo() != null && App.getUserInfo().isTest()) {
            MoreActivity.startFragment(getActivity(), DebugListFragment.class, null);
        }
        return false;
    }

    /**
     * Skips the work when logged out or before the header exists. Otherwise it stores the score as
     * the new baseline before ticking the view to it, so the next updateCoinAnimation compares
     * against this value.
     */
    private void updateTodayCoin() {
        if (App.isLoggedIn() && viewHolder != null && viewHolder.userTodayCoin != null) {
            SP2Util.putString("USER_OLD_SCORE", App.getUserInfo().score);
            viewHolder.userTodayCoin.setText(App.getUserInfo().score, true);
        }
    }

    /**
     * The order of steps matters. App.forbidScreenshot and the first analytics event are set even when
     * the tap only leads to login. The second tracking call runs only after the login check
     * passes. A non-empty url wins over action, so an entry with both never reaches the switch.
     */
    private void handleEntry(UserCenterItemModel entry) {
        App.forbidScreenshot = entry.forbidScreenshot();
        if (!TextUtils.isEmpty(entry.name)) {
            UMUtils.onEvent("user_center_item", entry.name);
        }
        if (!App.isLoggedIn() && entry.needLogin()) {
            LoginHelper.startLoginPage(getActivity());
            return;
        }
        // 神策分析
        SensorParam.create().put("page", "我的页面").put("entrance_click", "我的页面" + entry.name + "按钮点击").track("button_click");
        // webview链接
        if (!TextUtils.isEmpty(entry.url)) {
            // Only js_bridge == 1 passes baidu_appid. Any other value opens the page through
            // startWebAd.
            if (entry.js_bridge == 1) {
                MoreActivity.startWebViewWithTask(getActivity(), entry.url, entry.task_id,
                        entry.record_time, entry.is_show_time_record, entry.need_slide, entry.baidu_appid);
            } else {
                MoreActivity.startWebAd(getActivity(), entry.url, entry.task_id,
                        entry.record_time, entry.is_show_time_record, entry.need_slide);
            }
            return;
        }
        // 原生链接
        if (!TextUtils.isEmpty(entry.action)) {
            // Actions with no matching case, and lately_read, do nothing. new_task_center and
            // task_center share one case.
            switch (entry.action) {
                case "exchange":
                    openExchangePage();
                    break;
                case "new_task_center":
                case "task_center":
                    // Posts a CheckTapEvent carrying "Center" on the bus instead of opening a page
                    // here.
                    BusProvider.post(new CheckTapEvent("Center"));
                    break;
                case "feedback":
                    UMUtils.onEvent("user_feedback");
                    openFragment(FeedbackFragment.class, false, null);
                    break;
                case "collect":
                    openCollectPage();
                    break;
                case "lately_read":
                    // 最近阅读
                    break;
                case "message_center":
                    openMessagePage();
                    break;
                case "user_review":
                    UMUtils.onEvent("user_rate");
                    PackageUtils.launchAppMarket(getActivity());
                    break;
                case "user_setting":
                    openUserSettings();
                    break;
                case "jumpToMiniProgram":
                    // The WeixinImpl instance is fetched before the check, but jumpToWeapp runs
                    // only when appid, serid and path are all non-empty.
                    WeixinImpl weixinImpl = AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID);
                    String appid = entry.appid;
                    String serid = entry.serid;
                    String path = entry.path;
                    if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(serid) && !TextUtils.isEmpty(path))
                        weixinImpl.jumpToWeapp(appid, serid, path);
                    break;
                case "give_mark":
                    PackageUtils.launchAppMarket(getActivity());
                    break;
                case "check_update":
                    // In no-ad mode the network check is replaced by a toast saying the app is up
                    // to date.
                    if (App.isNoAdMode()) {
                        ToastUtils.showToast("已经是最新版本");
                    } else {
                        checkForUpdate();
                    }
                    break;
            }
        }
    }

    /**
     * Fetches the update config on an I/O thread and handles it on the main thread. On success it
     * shows the app's own dialog or falls back to Bugly. On error it calls Beta.checkUpgrade with
     * both flags false instead of the no-argument form.
     */
    private void checkForUpdate() {
        ApiClient.Companion.getApiService().up_config()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(this::onUpdateConfigLoaded, UserCenterFragment::onUpdateConfigError));
    }

    private void onUpdateConfigLoaded(BaseResponseModel<Version> response) throws Exception {
        Version version = response.getItems();
        // When is_open is set the app's UpdateDialog is used; otherwise the upgrade check is left
        // to Bugly's Beta.
        if (version.getIs_open()) {
            new UpdateDialog(getActivity(), version).show();
        } else {
            Beta.checkUpgrade();
        }
    }

    private static void onUpdateConfigError(Throwable t) throws Exception {
        Beta.checkUpgrade(false, false);
    }

    /**
     * Reads App.getUserInfo rather than the field. The ticker is only set, without animation, when
     * no coin animation is running, so a running gain animation is not overwritten. Both click
     * listeners are set again on every call.
     */
    private void refreshCoinViews() {
        UserInfo userInfo = App.getUserInfo();
        if (userInfo != null) {
            if (animationHelper == null || !animationHelper.isRunning()) {
                viewHolder.userTodayCoin.setText(userInfo.score, false);
            }
            viewHolder.userMoneyDetail.setOnClickListener(this::onRewardClick);
            viewHolder.userCoin.setText(userInfo.recharge);
            viewHolder.incomeDetailLayout.setOnClickListener(this::onRechargeDetailClick);
        }
    }

    private void onRewardClick(View view) {
        Bundle bundle = new Bundle();
        // Reads the page path stored under user_reward, passing a relative vue path as the default
        // argument. The result goes into the url extra for WebViewFragment.
        String url = SP2Util.getString("user_reward", "/vue/myRewardMoney/index.html");
        bundle.putString("url", url);
        openFragment(WebViewFragment.class, true, bundle);
    }

    private void onRechargeDetailClick(View view) {
        Bundle bundle = new Bundle();
        // Same pattern as onRewardClick, using the user_recharge key and the recharge page path as
        // the default.
        String url = SP2Util.getString("user_recharge", "/vue/myRecharge/index.html");
        bundle.putString("url", url);
        openFragment(WebViewFragment.class, true, bundle);
    }

    private void startInviteCodeTimer(final UserInfo userInfo) {
        if (inviteCodeSubscription != null) return;
        // interval with only a period waits that period before the first tick, so the label first
        // changes after 5 seconds and then every 5 seconds. Ticks are moved to the main thread
        // because they set view text.
        inviteCodeSubscription = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(times -> toggleInviteCodeText(userInfo, times));
    }

    /**
     * Example: at 5 s the hint is shown, at 10 s the code, at 15 s the hint again. times is
     * received but not read.
     */
    private void toggleInviteCodeText(UserInfo userInfo, Long times) throws Exception {
        if (showInviteHint) {
            viewHolder.userId.setText("点击复制邀请码");
        } else {
            viewHolder.userId.setText(MessageFormat.format("邀请码:{0}", userInfo.uid));
        }
        showInviteHint = !showInviteHint;
    }

    private void openExchangePage() {
        Bundle bundle = new Bundle();
        // buildRecordUrl turns the relative exchange path into the url WebViewFragment loads.
        bundle.putString("url", NetWorkConfig.buildRecordUrl("/html/vue/exchange/index.html"));
        openFragment(WebViewFragment.class, true, bundle);
    }

    private void openMessagePage() {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.buildRecordUrl(NetWorkConfig.messagePageUrl));
        openFragment(WebViewFragment.class, true, bundle);
    }

    private void openUserSettings() {
        // The analytics event is sent before the login check, so taps from logged-out users are
        // counted too.
        UMUtils.onEvent("user_setting");
        if (App.isLoggedIn()) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        } else {
            LoginHelper.startLoginPage(getActivity());
        }
    }

    private void openCollectPage() {
        UMUtils.onEvent("user_collect");
        Bundle bundle = new Bundle();
        // The from value 10 is passed unchanged to MyFavoriteFragment in its arguments bundle.
        bundle.putInt("from", 10);
        openFragment(MyFavoriteFragment.class, true, bundle);
    }

    /**
     * Wall-clock millis of the last request that went through. The initial 0 lets the first call
     * pass.
     */
    long lastRequestTime = 0L;

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within 1000 ms of the previous accepted call are dropped, including the entrance
        // request below. Example: accepted at t=0, a NetEvent at t=600 is ignored, and one at
        // t=1200 goes through. The time is stored before sending, so a failed request still
        // throttles.
        if (currentTimeMillis - lastRequestTime < 1000) return;
        lastRequestTime = currentTimeMillis;
        ApiClient.Companion.getApiService()
                .user_info_app(App.resolveUid(false))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(this::onUserInfoLoaded, UserCenterFragment::onUserInfoError));
        // The entrance list is requested right away and does not wait for the user info reply.
        requestUserEntrance();
    }

    /**
     * A reply without items is ignored, leaving the header with what it showed before. Otherwise
     * the field is updated, the header rebound, and the info saved through LoginHelper.
     */
    private void onUserInfoLoaded(BaseResponseModel<UserInfo> response) throws Exception {
        UserInfo info = response.getItems();
        if (info == null) return;
        userInfo = info;
        this.bindUserInfo(userInfo);
        LoginHelper.saveUserInfo(userInfo);

    }

    /**
     * Failures are only logged. The header keeps the cached data bound earlier and there is no
     * retry.
     */
    private static void onUserInfoError(Throwable t) throws Exception {
        Logger.e(t, "user_info_app");
    }

    /**
     * Not throttled, unlike requestUserInfo. onResume and onHiddenChanged call it directly, so
     * repeated resumes send repeated requests.
     */
    private void requestUserEntrance() {
        ApiClient.Companion.getApiService()
                .userCenterEntrance(App.resolveUid(false))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(this::onEntranceLoaded, this::onEntranceError));
    }

    private void onEntranceLoaded(BaseResponseModel<ArrayList<UserCenterItemModel>> response) throws Exception {
        ArrayList<UserCenterItemModel> entries = response.getItems();
        // In no-ad mode the server's list is discarded and a fixed list parsed from the JSON below
        // is shown.
        if (App.isNoAdMode()) {
            // Every action in this list must match a case in handleEntry, or the item does
            // nothing. The item with a url has js_bridge 0, so it opens through
            // startWebAd.
            String json = "[\n" +
                    "    {\n" +
                    "        \"item_title\": \"赏链应用\",\n" +
                    "        \"item_type\": \"app\",\n" +
                    "        \"item_data\": [\n" +
                    "            {\n" +
                    "                \"name\": \"消息中心\",\n" +
                    "                \"image\": \"http://res.example/201904081725_5cab13907dc42.png\",\n" +
                    "                \"action\": \"message_center\",\n" +
                    "                \"is_wap\": \"0\",\n" +
                    "                \"is_login\": \"1\",\n" +
                    "                \"url\": \"\",\n" +
                    "                \"text\": \"\",\n" +
                    "                \"show_red_point\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"name\": \"免费课程\",\n" +
                    "                \"image\": \"http://res.example/201909041529_5d6f67d488400.png\",\n" +
                    "                \"action\": \"\",\n" +
                    "                \"is_wap\": \"1\",\n" +
                    "                \"is_login\": \"1\",\n" +
                    "                \"url\": \"http://courses.example/default.aspx\",\n" +
                    "                \"text\": \"\",\n" +
                    "                \"js_bridge\": 0,\n" +
                    "                \"show_red_point\": 0\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"item_title\": \"我的阅读\",\n" +
                    "        \"item_type\": \"read\",\n" +
                    "        \"item_data\": [\n" +
                    "            {\n" +
                    "                \"name\": \"我的收藏\",\n" +
                    "                \"image\": \"http://res.example/201904081727_5cab13f8731b7.png\",\n" +
                    "                \"action\": \"collect\",\n" +
                    "                \"is_wap\": \"0\",\n" +
                    "                \"is_login\": \"1\",\n" +
                    "                \"url\": \"\",\n" +
                    "                \"forbid_screenshot\": 0,\n" +
                    "                \"text\": \"\",\n" +
                    "                \"show_red_point\": 0\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"item_title\": \"帮助中心\",\n" +
                    "        \"item_type\": \"help\",\n" +
                    "        \"item_data\": [\n" +
                    "            {\n" +
                    "                \"name\": \"建议与反馈\",\n" +
                    "                \"image\": \"http://res.example/201904081729_5cab147daa083.png\",\n" +
                    "                \"action\": \"feedback\",\n" +
                    "                \"is_wap\": \"0\",\n" +
                    "                \"is_login\": \"0\",\n" +
                    "                \"url\": \"\",\n" +
                    "                \"forbid_screenshot\": 0,\n" +
                    "                \"text\": \"\",\n" +
                    "                \"show_red_point\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"name\": \"检查更新\",\n" +
                    "                \"image\": \"http://res.example/201904081730_5cab14a3a1fda.png\",\n" +
                    "                \"action\": \"check_update\",\n" +
                    "                \"is_wap\": \"0\",\n" +
                    "                \"is_login\": \"0\",\n" +
                    "                \"url\": \"\",\n" +
                    "                \"forbid_screenshot\": 0,\n" +
                    "                \"text\": \"\",\n" +
                    "                \"show_red_point\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"name\": \"赏链评分\",\n" +
                    "                \"image\": \"http://res.example/201904081730_5cab14b36e0ab.png\",\n" +
                    "                \"action\": \"give_mark\",\n" +
                    "                \"is_wap\": \"0\",\n" +
                    "                \"is_login\": \"0\",\n" +
                    "                \"url\": \"\",\n" +
                    "                \"forbid_screenshot\": 0,\n" +
                    "                \"text\": \"\",\n" +
                    "                \"show_red_point\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"name\": \"系统设置\",\n" +
                    "                \"image\": \"http://res.example/201904081736_5cab162633121.png\",\n" +
                    "                \"action\": \"user_setting\",\n" +
                    "                \"is_wap\": \"0\",\n" +
                    "                \"is_login\": \"0\",\n" +
                    "                \"url\": \"\",\n" +
                    "                \"forbid_screenshot\": 0,\n" +
                    "                \"text\": \"\",\n" +
                    "                \"show_red_point\": 0\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    }\n" +
                    "]";
            entries = JsonUtils.parseList(json, UserCenterItemModel.class);
        }
        // setNewData replaces every row with the new list, so a later reply overwrites rows from
        // an earlier one.
        adapter.setNewData(entries);
    }

    private void onEntranceError(Throwable throwable) throws Exception {
        // Trace: the first failure makes the count 1, which is below 2, so the request is retried.
        // A second failure makes it 2, and the default entrance list is shown. The defaults only
        // fill an empty list, so rows from an earlier success stay.
        if (++requestRetryCount < 2) {
            requestUserEntrance();
        } else {
            if (adapter.getData().size() == 0) {
                adapter.setNewData(UserCenterItemModel.getDefaultEntrance());
            }
        }
    }

    /**
     * Uses the image view's tag as a record of the last avatar url loaded. It stores the new url
     * as a side effect, so a second call with the same info returns false. If avatar is null,
     * equals never matches, so it returns true on every call.
     */
    public boolean isAvatarChanged(UserInfo userInfo) {
        Object avatar = viewHolder.ivUserCover.getTag();
        if (avatar != null && avatar instanceof String) {
            String avatarString = (String) avatar;
            if (avatarString.equals(userInfo.avatar)) {
                return false;
            }
        }
        viewHolder.ivUserCover.setTag(userInfo.avatar);
        return true;
    }

    /**
     * 绑定用户信息
     */
    protected void bindUserInfo(UserInfo data) {
        // Null info is ignored, which covers the logged-out case where the cache may be empty.
        if (data == null) return;
        if (isAvatarChanged(data)) {
            // The image is reloaded only when the url differs from the one recorded in the tag, so
            // rebinding the same info does not reload the avatar.
            ImageLoaderHelper.get().load(viewHolder.ivUserCover, data.avatar);
        }

        // Copies avatar, nickname, gender and invite code into PrefernceUtils under numeric keys,
        // which other code can read.
        PrefernceUtils.putString(14, data.avatar);
        PrefernceUtils.putString(13, data.nickname);
        PrefernceUtils.putString(15, data.gender);
        PrefernceUtils.putString(13, data.nickname);
        PrefernceUtils.putString(18, data.invite_code);

        viewHolder.userId.setText(ObjectUtils.toStringOrEmpty(App.getFormattedString(R.string.user_id_1, App.getUid())));
        // This text replaces the one set just above, so the label that stays visible is 邀请码
        // followed by the uid.
        viewHolder.userId.setText(MessageFormat.format("邀请码: {0}", data.uid));
        // A new listener is set on each bind, so tapping the uid area copies the uid from the most
        // recent data.
        viewHolder.flUid.setOnClickListener(view -> onInviteCodeClick(data, view));

        // With empty text the membership banner and its background become INVISIBLE, keeping their
        // space; any text makes both visible.
        viewHolder.recharge_member_layout.setVisibility(TextUtils.isEmpty(data.text) ? View.INVISIBLE : View.VISIBLE);
        viewHolder.recharge_member_bg.setVisibility(TextUtils.isEmpty(data.text) ? View.INVISIBLE : View.VISIBLE);
        viewHolder.recharge_member_text.setText(StringUtils.toDisplayText(data.text));
        viewHolder.userNickName.setText(ObjectUtils.toStringOrEmpty(data.nickname));

        // Only 0 takes the plain branch. 1, 2 and 3 map to month, quarter and year labels. Any
        // other value, for example 5, still gets the VIP icon, colour, expiry date and renew
        // button, but with the 普通用户 label.
        int vipType = data.vip_type;
        String typeText;
        if (vipType == 0) {
            typeText = "普通用户";
            Drawable drawable = App.getDrawableRes(R.mipmap.user_center_no_vip);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.membership_type.setCompoundDrawables(drawable, null, null, null);
            viewHolder.membership_type.setTextColor(App.getColorRes(R.color.color_A6AFBD));
            viewHolder.membership_expiration_date_text.setVisibility(View.INVISIBLE);
            viewHolder.recharge_member_button.setText("立即开通");
        } else {
            if (vipType == 1) {
                typeText = "月会员";
            } else if (vipType == 2) {
                typeText = "季会员";
            } else if (vipType == 3) {
                typeText = "年会员";
            } else {
                typeText = "普通用户";
            }
            viewHolder.membership_expiration_date_text.setVisibility(View.VISIBLE);
            viewHolder.membership_expiration_date_text.setText(DateUtils.format("yyyy-MM-dd", data.end_time) + "到期");
            Drawable drawable = App.getDrawableRes(R.mipmap.user_center_vip);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.membership_type.setCompoundDrawables(drawable, null, null, null);
            viewHolder.membership_type.setTextColor(App.getColorRes(R.color.color_78541C));
            viewHolder.recharge_member_button.setText("立即续费");
        }

        viewHolder.membership_type.setText(typeText);
        // unread_msg is a string parsed with 0 as the default argument. Only a count above 0 shows
        // the badge, and it becomes INVISIBLE otherwise.
        int unreadMsgCount = BaseDataParse.parseInt(data.unread_msg, 0);
        if (unreadMsgCount > 0) {
            viewHolder.unread_msg.setVisibility(View.VISIBLE);
            viewHolder.unread_msg.setText(String.valueOf(unreadMsgCount));
        } else {
            viewHolder.unread_msg.setVisibility(View.INVISIBLE);
        }
        LoginHelper.saveUserInfo(data);
        // Must run before refreshCoinViews, which sets the ticker text without ticking unless the
        // gain animation started here runs.
        updateCoinAnimation(data);
        // Runs after updateCoinAnimation, so it can see whether an animation was just started.
        refreshCoinViews();
    }

    private void onInviteCodeClick(UserInfo data, View view) {
        copyInviteCode(data);
    }

    private void updateCoinAnimation(UserInfo data) {
        // USER_OLD_SCORE holds the score last shown as the baseline. The gain is the new score
        // minus this value.
        String oldScoreText = SP2Util.getString("USER_OLD_SCORE");
        long userOldScore = BaseDataParse.parseLong(oldScoreText);
        if (!TextUtils.isEmpty(oldScoreText) && userOldScore >= 0) {
            long score = BaseDataParse.parseLong(data.score);
            long gold = score - userOldScore;
            // Trace: stored 120 and new 150 while visible gives a gain of 30. The baseline becomes
            // 150, the toast shows 30, and the animation starts. A stored 0, a drop or an
            // unchanged score, or a hidden page, all fall to the silent branch below.
            if (userOldScore > 0 && gold > 0 && isVisibleToUser) {
                //表示完成了任务，有增加
                SP2Util.putString("USER_OLD_SCORE", data.score);
                tvAnToastValue.setText(String.valueOf(gold));
                if (animationHelper != null) {
                    animationHelper.start();
                }
            } else {
                // While an animation runs, the baseline and ticker are left alone. Otherwise the
                // new score becomes the baseline and the ticker jumps to it without ticking.
                if (animationHelper != null && animationHelper.isRunning()) return;
                SP2Util.putString("USER_OLD_SCORE", data.score);
                viewHolder.userTodayCoin.setText(data.score, false);
            }
        } else {
            // With no usable stored baseline, for example on first launch, the current score
            // simply becomes the baseline unless an animation is running.
            if (animationHelper != null && animationHelper.isRunning()) return;
            SP2Util.putString("USER_OLD_SCORE", data.score);
            viewHolder.userTodayCoin.setText(data.score, false);
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent netEvent) {
        // Logged-out users do not refresh on network events. For others the request is still
        // subject to the 1000 ms throttle.
        if (App.isLoggedIn()) {
            requestUserInfo();
        }
    }

    @Subscribe
    public void onRefreshUserMessageBadgeEvent(RefreshUserMessageBadgeEvent event) {
        if (event != null && event.userInfo == null) {
            // nothing to handle
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from a started activity triggers a refresh; any other result is
        // ignored.
        if (resultCode == 1) {
            requestUserInfo();
        }
    }

    private void openIncomeDetail(boolean isRedPacket) {
        UMUtils.onEvent("user_income");
        Bundle bundle = new Bundle();
        // isRedPacket picks the change page; otherwise the wallet page is opened.
        bundle.putString("url", NetWorkConfig.buildRecordUrl(isRedPacket ? "/user/change" : "/html/vue/myWallet/index.html"));
        openFragment(WebViewFragment.class, true, bundle);
    }

    private void openInviteFriendsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.buildRecordUrl("/html/vue/yqhy/index.html"));
        openFragment(WebViewFragment.class, true, bundle);
    }

    private void openInviteLists() {
        UMUtils.onEvent("user_income");
        Bundle bundle = new Bundle();
        // Unlike the other web pages here, this one also passes a title from the my_invite_lists
        // string.
        bundle.putString("title", App.getFormattedString(R.string.my_invite_lists));
        bundle.putString("url", NetWorkConfig.buildRecordUrl("/invite/lists"));
        openFragment(WebViewFragment.class, true, bundle);
    }

    @Subscribe
    public void onInitUserDataEvent(RefreshCompleteUserInfoEvent event) {
        // Rebinds from the cached App.getUserInfo only while visible. A hidden page picks up the
        // change when it is shown again.
        if (isVisibleToUser) {
            bindUserInfo(App.getUserInfo());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility is derived from hidden here. After onPause cleared pageReady, showing the
        // page again while logged in rebinds the header and reloads the list.
        isVisibleToUser = !hidden;
        if (App.isLoggedIn() && isVisibleToUser) {
            // At first creation pageReady is already true, because onActivityCreated bound and
            // requested once, so the data is not loaded twice.
            if (!pageReady) {
                bindUserInfo(App.getUserInfo());
                requestUserEntrance();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears isVisibleToUser, so after a pause this branch only runs if
        // setVisibleToUser or onHiddenChanged set it back to true before resume.
        if (isVisibleToUser) {
            bindUserInfo(App.getUserInfo());
            requestUserEntrance();
        }
    }

    /**
     * External setter for the visibility flag. It changes no views itself, but decides what
     * onResume and the coin animation do next.
     */
    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both flags makes the next onHiddenChanged(false) rebind and reload, and stops
        // event-driven rebinds until the page is shown again.
        pageReady = false;
        isVisibleToUser = false;
    }

    /**
     * Holds the views of the list header, not of the fragment layout. Field names match the ones
     * the binding class writes and clears.
     */
    static class ViewHolder {

        @BindView(R.id.user_id)
        RoundTextView userId;
        @BindView(R.id.iv_user_cover)
        CircleImageView ivUserCover;
        @BindView(R.id.user_nick_name)
        TextView userNickName;
        @BindView(R.id.user_today_coin)
        TickerView userTodayCoin;
        @BindView(R.id.user_coin_title)
        TextView user_coin_title;
        @BindView(R.id.user_today_coin_title)
        TextView user_today_coin_title;
        @BindView(R.id.income_detail_layout)
        LinearLayout incomeDetailLayout;
        @BindView(R.id.user_money_detail)
        LinearLayout userMoneyDetail;
        @BindView(R.id.fl_uid)
        FrameLayout flUid;
        @BindView(R.id.user_money_layout)
        View user_money_layout;
        @BindView(R.id.user_coin)
        TextView userCoin;
        @BindView(R.id.user_setting)
        View user_setting;
        @BindView(R.id.user_message)
        View user_message;
        @BindView(R.id.recharge_member_text)
        TextView recharge_member_text;
        @BindView(R.id.recharge_member_layout)
        View recharge_member_layout;
        @BindView(R.id.recharge_member_bg)
        View recharge_member_bg;
        @BindView(R.id.recharge_member_button)
        TextView recharge_member_button;
        @BindView(R.id.membership_expiration_date_text)
        TextView membership_expiration_date_text;
        @BindView(R.id.membership_type)
        TextView membership_type;
        @BindView(R.id.unread_msg)
        TextView unread_msg;

        ViewHolder(View view) {
            // Fills the fields above by looking each id up in the given header view; a missing id
            // makes the lookup throw.
            ButterKnife.bind(this, view);
        }
    }
}
