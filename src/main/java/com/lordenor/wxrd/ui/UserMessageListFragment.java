/*
 * Shows a paged, pull-to-refresh list of the user's messages and lets the user clear them.
 * onActivityCreated sets up the list and the FrameView and requests page 1; requestMessages sends
 * the request and hands the result to onMessagesLoaded or onMessagesError. The page field and
 * messageAdapter are shared state: the first non-empty response creates the adapter, and page
 * advances only when a load-more returns items. Clearing goes from the title menu through a
 * confirming SnackBar to a clear request, then empties the list and posts a RefreshUserInfoEvent.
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

public class UserMessageListFragment extends MyFragment implements View.OnClickListener, OnTitleMenuSelectListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
  @BindView(R.id.lv_list)
  PullToRefreshListView mListview;
  @BindView(R.id.fv_frame)
  FrameView mFrameView;
  /**
   * Number of the last page merged into the list; it starts at 1 and is set back to 1 on refresh,
   * and a pull-up asks for page + 1.
   */
  private int page = 1;
  private SystemMessageAdapter messageAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Mode BOTH enables pull-down refresh and pull-up load-more, both handled by this fragment's
    // listener methods.
    mListview.setMode(PullToRefreshBase.Mode.BOTH);
    mListview.setOnRefreshListener(this);
    mListview.getRefreshableView().setDividerHeight(0);

    // Taps on the FrameView's empty area come back to onClick.
    mFrameView.setEmptyListener(this);
    mFrameView.setProgressShown(true);
    page = 1;
    // A tab the pager attaches again has a new list view, which gets a new adapter.
    messageAdapter = null;
    requestMessages(true, 1);
  }

  private void showEmptyState() {
    mFrameView.setEmptyShown(true);
    Drawable drawable = App.getAppResources().getDrawable(R.drawable.ic_default_empty);
    mFrameView.setEmptyDrawable(drawable);
    mFrameView.setEmptyInfo(R.string.no_message);
  }

  private void requestMessages(boolean refresh, int requestPage) {
    // The second argument is the current time in whole seconds.
    ApiClient.Companion.getApiService()
        .userMessage(requestPage, System.currentTimeMillis() / 1000)
        .compose(RxSchedulers.io_main())
        .subscribe(
            data -> onMessagesLoaded(refresh, data),
            error -> onMessagesError(refresh, requestPage, error));
  }

  private void onMessagesLoaded(boolean refresh, ListResponseModel data) throws Exception {
    // A response that arrives after the fragment has left its activity is dropped.
    if (getActivity() == null) {
      return;
    }
    List items = (List) data.getItems();

    // An empty page means there are no messages when nothing is shown yet; otherwise it marks the
    // end of the list and the footer is hidden.
    if (ListUtils.isEmpty(items)) {
      if (messageAdapter == null || messageAdapter.isEmpty()) {
        showEmptyState();
      } else {
        mListview.setFooterShown(false);
      }
      mListview.onRefreshComplete();
      return;
    }
    // Copied into a fresh list so the adapter does not hold the response's own list.
    List newItems = new ArrayList<>();
    newItems.addAll(items);

    // The first non-empty response creates the adapter whatever the refresh flag and leaves page
    // at 1. After that, refreshes replace rows and load-mores append them. Example: page is 1, a
    // pull-up asks for 2, items arrive and page becomes 2, so the next pull-up asks for 3. If page
    // 2 failed instead, page stays 1 and the retry asks for 2 again.
    if (messageAdapter == null) {
      messageAdapter = new SystemMessageAdapter(getActivity(), true, newItems);
      mListview.setAdapter(messageAdapter);
    } else if (refresh) {
      page = 1;
      messageAdapter.setItems(newItems);
    } else {
      page++;
      messageAdapter.addItems(newItems);
    }
    if (messageAdapter.isEmpty()) {
      showEmptyState();
    }
    // The footer stays visible only while the response says another page exists.
    mListview.setFooterShown(data.hasNext());
    mListview.onRefreshComplete();
    mFrameView.setContainerShown(true);
  }

  private void onMessagesError(boolean refresh, int requestPage, Throwable error) throws Exception {
    if (getActivity() == null) {
      return;
    }
    mListview.onRefreshComplete();

    // An ApiError with code 200001 is shown as the empty state, with no retry offered.
    if (error instanceof ApiError) {
      int errorCode = ((ApiError) error).getCode().intValue();
      if (errorCode == 200001) {
        showEmptyState();
        return;
      }
    }

    // Without a network, the FrameView's retry repeats the same request with the same page and
    // flag.
    if (!RxHttp.checkNetWork()) {
      mFrameView.setRepeatRunnable(() -> retryLoadMessages(refresh, requestPage));
      return;
    }

    // With nothing shown the retry goes on the FrameView; with rows shown it goes on the list
    // footer, so existing messages stay visible.
    if (messageAdapter == null || messageAdapter.isEmpty()) {
      mFrameView.setRepeatRunnable(() -> retryInitialLoad(refresh, requestPage));
    } else {
      mListview.setFooterTryListener(() -> retryLoadMore(refresh, requestPage));
    }
  }

  private void retryLoadMessages(boolean refresh, int requestPage) {
    requestMessages(refresh, requestPage);
  }

  private void retryInitialLoad(boolean refresh, int requestPage) {
    requestMessages(refresh, requestPage);
  }

  private void retryLoadMore(boolean refresh, int requestPage) {
    requestMessages(refresh, requestPage);
  }

  @Override
  public void onClick(final View v) {
    // Reloads from page 1 with the progress view shown; taps on other views are ignored.
    if (v.getId() == R.id.empty_container) {
      mFrameView.setProgressShown(true);
      page = 1;
      requestMessages(true, 1);
    }
  }

  @Override
  public void onTitleMenuSelected(final View v) {
    if (getActivity() == null) {
      return;
    }
    // With nothing to clear, no confirmation is shown.
    if (messageAdapter == null || messageAdapter.isEmpty()) {
      return;
    }
    SnackBar snackBar = new SnackBar(getActivity(), App.getStr(R.string.clear_message_tip),
        App.getStr(com.lxj.xpopup.R.string.ok), view -> confirmClear(v, view));
    snackBar.show();
  }

  private void confirmClear(View v, View actionView) {
    // Checked again because the list can change between showing the SnackBar and tapping its
    // action.
    if (messageAdapter == null || messageAdapter.isEmpty()) {
      return;
    }
    // Unlike the message request, this one passes the current time in milliseconds.
    ApiClient.Companion.getApiService()
        .clearMessage("reply", System.currentTimeMillis())
        .compose(RxSchedulers.io_main())
        .subscribe(data -> onClearSuccess(v, data),
            error -> onClearError(v, error));
  }

  /**
   * Empties the existing adapter rather than dropping it, so later loads go through setItems or
   * addItems. The posted RefreshUserInfoEvent lets bus subscribers refresh user info. The
   * title-menu view must be a ViewGroup for the prompt's cast.
   */
  private void onClearSuccess(View titleMenu, RESTResult data) throws Exception {
    messageAdapter.clearItems();
    messageAdapter.notifyDataSetChanged();
    mFrameView.setEmptyShown(true);
    mListview.setFooterShown(false);
    BusProvider.post(new RefreshUserInfoEvent());
    PromptUtils.showMessage(getActivity(), App.getStr(R.string.clear_message_complete), (ViewGroup) titleMenu);
  }

  /**
   * The failure is logged and reported in a prompt, and the list is left as it was.
   */
  private void onClearError(View titleMenu, Throwable error) throws Exception {
    Logcat.error(error, "clearMessage");
    PromptUtils.showMessage(getActivity(), App.getStr(R.string.clear_message_fail), (ViewGroup) titleMenu);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
    // Load-more is sent only once an adapter exists, and asks for the page after the last one
    // merged.
    if (messageAdapter != null) {
      requestMessages(false, page + 1);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
    // Pull-down always asks for page 1; page itself is reset only when that response brings items.
    requestMessages(true, 1);
  }

}
