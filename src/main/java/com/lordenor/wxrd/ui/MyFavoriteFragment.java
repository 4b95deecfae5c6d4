/*
 * Lists the user's favourite articles with paging. createContentView finds the frame and list
 * views; onActivityCreated builds the adapter with the "from" argument, sets up pull down and pull
 * up, and starts the first load with the progress view. load requests a page and passes the result
 * to onArticles or onLoadError; page 1 replaces the list and later pages append to it. A
 * FavoriteEvent from the event bus reloads page 1 without the progress view.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.event.FavoriteEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * 我的收藏: the signed-in user's favourite articles ("article_collect_list": page), paged like an
 * article list; a tap opens the article, stamped with the "from" argument (10 from the user
 * centre). A favourite added or removed on an article page (FavoriteEvent) reloads the list.
 */
public class MyFavoriteFragment extends TitleBarFragment {
    private FrameView mFrameView;
    private PullToRefreshListView mListView;

    private HomeListAdapter adapter;
    /**
     * Last page that loaded successfully; a pull up requests page + 1.
     */
    private int page;

    @Override
    public View createContentView(Context ctx, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        mFrameView = view.findViewById(R.id.fv_frame);
        mListView = view.findViewById(R.id.lv_home_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.my_favorite);
        // Defaults to 10 when there are no arguments or no "from" key; the value goes to the
        // adapter as its source code.
        int from = getArguments() != null ? getArguments().getInt("from", 10) : 10;
        // Category 0 and an empty name, since this list is not tied to a channel.
        adapter = new HomeListAdapter(getActivity(), new ArrayList<>(), 0, from, "", mListView.getRefreshableView());
        adapter.prepare();
        adapter.setDisposable(compositeDisposable);
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleItemClick(View v, Article article) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", article);
                bundle.putLong("time", System.currentTimeMillis());
                WebViewActivity.startArticle(getActivity(), bundle);
            }

            @Override
            public void onArticlePositionClick(View v, int position, Article article) {
                // Only checks whether the adapter has become empty and, if so, shows the empty
                // view.
                if (adapter.isEmpty()) {
                    mFrameView.setEmptyShown(true);
                }
            }

            @Override
            public void onLinkClick(View v, String url) {
                MoreActivity.startUrl(getActivity(), url);
            }
        });
        mListView.setAdapter(adapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
                load(page + 1);
            }
        });
        mFrameView.setEmptyInfo(R.string.favorite_empty);
        mFrameView.setEmptyListener(v -> reload());
        // Unlike the channel lists, this page loads as soon as its activity is created.
        reload();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        // Events that arrive before onActivityCreated has built the adapter are skipped, because
        // load needs the list and the adapter.
        if (adapter != null) {
            load(1);
        }
    }

    private void reload() {
        mFrameView.setProgressShown(true);
        load(1);
    }

    private void load(int page) {
        // Only the page number is sent with the request.
        RxHttp.callItems(this, "article_collect_list", Article.class, (list, next, params) -> onArticles(page, list, next),
                (noNetwork, e) -> onLoadError(page, e), page);
    }

    private void onArticles(int page, ArrayList<Article> list, Boolean next) {
        // page changes only on success, so a failed page 3 leaves it at 2 and the footer retry
        // asks for 3 again.
        this.page = page;
        mListView.onRefreshComplete();
        if (page == 1) {
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        // The footer shows only when next is true; a null flag counts as no more pages.
        mListView.setFooterShown(next != null && next);
        if (adapter.isEmpty()) {
            mFrameView.setEmptyShown(true);
        } else {
            mFrameView.setContainerShown(true);
        }
    }

    private void onLoadError(int page, HttpException e) {
        mListView.onRefreshComplete();
        // For a failed later page, the footer offers a retry of that page and the list stays as it
        // is.
        if (page > 1) {
            mListView.setFooterTryListener(() -> load(page));
        } else if (adapter.isEmpty()) {
            mFrameView.setRepeatRunnable(() -> load(1));
        } else if (e != null) {
            ToastUtils.showToast(e.message);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes the RxHttp calls registered under this fragment.
        RxHttp.dispose(this);
        super.onDestroy();
    }
}
