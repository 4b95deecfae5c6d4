/*
 * Shows the reward-wall task list fetched from the server, and reloads it on every resume and
 * whenever an AppWallWelfareNotify event is delivered. onActivityCreated wires the list view, the
 * adapter and the FrameView, so every later load fills the adapter and switches the frame between
 * its content and empty states. A row tap, or the adapter's own click callback, first closes any
 * open install dialog and then runs openTask. openTask either shows a toast for a finished task,
 * records and launches an installed app, or opens an InstallAppDialog. The app recorded with
 * AppWallAppUseRecordHelper is cleared again in onDestroy.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxSchedulers;

import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.bean.AppWallListObject;
import com.lordenor.wxrd.event.AppWallWelFareNotice;
import com.lordenor.wxrd.event.AppWallWelfareNotify;
import com.lordenor.wxrd.list.adapter.InstalledWallAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.HeaderScrollHelper;
import com.lordenor.wxrd.widget.HeaderViewPager;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * @Package com.lordenor.wxrd.ui.apkWall
 * @Description: 积分墙应用列表
 */
public class InstalledListFragment extends MyFragment implements HeaderScrollHelper.ScrollableContainer {

    @BindView(R.id.lv_list)
    ListView mListView;
    @BindView(R.id.fv_frame)
    FrameView frameView;
    /**
     * Created in onActivityCreated with an empty list. Its first callback reloads the whole list
     * and ignores the position. Its second callback opens the task at the given position.
     */
    private InstalledWallAdapter adapter;

    /**
     * Holds the last install dialog shown, so that a later tap can dismiss it and onResume can
     * refresh it.
     */
    private InstallAppDialog installDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installed_wall_list,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No transcript scrolling: a reload keeps the user's place in the list.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        // headerViewPager is set only through setHeaderViewPager, and that call must come before
        // this point for the header to track this list.
        if (headerViewPager != null) {
            headerViewPager.setCurrentScrollableContainer(this);
        }
        adapter = new InstalledWallAdapter(getContext(), new ArrayList<AppWallAppInfo>(),
                position -> InstalledListFragment.this.reloadList(position),
                position -> {
                    InstalledListFragment.this.handleTaskClick(position);
                }) ;
        mListView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(parent, view, position, id));
        mListView.setAdapter(adapter);
        frameView.setEmptyInfo("暂无可签到的任务呦～");
        // The progress view stays up until the first load result switches the frame to the
        // container or to the empty state.
        frameView.setProgressShown(true);
    }

    /**
     * The position is ignored, so any reload request from the adapter fetches the full list again.
     */
    private void reloadList(Integer position) {
        loadWelfareList();
    }

    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleTaskClick(position);
    }

    /**
     * An open dialog is dismissed before the new task is handled, so a tap on another row does not
     * leave the old item's dialog on screen.
     */
    private void handleTaskClick(int position) {
        if (installDialog != null){
            installDialog.dismiss();
        }
        RunUtils.run(() -> {
            InstalledListFragment.this.openTask(position);
        });
    }

    private void openTask(int position) {
        AppWallAppInfo item = adapter.getItem(position);
        // The tag is set to "2" on every tap, before the status checks, so finished tasks get it
        // too.
        item.tag = "2";
        if ("4".equals(item.task_status)) {
            ToastUtils.showToast("明日再来领奖励哟~");
        } else if ("3".equals(item.task_status)) {
            ToastUtils.showToast("奖励已领取~");
        } else {
            // Any status other than "3" or "4" reaches this branch. An installed app is recorded
            // and launched; otherwise an install dialog opens, and its callback refreshes only
            // this row.
            if (PackageUtils.isPackageInstalled(item.app_package)) {
                SensorParam.create().put("task_type_sec", "积分墙").put("task_name", "打开试玩").put("utm_source", item.id).track("task_click");
                AppWallAppUseRecordHelper.getInstance().setAppInfo(item);
                PackageUtils.launchApp(item.app_package);
            } else {
                installDialog = new InstallAppDialog(getActivity(), true, item, new Action0() {
                    @Override
                    public void call() {
                        adapter.refreshItem(position);
                    }
                });
                installDialog.show();
            }
        }
        // The generic click event is tracked for every status, including the two toast-only cases.
        SensorParam.create().put("task_type_sec", "积分墙").put("task_name", "福利列表-任务点击").put("utm_source", item.id).track("task_click");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh request, so task statuses changed while the fragment was
        // paused, for example after a launched app returns, show up in the list.
        loadWelfareList();
        if (installDialog != null) {
            installDialog.refresh();
        }
    }


    private void loadWelfareList() {
        // The subscription goes into compositeDisposable. A resume and a bus event can each start
        // a request, and whichever result arrives last sets the items.
        compositeDisposable.add(ApiClient.Companion.getApiService().welfare_list(MiitHelper.oaid).compose(RxSchedulers.io_main()).subscribe(
                it -> onWelfareLoaded(it)
                ,
                error -> onWelfareLoadError(error)
                ));
    }

    private void onWelfareLoaded(BaseResponseModel baseResponseModel) throws Exception {
        // The cast assumes getItems returns an AppWallListObject; any other type throws a
        // ClassCastException here.
        AppWallListObject appWallListObject = (AppWallListObject) baseResponseModel.getItems();
        // A non-empty list replaces the adapter items and posts the notice flag. An empty list
        // only shows the empty state, and the previous items stay in the adapter.
        if (!ListUtils.isEmpty(appWallListObject.list)){
            adapter.setItems(appWallListObject.list);
            frameView.setContainerShown(true);
            BusProvider.post(new AppWallWelFareNotice(appWallListObject.haveWelfareNotice()));
        } else {
            frameView.setEmptyShown(true);
        }

    }

    /**
     * Any load failure shows the empty state, whatever the adapter still holds, and logs the error
     * under the "initData" tag.
     */
    private void onWelfareLoadError(Throwable error) throws Exception {
        frameView.setEmptyShown(true);
        Logger.e(error,"initData");
    }

    HeaderViewPager headerViewPager;
    public void setHeaderViewPager(HeaderViewPager headerViewPager){
        this.headerViewPager = headerViewPager;
    }


    @Subscribe
    public void onAppWallWelfareNotify(AppWallWelfareNotify notify) {
        loadWelfareList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the recorded app so the helper keeps no item from this list after the fragment is
        // gone.
        AppWallAppUseRecordHelper.getInstance().setAppInfo(null);
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }
}
