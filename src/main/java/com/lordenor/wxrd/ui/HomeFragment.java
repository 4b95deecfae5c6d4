/*
 * Shows the home screen: a header with an image banner, a scrolling text marquee and a
 * pending-order badge, above a paged task list with pull-to-refresh and load-more. onCreateView
 * binds the fragment views, and onActivityCreated relies on that to build the adapter, inflate and
 * bind the header, and start two independent requests. loadTopData fills the header and badge,
 * while loadList fetches task pages. Refresh calls loadList(true) and the adapter's load-more
 * callback calls loadList(false). Both share pageIndex, which handleListError steps back when a
 * later page fails.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sunfusheng.glideimageview.GlideImageView;
import com.superluo.textbannerlibrary.TextBannerView;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.HomeTaskModel;
import com.lordenor.wxrd.bean.HomeTopModel;
import com.lordenor.wxrd.bean.TaskItem;
import com.lordenor.wxrd.list.recycler.HomeAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.lordenor.wxrd.widget.loadmore.CustomLoadMoreView;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends MyFragment implements OperatListener {
	@BindView(R.id.rv_list)
	RecyclerView rvList;

	@BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;

	@BindView(R.id.my_to_do_task_layout)
	FrameLayout my_to_do_task_layout;
	@BindView(R.id.my_to_do_task_num)
	TextView my_to_do_task_num;
	private HomeAdapter adapter;
	/**
	 * Page last requested, starting at 0. A refresh resets it to 0, each load-more raises it by
	 * one, and a failed load-more lowers it again.
	 */
	private int pageIndex = 0;


	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Fills the @BindView fields of this fragment; onActivityCreated runs after this and uses
		// them.
		ButterKnife.bind(this,view);
		return view;
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color_3794f8, R.color.color_3D73DD);
		mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
		adapter = new HomeAdapter(new ArrayList<>());
		adapter.setLoadMoreView(new CustomLoadMoreView());
		// Load-more is tied to rvList so the adapter can trigger loadMore as the list nears its
		// end.
		adapter.setOnLoadMoreListener(this::loadMore, rvList);
		// The header is inflated on its own with no parent, so the bind in onCreateView never saw
		// its views; HeaderViewHolder binds them separately below.
		final View view = View.inflate(getActivity(), R.layout.item_home_header, null);
		adapter.addHeaderView(view);
		// Must be set before any top-data response arrives, because handleTopResponse reads
		// headerHolder.
		headerHolder = new HeaderViewHolder(view);
		headerHolder.mHomeSearch.setOnClickListener(HomeFragment::onSearchClick);
		headerHolder.more_task.setOnClickListener(HomeFragment::onMoreTaskClick);
		rvList.setOnTouchListener(this::onListTouch);
		rvList.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				final TaskItem taskItem = HomeFragment.this.adapter.getItem(position);
				final String title = taskItem.getTitle();
				ToastUtils.showSimpleToast(title);
			}
		});
		rvList.setAdapter(adapter);
		rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The header and first page are requested side by side; neither waits for the other.
		loadTopData();
		loadList(true);
	}

	private void onRefresh(){
		loadList(true);
	}

	private void loadMore(){
		loadList(false);
	}


	private static void onMoreTaskClick(View view) {
		// Opens nothing here; it posts a CheckTapEvent tagged "Center" on the bus for its
		// subscribers to act on.
		BusProvider.post(new CheckTapEvent("Center"));
	}

	private static void onSearchClick(View view) {

	}



	// Swallow list touches while a refresh is running.
	private boolean onListTouch(View v, MotionEvent event) {
		// Returning true consumes the event, so taps and scrolls do nothing until
		// handleListResponse or handleListError calls setRefreshing(false).
		if(mSwipeRefreshLayout.isRefreshing()){
			return true;
		}
		return false;
	}

	private void loadTopData() {
		ApiClient.Companion.getApiService().app_home_top()
				.compose(RxSchedulers.io_main())
				.subscribe(new RxActionSubscriber<>(this::handleTopResponse, HomeFragment::handleTopError));
	}

	private static void handleTopError(@NonNull Throwable throwable) throws Exception {

	}

	private void handleTopResponse(BaseResponseModel<HomeTopModel> response) throws Exception {
		final HomeTopModel data = response.getItems();
		bindBanner(data.getBanner(),headerHolder.mBannerGuideContent);
		headerHolder.mTvBanner.setDatas(data.getMarquee());
		// The badge shows only for a positive count, e.g. 3 shows "3". At 0 it is INVISIBLE, not
		// GONE, so it keeps its layout space.
		my_to_do_task_layout.setVisibility(data.getOrder_num() > 0 ? View.VISIBLE : View.INVISIBLE);
		my_to_do_task_num.setText(String.valueOf(data.getOrder_num()));
	}

	/**
	 * Null until onActivityCreated creates it.
	 */
	private HeaderViewHolder headerHolder;
	/**
	 * Holds the header's views, bound from the header layout inflated in onActivityCreated rather
	 * than from the fragment layout.
	 */
	class HeaderViewHolder{
		@BindView(R.id.fl_action)
		RelativeLayout mFlAction;
		@BindView(R.id.home_search)
		TextView mHomeSearch;
		@BindView(R.id.more_task)
		RelativeLayout more_task;
		@BindView(R.id.banner_guide_content)
		BGABanner mBannerGuideContent;
		@BindView(R.id.tv_banner)
		TextBannerView mTvBanner;

		HeaderViewHolder(View view){
			ButterKnife.bind(this, view);
		}

	}

	/**
	 * A first-page load turns load-more off and resets to page 0; the response or error turns it
	 * back on. A later page turns it on and advances the page first, e.g. 2 becomes 3 before page
	 * 3 is requested.
	 */
	private void loadList(boolean firstPage){
		if(firstPage){
			adapter.setEnableLoadMore(false);
			pageIndex = 0;
		}else{
			adapter.setEnableLoadMore(true);
			pageIndex += 1;
		}
		ApiClient.Companion.getApiService().app_home_list(pageIndex)
				.compose(RxSchedulers.io_main())
				.subscribe(new RxActionSubscriber<>(response -> handleListResponse(firstPage,response), throwable -> handleListError(firstPage,throwable)));
	}

	private void handleListResponse(boolean firstPage, @NonNull BaseResponseModel<HomeTaskModel> response) throws Exception {
		final HomeTaskModel data = response.getItems();
		// Runs for every response, restoring load-more after a first-page load turned it off.
		adapter.setEnableLoadMore(true);
		mSwipeRefreshLayout.setRefreshing(false);
		// A non-empty first page replaces the list. A non-empty later page is appended, then
		// load-more either ends when has_next is 0 or completes so another page can trigger.
		// has_next is checked only for later pages.
		if(!ListUtils.isEmpty(data.list)){
			if(firstPage){
				adapter.setNewData(data.list);
			}else{
				adapter.addData(data.list);
				if(data.has_next==0){
					// firstPage is always false on this branch, so false is what gets passed.
					adapter.loadMoreEnd(firstPage);
				}else {
					adapter.loadMoreComplete();
				}
			}
		}else if(firstPage){
			// An empty first page still replaces the data, clearing items from any earlier load.
			adapter.setNewData(data.list);
		}else{
			adapter.loadMoreEnd(firstPage);
		}
	}

	private void handleListError(boolean firstPage, @NonNull Throwable throwable) throws Exception {
		if(!firstPage){
			// Undoes the increment made in loadList so a retry asks for the same page: if page 3
			// fails, pageIndex returns to 2 and the next load-more requests 3 again.
			pageIndex -= 1;
			adapter.loadMoreFail();
		}
		// After a failed first page the existing items stay as they were; only load-more and the
		// refresh spinner are reset.
		adapter.setEnableLoadMore(true);
		mSwipeRefreshLayout.setRefreshing(false);
	}


	private void bindBanner(List<HomeTopModel.BannerBean> banners, BGABanner banner) {
		// A null or empty list returns early and leaves the banner showing whatever it had.
		if (ListUtils.isEmpty(banners)) {
			return;
		}
		// Autoplay is on only with two or more images, e.g. a single banner stays still.
		if (banners.size() > 1) {
			banner.setAutoPlayAble(true);
		} else {
			banner.setAutoPlayAble(false);
		}
		banner.setData(banners, new ArrayList<>());
		// The adapter draws each item's image and the delegate handles taps; both are set again on
		// every call.
		banner.setAdapter((BGABanner.Adapter<GlideImageView, HomeTopModel.BannerBean>) HomeFragment::loadBannerImage);
		banner.setDelegate((BGABanner.Delegate<GlideImageView, HomeTopModel.BannerBean>) this::onBannerClick);
	}

	private static void loadBannerImage(BGABanner bgaBanner, GlideImageView img, HomeTopModel.BannerBean bannerBean, int position) {
		// Items with no image URL are skipped, and the view keeps whatever it last showed.
		if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getImg())) {
			img.load(bannerBean.getImg(), R.drawable.img_default);
		}
	}

	private void onBannerClick(BGABanner bgaBanner, GlideImageView imageView, HomeTopModel.BannerBean banner, int position) {
		// Any exception from reading the jump data or starting the activity is printed and
		// swallowed, so a bad banner tap cannot crash the screen.
		try {
			if (banner == null || banner.getJump_data() == null) {
				return;
			}
			final HomeTopModel.BannerBean.JumpDataBean jumpData = banner.getJump_data();
			final int type = jumpData.getType();
			// Type 0 opens the task web view; every other type opens the same URL in the ad web
			// view.
			if (type == 0) {
				MoreActivity.startWebViewWithTask(getActivity(), jumpData.getUrl(),null,null,null,null,"0");
				return;
			}
			MoreActivity.startWebAd(getActivity(), jumpData.getUrl(),null,null,null,"0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override public void operate(int id, @NonNull Bundle args) {
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
	}
}
