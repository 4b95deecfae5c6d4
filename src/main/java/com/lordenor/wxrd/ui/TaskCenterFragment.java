/*
 * Shows a paged task list in a RecyclerView under a SwipeRefreshLayout, with a row of sort tabs
 * and a row of task-type tabs. Tapping a tab changes only its selected state and the price arrows;
 * the requests never read them. A swipe-down calls loadTasks(true), which resets page to 0. The
 * adapter's load-more hook calls loadTasks(false), which moves page forward before requesting.
 * onTasksLoaded replaces or appends data and tells the adapter whether more pages follow, and
 * onTasksLoadFailed steps page back after a failed load-more. Touches on the list are swallowed
 * while a refresh runs.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lordenor.wxrd.bean.HomeTaskModel;
import com.lordenor.wxrd.list.recycler.HomeAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.loadmore.CustomLoadMoreView;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

public class TaskCenterFragment extends MyFragment implements
        OperatListener {
    @BindView(R.id.task_type_text)
    TextView mTaskTypeText;
    @BindView(R.id.all_task_text)
    TextView mAllTaskText;
    @BindView(R.id.easy_task_text)
    TextView mEasyTaskText;
    @BindView(R.id.high_price_task_text)
    TextView mHighPriceTaskText;
    @BindView(R.id.publish_task)
    ImageView mPublishTask;
    @BindView(R.id.price_sort_indicator)
    ImageView mPriceSortIndicator;
    @BindView(R.id.price_sort_text)
    TextView mPriceSortText;
    @BindView(R.id.price_sort_2_indicator)
    ImageView mPriceSort2Indicator;
    @BindView(R.id.price_sort_layout)
    LinearLayout mPriceSortLayout;
    @BindView(R.id.all_task_indicator)
    ImageView mAllTaskIndicator;
    @BindView(R.id.all_task_layout)
    RelativeLayout mAllTaskLayout;
    @BindView(R.id.easy_task_indicator)
    ImageView mEasyTaskIndicator;
    @BindView(R.id.easy_task_layout)
    RelativeLayout mEasyTaskLayout;
    @BindView(R.id.high_price_task_indicator)
    ImageView mHighPriceTaskIndicator;
    @BindView(R.id.high_price_task_layout)
    RelativeLayout mHighPriceTaskLayout;
    @BindView(R.id.task_type_indicator)
    View mTaskTypeIndicator;
    @BindView(R.id.time_sort_text)
    TextView mTimeSortText;
    @BindView(R.id.time_sort_layout)
    LinearLayout mTimeSortLayout;
    @BindView(R.id.time_sort_indicator)
    View mTimeSortIndicator;
    @BindView(R.id.composite_sort_text)
    TextView mCompositeSortText;
    @BindView(R.id.composite_sort_indicator)
    View mCompositeSortIndicator;
    @BindView(R.id.heat_rate_sort_text)
    TextView mHeatRateSortText;
    @BindView(R.id.heat_rate_sort_indicator)
    View mHeatRateSortIndicator;
    @BindView(R.id.composite_sort_layout)
    LinearLayout mCompositeSortLayout;
    @BindView(R.id.heat_rate_sort_layout)
    LinearLayout mHeatRateSortLayout;
    @BindView(R.id.task_type_layout)
    LinearLayout mTaskTypeLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created empty in onActivityCreated; loadTasks uses it, so no request may start before then.
     */
    private HomeAdapter adapter;
    /**
     * The page index sent to the server. A refresh sends 0 and each load-more sends one more.
     * Example: after a refresh and two load-mores page is 2; a third attempt makes it 3, and if
     * that fails it goes back to 2.
     */
    private int page = 0;
    /**
     * Means something only while the price tab is selected.
     */
    private boolean priceAscending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_center, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_3794f8, R.color.color_3D73DD);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshTasks);

        adapter = new HomeAdapter(new ArrayList<>());
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more is attached to rvList, and the adapter calls loadMoreTasks when the list nears
        // its end.
        adapter.setOnLoadMoreListener(this::loadMoreTasks, rvList);
        // See shouldBlockTouch: the list ignores touches while the refresh spinner shows.
        rvList.setOnTouchListener(this::shouldBlockTouch);
        // The listener's adapter parameter shadows the field, so the field is reached through
        // TaskCenterFragment.this.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Shows the tapped task's title as a toast.
                ToastUtils.showSimpleToast(TaskCenterFragment.this.adapter.getItem(position).getTitle());
            }
        });
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Calling the click handlers directly selects the composite sort and all-tasks tabs as
        // defaults before the first load.
        onTaskSortClick(mCompositeSortLayout);
        on_task_type_click(mAllTaskLayout);
        loadTasks(true);
    }

    @OnClick(R.id.publish_task)
    public void onViewClicked() {
        // Opens the task-publishing web page from NetWorkConfig.
        WebViewFragment.openFromJson(getActivity(), NetWorkConfig.TASK_PAGE_URL);
    }

    @Override
    public void operate(int action, Bundle args) {
    }

    @OnClick({R.id.price_sort_layout, R.id.time_sort_layout, R.id.composite_sort_layout, R.id.heat_rate_sort_layout, R.id.task_type_layout})
    public void onTaskSortClick(View view) {
        switch (view.getId()) {
            // isSelected() still reports the state from before this tap, because the loop below
            // runs later. A tap from another tab sets ascending, and each repeat tap flips it:
            // true, false, true.
            case R.id.price_sort_layout:
                // A second tap on the price tab turns its order round.
                priceAscending = !mPriceSortLayout.isSelected() || !priceAscending;
                break;
            case R.id.time_sort_layout:
                break;
            case R.id.composite_sort_layout:
                break;
            case R.id.heat_rate_sort_layout:
                break;
            case R.id.task_type_layout:
                break;
        }
        // The tapped tab shows as chosen (its text and indicator follow the selected state).
        for (View tab : new View[]{mPriceSortLayout, mTimeSortLayout, mCompositeSortLayout, mHeatRateSortLayout, mTaskTypeLayout}) {
            tab.setSelected(tab == view);
        }
        // With the price tab chosen, exactly one of the two arrows is lit; for any other tab both
        // are off.
        mPriceSortIndicator.setSelected(view == mPriceSortLayout && priceAscending);
        mPriceSort2Indicator.setSelected(view == mPriceSortLayout && !priceAscending);
    }

    @OnClick({R.id.all_task_layout, R.id.easy_task_layout, R.id.high_price_task_layout})
    public void on_task_type_click(View view) {
        switch (view.getId()) {
            case R.id.all_task_layout:
                break;
            case R.id.easy_task_layout:
                break;
            case R.id.high_price_task_layout:
                break;
        }
        // Only one task-type tab is selected at a time.
        for (View tab : new View[]{mAllTaskLayout, mEasyTaskLayout, mHighPriceTaskLayout}) {
            tab.setSelected(tab == view);
        }
    }

    /**
     * 下拉刷新
     */
    private void refreshTasks() {
        loadTasks(true);
    }

    /**
     * 上拉加载更多
     */
    private void loadMoreTasks() {
        loadTasks(false);
    }

    /**
     * 是否阻止touch事件!
     */
    private boolean shouldBlockTouch(View view, MotionEvent event) {
        // Returning true consumes the event, so the list neither scrolls nor takes taps during a
        // refresh.
        if (mSwipeRefreshLayout.isRefreshing()) {
            return true;
        }
        return false;
    }

    private void loadTasks(boolean isRefresh) {
        // A refresh turns load-more off while it runs, so the two cannot overlap, and it starts
        // again from page 0.
        if (isRefresh) {
            adapter.setEnableLoadMore(false);
            page = 0;
        } else {
            // page is advanced before the request; from 0 this asks for page 1.
            adapter.setEnableLoadMore(true);
            page++;
        }

        // RxActionSubscriber wraps the two callbacks and passes each of them isRefresh.
        ApiClient.Companion.getApiService().app_home_list(page)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(model -> onTasksLoaded(isRefresh, model),
                        e -> onTasksLoadFailed(isRefresh, e)));
    }

    private void onTasksLoaded(boolean isRefresh, BaseResponseModel<HomeTaskModel> model) throws Exception {
        HomeTaskModel taskModel = model.getItems();
        // Every success turns load-more back on and stops the spinner, whichever kind of load it
        // was.
        adapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
        if (!ListUtils.isEmpty(taskModel.list)) {
            if (isRefresh) {
                // On a refresh, has_next is not checked; only the load-more branch reads it.
                adapter.setNewData(taskModel.list);
            } else {
                adapter.addData(taskModel.list);
                // has_next equal to 0 ends load-more; isRefresh is false here, so loadMoreEnd
                // receives false.
                if (taskModel.has_next == 0) {
                    adapter.loadMoreEnd(isRefresh);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        } else if (isRefresh) {
            // An empty refresh still calls setNewData, with the empty list, in place of the old
            // rows.
            adapter.setNewData(taskModel.list);
        } else {
            // An empty load-more ends paging, and page keeps its advanced value.
            adapter.loadMoreEnd(isRefresh);
        }
    }

    private void onTasksLoadFailed(boolean isRefresh, Throwable e) throws Exception {
        // Only a failed load-more steps page back, so the adapter's retry asks for the same page;
        // a failed refresh leaves page at 0.
        if (!isRefresh) {
            page--;
            adapter.loadMoreFail();
        }
        // Both kinds of failure turn load-more back on and stop the spinner.
        adapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
