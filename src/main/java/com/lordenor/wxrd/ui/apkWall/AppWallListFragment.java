/*
 * Shows the app-wall task list and refreshes it on every resume. Tasks are fetched for
 * MiitHelper.oaid, and tasks with status "0" whose package is already installed are dropped and
 * those packages reported back. FrameView switches from progress to content or empty. Tapping a
 * row, or the adapter's own callback, dismisses any open InstallAppDialog and runs
 * showInstallDialog through RunUtils. The dialog's reward callback removes the task's row and
 * posts an AppWallWelfareNotify event. setHeaderViewPager must be called before onActivityCreated
 * for the list to become the header's scrollable container.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.bean.AppWallListObject;
import com.lordenor.wxrd.event.AppWallWelfareNotify;
import com.lordenor.wxrd.list.adapter.AppWallAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.HeaderScrollHelper;
import com.lordenor.wxrd.widget.HeaderViewPager;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * 应用任务（非安装已有应用）
 */
public class AppWallListFragment extends MyFragment implements HeaderScrollHelper.ScrollableContainer {

	/**
	 * Set only through setHeaderViewPager and may be null; the null checks then skip registering
	 * this fragment as the scrollable container.
	 */
	HeaderViewPager headerViewPager;

	@BindView(R.id.lv_list) ListView mListView;
	@BindView(R.id.fv_frame) FrameView frameView;

	private AppWallAdapter adapter;

	private InstallAppDialog installDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

		View view = inflater.inflate(R.layout.fragment_app_wall_list, container, false);

		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (headerViewPager != null ) {
			headerViewPager.setCurrentScrollableContainer(this);
		}

		// The adapter starts empty; both its callback and the row click go to dismissAndInstall,
		// so either way replaces any dialog already open.
		adapter = new AppWallAdapter(getContext(), new ArrayList<>(), (pos, info)-> dismissAndInstall(pos, info));
		mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id)-> handleItemClick(parent, view, position, id));
		mListView.setAdapter(adapter);

		frameView.setEmptyInfo("今日任务已抢光，明天再来～");
		// Progress stays visible until showList or showError switches to content or to the empty
		// message.
		frameView.setProgressShown(true);
	}

	private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppWallAppInfo info = adapter.getItem(position);
		dismissAndInstall(position, info);
		SensorParam.create().put("task_type_sec", "积分墙")
				.put("task_name", "试玩列表-任务点击")
				.put("utm_source", info.id)
				.track("task_click");
	}

	/**
	 * Dismissing first leaves installDialog holding only the newest dialog, which
	 * showInstallDialog assigns.
	 */
	private void dismissAndInstall(int position, AppWallAppInfo info) {
		if (installDialog != null) {
			installDialog.dismiss();
		}
		RunUtils.run(()-> showInstallDialog(info));
	}

	private void showInstallDialog(AppWallAppInfo info) {
		info.tag = "1";
		installDialog = new InstallAppDialog(getActivity(), false, info, ()-> onTaskRewarded(info));
		installDialog.show();
	}

	/**
	 * Removes the dialog's task row, looked up by id (the list may have been reloaded since the
	 * dialog was opened), then notifies listeners that a reward was granted.
	 */
	private void onTaskRewarded(AppWallAppInfo info) {
		for (int pos = 0; pos < adapter.getCount(); pos++) {
			if (TextUtils.equals(info.id, adapter.getItem(pos).id)) {
				adapter.removeItem(pos);
				break;
			}
		}
		BusProvider.post(new AppWallWelfareNotify());
	}

	private void loadAppWallList() {
		// The subscription is added to the inherited compositeDisposable; the response is parsed
		// and filtered before showList receives it.
		compositeDisposable.add(ApiClient.Companion.getApiService().wall_list(MiitHelper.oaid)
				.compose(RxSchedulers.io_main())
				.map(this::parseWallList)
				.subscribe(this::showList, this::showError));
	}

	/**
	 * An empty items.list becomes an empty list, which showList turns into the empty state; items
	 * itself is expected to be non-null.
	 */
	private ArrayList parseWallList(final BaseResponseModel<AppWallListObject> model) throws Exception {
		final AppWallListObject items = model.getItems();
		return !ListUtils.isEmpty(items.list) ? filterInstalledApps(items.list) : new ArrayList();
	}

	private void showList(ArrayList list) throws Exception {
		if (!ListUtils.isEmpty(list)) {
			// This second pass only finds tasks whose package became installed after the pass in
			// parseWallList, so only those are reported again.
			list = filterInstalledApps(list);
			adapter.setItems(list);
			frameView.setContainerShown(true);
			// Registers the list as the header's scroll target again once it has content.
			if (headerViewPager != null ) {
				headerViewPager.setCurrentScrollableContainer(this);
			}
		} else {
			frameView.setEmptyShown(true);
		}
	}

	private void showError(Throwable ex) throws Exception {
		// A failed request shows the same empty message as an empty list.
		frameView.setEmptyShown(true);
		Logger.e(ex, "initData");
	}

	// Drops tasks whose app is already installed and reports those packages
	private ArrayList<AppWallAppInfo> filterInstalledApps(ArrayList<AppWallAppInfo> appList) {
		ArrayList installedAppList = new ArrayList();
		for (int i = 0; i < appList.size(); i++) {
			AppWallAppInfo info = appList.get(i);
			// Only tasks with task_status "0" are checked; an installed app whose task has any
			// other status stays listed.
			if ("0".equals(info.task_status)
					&& PackageUtils.isPackageInstalled(info.app_package)) {
				installedAppList.add(info.app_package);
				appList.remove(info);
				// Removing shifts later items left, so the index steps back to recheck the same
				// slot: for [A, B] with A installed, A goes at i=0 and B, now at 0, is checked
				// next.
				i--;
			}
		}
		if (!ListUtils.isEmpty(installedAppList)) {
			// All installed package names go out as one JSON array with the oaid; success does
			// nothing and failure is only logged.
			compositeDisposable.add(ApiClient.Companion.getApiService().app_wall_installed_report(JsonUtils.toJson(installedAppList),MiitHelper.oaid)
					.compose(RxSchedulers.io_main())
					.subscribe(AppWallListFragment::onInstalledReportSuccess,
							AppWallListFragment::logError));
		}
		return appList;
	}

	private static void onInstalledReportSuccess(BaseResponseModel model) throws Exception {

	}

	private static void logError(Throwable ex) throws Exception {
		Logger.e(ex, "initData");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so apps installed while the fragment was paused drop out of the
		// list.
		loadAppWallList();

		if (installDialog != null) {
			// The last dialog created gets refresh() on each resume, even if it has since been
			// dismissed, because installDialog is never cleared.
			installDialog.refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setHeaderViewPager(HeaderViewPager header){
		this.headerViewPager = header;
	}

	/**
	 * The ListView is what the header pager receives as this container's scrollable view.
	 */
	@Override public View getScrollableView() {
		return mListView;
	}
}
