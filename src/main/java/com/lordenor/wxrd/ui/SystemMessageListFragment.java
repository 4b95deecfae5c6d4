/*
 * Shows a paged list of system notices in a pull-to-refresh list inside a FrameView that switches
 * between progress, empty, error and content states. Page 1 is requested when the activity is
 * created, when the empty view is tapped and on pull-down; pull-up asks for page + 1, but only
 * once an adapter exists. onNoticesLoaded creates the adapter on the first non-empty result, then
 * replaces or appends items and moves the shared page counter. onNoticesLoadFailed picks one of
 * three retry routes from the network state, the error code and whether rows are already shown.
 * The title menu asks for confirmation, then clears all messages on the server and empties the
 * adapter locally.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.ListResponseModel;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RxSchedulers;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.list.adapter.SystemMessageAdapter;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.woodys.core.control.logcat.Logcat;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListFragment extends MyFragment
        implements View.OnClickListener, OnTitleMenuSelectListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    @BindView(R.id.lv_list)
    PullToRefreshListView mListview;
    @BindView(R.id.fv_frame)
    FrameView mFrameView;

    /**
     * Stays null until the first non-empty page arrives, and several branches read null as
     * "nothing loaded yet".
     */
    private SystemMessageAdapter messageAdapter;
    /**
     * Last page appended successfully. It starts at 1 and every refresh that lists notices resets
     * it to 1; pull-up asks for page + 1, so with page 2 the request is for page 3.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
        // Binding must happen here, because onActivityCreated uses both views straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH turns on pull-down and pull-up, and both directions are handled by this fragment as
        // the refresh listener.
        this.mListview.setMode(PullToRefreshBase.Mode.BOTH);
        this.mListview.setOnRefreshListener(this);
        this.mListview.getRefreshableView().setDividerHeight(0);
        // A tap on the FrameView's empty view reaches onClick, which reloads page 1.
        this.mFrameView.setEmptyListener(this);
        this.mFrameView.setProgressShown(true);
        page = 1;
        loadNotices(true, 1);
    }

    /**
     * Sets the drawable and text on every call, so it works from any branch that needs the empty
     * state.
     */
    private void showEmptyView() {
        this.mFrameView.setEmptyShown(true);
        Drawable drawable = App.getAppResources().getDrawable(R.drawable.ic_default_empty);
        this.mFrameView.setEmptyDrawable(drawable);
        this.mFrameView.setEmptyInfo(R.string.no_systemt_notice);
    }

    /**
     * Sends the page and the current time in whole seconds (milliseconds / 1000). The same
     * isRefresh and pageNum are captured for both callbacks, so a retry repeats exactly the
     * request that failed.
     */
    private void loadNotices(boolean isRefresh, int pageNum) {
        ApiClient.Companion.getApiService().systemNoticeList(pageNum, System.currentTimeMillis() / 1000)
                .compose(RxSchedulers.io_main())
                .subscribe(model -> onNoticesLoaded(isRefresh, model),
                        e -> onNoticesLoadFailed(isRefresh, pageNum, e));
    }

    private void onNoticesLoaded(boolean isRefresh, ListResponseModel model) throws Exception {
        // The response can arrive after the fragment has left its activity; the method then
        // returns without touching views.
        if (getActivity() == null) {
            return;
        }

        List list = (List) model.getItems();
        if (!ListUtils.isEmpty(list)) {
            // The items are copied into a new list, so the adapter holds its own list rather than
            // the model's.
            final List dataList = new ArrayList<>();
            dataList.addAll(list);

            // The first non-empty result builds the adapter whatever isRefresh is, and page keeps
            // the value it already had, 1.
            if (this.messageAdapter == null) {
                this.messageAdapter = new SystemMessageAdapter(getActivity(), dataList);
                this.mListview.setAdapter(this.messageAdapter);
            } else {
                /**
                 *把数据添加进去
                 */
                if (isRefresh) {
                    // Example: after pages 1 and 2 have loaded, page is 2; a pull-down with rows
                    // puts it back to 1 and replaces the rows.
                    page = 1;
                    this.messageAdapter.setItems(dataList);
                } else {
                    // page rises only after rows have really been appended, so an empty or failed
                    // pull-up leaves it alone and the next pull-up asks for the same number again.
                    page++;
                    this.messageAdapter.addItems(dataList);
                }
            }

            if (this.messageAdapter.isEmpty()) {
                showEmptyView();
            }

            // The footer follows the server's hasNext flag for the page just loaded.
            this.mListview.setFooterShown(model.hasNext());
            // onRefreshComplete runs on every success and failure path, so the pull header or
            // footer never stays spinning.
            this.mListview.onRefreshComplete();
            this.mFrameView.setContainerShown(true);
        } else {
            // An empty answer shows the empty view on a refresh or when no rows are shown.
            // Otherwise the existing rows stay and the footer is hidden as the end of the list.
            if (isRefresh || this.messageAdapter == null || this.messageAdapter.isEmpty()) {
                showEmptyView();
            } else {
                mListview.setFooterShown(false);
            }
            this.mListview.onRefreshComplete();
        }
    }

    private void onNoticesLoadFailed(boolean isRefresh, int pageNum, Throwable e) throws Exception {
        if (getActivity() == null) {
            return;
        }

        mListview.onRefreshComplete();
        // The checks run in order: no network comes first, then the 200001 code, then whether any
        // rows are on screen.
        if (!RxHttp.checkNetWork()) {
            // 显示网络异常
            mFrameView.setRepeatRunnable(() -> retryNetworkLoad(isRefresh, pageNum));
        } else if (e instanceof ApiError && ((ApiError) e).getCode() == 200001) {
            // 显示的空布局
            showEmptyView();
        } else if (messageAdapter == null || messageAdapter.isEmpty()) {
            // 显示加载失败
            mFrameView.setRepeatRunnable(() -> retryEmptyLoad(isRefresh, pageNum));
        } else {
            // 脚部显示加载更多失败
            mListview.setFooterTryListener(() -> retryFooterLoad(isRefresh, pageNum));
        }
    }

    /**
     * Re-issues the failed request with the same refresh flag and page; retryEmptyLoad and
     * retryFooterLoad below do the same from the other two error views.
     */
    private void retryNetworkLoad(boolean isRefresh, int pageNum) {
        // 网络异常重试
        loadNotices(isRefresh, pageNum);
    }

    private void retryEmptyLoad(boolean isRefresh, int pageNum) {
        // 列表加载重试
        loadNotices(isRefresh, pageNum);
    }

    private void retryFooterLoad(boolean isRefresh, int pageNum) {
        // 加载更多失败重试
        loadNotices(isRefresh, pageNum);
    }

    @Override
    public void onClick(View v) {
        // Only the empty container id reacts. It shows progress and restarts from page 1.
        if (v.getId() == R.id.empty_container) {
            // 显示加载进度
            this.mFrameView.setProgressShown(true);
            page = 1;
            loadNotices(true, 1);
        }
    }

    @Override
    public void onTitleMenuSelected(View view) {
        if (getActivity() == null) {
            return;
        }

        // With no rows shown, the menu tap does nothing.
        if (this.messageAdapter != null && !this.messageAdapter.isEmpty()) {
            // The OK action receives the tapped snack bar view as v. confirmClearMessage still
            // uses the title view for the later prompts.
            new SnackBar(getActivity(),
                    App.getResString(R.string.clear_message_tip),
                    App.getResString(com.lxj.xpopup.R.string.ok),
                    (v) -> confirmClearMessage(view, v))
                    .show();
        }
    }

    private void confirmClearMessage(View view, View v) {
        // The check is repeated because the list may have changed between showing the snack bar
        // and tapping OK.
        if (this.messageAdapter != null && !this.messageAdapter.isEmpty()) {
            // This request sends the time in milliseconds, while the list request sends seconds.
            ApiClient.Companion.getApiService().clearMessage("system", System.currentTimeMillis())
                    .compose(RxSchedulers.io_main())
                    .subscribe(result -> onClearSucceeded(view, result),
                            e -> onClearFailed(view, e));
        }
    }

    /**
     * Items are cleared locally without reloading. The view given to onTitleMenuSelected must be a
     * ViewGroup because of the cast below.
     */
    private void onClearSucceeded(View view, RESTResult result) throws Exception {
        // Rows are dropped locally and page is left unchanged; the next pull-down resets it to 1.
        messageAdapter.clearItems();
        messageAdapter.notifyDataSetChanged();
        mFrameView.setEmptyShown(true);
        mListview.setFooterShown(false);

        // 通知刷新用户信息
        BusProvider.post(new RefreshUserInfoEvent());
        PromptUtils.showMessage(getActivity(), App.getResString(R.string.clear_message_complete), (ViewGroup) view);
    }

    private void onClearFailed(View view, Throwable e) throws Exception {
        // On failure the rows stay as they were; the error is logged and a message is shown.
        Logcat.error(e, "clearMessage");
        PromptUtils.showMessage(getActivity(), App.getResString(R.string.clear_message_fail), (ViewGroup) view);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Pull-up does nothing until some page has created the adapter.
        if (this.messageAdapter != null) {
            loadNotices(false, page + 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Pull-down always asks for page 1; page itself only becomes 1 if that answer has rows.
        loadNotices(true, 1);
    }
}
