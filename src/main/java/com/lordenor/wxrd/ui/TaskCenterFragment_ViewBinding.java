/*
 * Binds the views of a task-center layout to fields of a TaskCenterFragment, routes taps to its
 * handlers, and undoes both on unbind. The constructor looks up each view by id in the source
 * view, casts it to the field's type and stores it on the target. Nine clickable views also get a
 * debouncing click listener and are kept in this class's own fields. The unbind method may run
 * once; it clears the fragment's fields and those listeners so the views no longer reach the
 * fragment.
 */
package com.lordenor.wxrd.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.cloudtask.R;

public class TaskCenterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null and uses that null to detect a second call.
   */
  private TaskCenterFragment target;

  /**
   * Each of these nine fields keeps a clickable view that got a listener, so unbind can still
   * detach the listener after the matching fragment field has been set to null.
   */
  private View publishTaskView;
  private View taskTypeLayoutView;
  private View compositeSortLayoutView;
  private View timeSortLayoutView;
  private View priceSortLayoutView;
  private View heatRateSortLayoutView;
  private View allTaskLayoutView;
  private View easyTaskLayoutView;
  private View highPriceTaskLayoutView;

  /**
   * The source is the root of the inflated layout. Every lookup below is required, so a missing id
   * or a view of the wrong class throws at bind time with the field named in the message, rather
   * than leaving a null field.
   */
  public TaskCenterFragment_ViewBinding(final TaskCenterFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler method, so an error for a missing
    // publish_task view reports that both depend on it.
    view = Utils.findRequiredView(source, R.id.publish_task, "field 'mPublishTask' and method 'onViewClicked'");
    target.mPublishTask = Utils.castView(view, R.id.publish_task, "field 'mPublishTask'", ImageView.class);
    publishTaskView = view;
    // Butter Knife's debouncing listener drops a tap that arrives before clicks are re-enabled on
    // the main thread, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no argument, since only the publish view routes to it.
        target.onViewClicked();
      }
    });
    // Text and indicator are found first and get no listeners; this indicator is bound as a plain
    // View, so any widget class in the layout satisfies it.
    target.mTaskTypeText = Utils.findRequiredViewAsType(source, R.id.task_type_text, "field 'mTaskTypeText'", TextView.class);
    target.mTaskTypeIndicator = Utils.findRequiredView(source, R.id.task_type_indicator, "field 'mTaskTypeIndicator'");
    view = Utils.findRequiredView(source, R.id.task_type_layout, "field 'mTaskTypeLayout' and method 'onTaskSortClick'");
    target.mTaskTypeLayout = Utils.castView(view, R.id.task_type_layout, "field 'mTaskTypeLayout'", LinearLayout.class);
    taskTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Five sort layouts share onTaskSortClick and each passes the tapped view, so the fragment
        // must tell them apart from the view it receives.
        target.onTaskSortClick(p0);
      }
    });
    target.mCompositeSortText = Utils.findRequiredViewAsType(source, R.id.composite_sort_text, "field 'mCompositeSortText'", TextView.class);
    target.mCompositeSortIndicator = Utils.findRequiredView(source, R.id.composite_sort_indicator, "field 'mCompositeSortIndicator'");
    view = Utils.findRequiredView(source, R.id.composite_sort_layout, "field 'mCompositeSortLayout' and method 'onTaskSortClick'");
    target.mCompositeSortLayout = Utils.castView(view, R.id.composite_sort_layout, "field 'mCompositeSortLayout'", LinearLayout.class);
    compositeSortLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskSortClick(p0);
      }
    });
    target.mTimeSortText = Utils.findRequiredViewAsType(source, R.id.time_sort_text, "field 'mTimeSortText'", TextView.class);
    target.mTimeSortIndicator = Utils.findRequiredView(source, R.id.time_sort_indicator, "field 'mTimeSortIndicator'");
    view = Utils.findRequiredView(source, R.id.time_sort_layout, "field 'mTimeSortLayout' and method 'onTaskSortClick'");
    target.mTimeSortLayout = Utils.castView(view, R.id.time_sort_layout, "field 'mTimeSortLayout'", LinearLayout.class);
    timeSortLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskSortClick(p0);
      }
    });
    target.mPriceSortText = Utils.findRequiredViewAsType(source, R.id.price_sort_text, "field 'mPriceSortText'", TextView.class);
    // Unlike the other sort indicators, the price indicator must be an ImageView, or castView
    // throws.
    target.mPriceSortIndicator = Utils.findRequiredViewAsType(source, R.id.price_sort_indicator, "field 'mPriceSortIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.price_sort_layout, "field 'mPriceSortLayout' and method 'onTaskSortClick'");
    target.mPriceSortLayout = Utils.castView(view, R.id.price_sort_layout, "field 'mPriceSortLayout'", LinearLayout.class);
    priceSortLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskSortClick(p0);
      }
    });
    target.mHeatRateSortText = Utils.findRequiredViewAsType(source, R.id.heat_rate_sort_text, "field 'mHeatRateSortText'", TextView.class);
    target.mHeatRateSortIndicator = Utils.findRequiredView(source, R.id.heat_rate_sort_indicator, "field 'mHeatRateSortIndicator'");
    view = Utils.findRequiredView(source, R.id.heat_rate_sort_layout, "field 'mHeatRateSortLayout' and method 'onTaskSortClick'");
    target.mHeatRateSortLayout = Utils.castView(view, R.id.heat_rate_sort_layout, "field 'mHeatRateSortLayout'", LinearLayout.class);
    heatRateSortLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskSortClick(p0);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mAllTaskText = Utils.findRequiredViewAsType(source, R.id.all_task_text, "field 'mAllTaskText'", TextView.class);
    target.mAllTaskIndicator = Utils.findRequiredViewAsType(source, R.id.all_task_indicator, "field 'mAllTaskIndicator'", ImageView.class);
    // The three task-type layouts must be RelativeLayouts and all route to on_task_type_click with
    // the tapped view; their indicators must be ImageViews.
    view = Utils.findRequiredView(source, R.id.all_task_layout, "field 'mAllTaskLayout' and method 'on_task_type_click'");
    target.mAllTaskLayout = Utils.castView(view, R.id.all_task_layout, "field 'mAllTaskLayout'", RelativeLayout.class);
    allTaskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_task_type_click(p0);
      }
    });
    target.mEasyTaskText = Utils.findRequiredViewAsType(source, R.id.easy_task_text, "field 'mEasyTaskText'", TextView.class);
    target.mEasyTaskIndicator = Utils.findRequiredViewAsType(source, R.id.easy_task_indicator, "field 'mEasyTaskIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.easy_task_layout, "field 'mEasyTaskLayout' and method 'on_task_type_click'");
    target.mEasyTaskLayout = Utils.castView(view, R.id.easy_task_layout, "field 'mEasyTaskLayout'", RelativeLayout.class);
    easyTaskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_task_type_click(p0);
      }
    });
    target.mHighPriceTaskText = Utils.findRequiredViewAsType(source, R.id.high_price_task_text, "field 'mHighPriceTaskText'", TextView.class);
    target.mHighPriceTaskIndicator = Utils.findRequiredViewAsType(source, R.id.high_price_task_indicator, "field 'mHighPriceTaskIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.high_price_task_layout, "field 'mHighPriceTaskLayout' and method 'on_task_type_click'");
    target.mHighPriceTaskLayout = Utils.castView(view, R.id.high_price_task_layout, "field 'mHighPriceTaskLayout'", RelativeLayout.class);
    highPriceTaskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_task_type_click(p0);
      }
    });
    // The second price indicator and the list get no listener, so unbind only nulls them.
    target.mPriceSort2Indicator = Utils.findRequiredViewAsType(source, R.id.price_sort_2_indicator, "field 'mPriceSort2Indicator'", ImageView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TaskCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields means the fragment no longer holds any view from this layout.
    target.mPublishTask = null;
    target.mTaskTypeText = null;
    target.mTaskTypeIndicator = null;
    target.mTaskTypeLayout = null;
    target.mCompositeSortText = null;
    target.mCompositeSortIndicator = null;
    target.mCompositeSortLayout = null;
    target.mTimeSortText = null;
    target.mTimeSortIndicator = null;
    target.mTimeSortLayout = null;
    target.mPriceSortText = null;
    target.mPriceSortIndicator = null;
    target.mPriceSortLayout = null;
    target.mHeatRateSortText = null;
    target.mHeatRateSortIndicator = null;
    target.mHeatRateSortLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mAllTaskText = null;
    target.mAllTaskIndicator = null;
    target.mAllTaskLayout = null;
    target.mEasyTaskText = null;
    target.mEasyTaskIndicator = null;
    target.mEasyTaskLayout = null;
    target.mHighPriceTaskText = null;
    target.mHighPriceTaskIndicator = null;
    target.mHighPriceTaskLayout = null;
    target.mPriceSort2Indicator = null;
    target.rvList = null;

    // Each kept view loses its listener, because the anonymous listener refers to the fragment and
    // would keep it reachable from the view.
    publishTaskView.setOnClickListener(null);
    publishTaskView = null;
    taskTypeLayoutView.setOnClickListener(null);
    taskTypeLayoutView = null;
    compositeSortLayoutView.setOnClickListener(null);
    compositeSortLayoutView = null;
    timeSortLayoutView.setOnClickListener(null);
    timeSortLayoutView = null;
    priceSortLayoutView.setOnClickListener(null);
    priceSortLayoutView = null;
    heatRateSortLayoutView.setOnClickListener(null);
    heatRateSortLayoutView = null;
    allTaskLayoutView.setOnClickListener(null);
    allTaskLayoutView = null;
    easyTaskLayoutView.setOnClickListener(null);
    easyTaskLayoutView = null;
    highPriceTaskLayoutView.setOnClickListener(null);
    highPriceTaskLayoutView = null;
  }
}
