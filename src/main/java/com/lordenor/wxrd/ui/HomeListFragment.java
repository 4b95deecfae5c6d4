/*
 * Shows one channel's article list with paging. onCreate reads the channel and the video flag;
 * onActivityCreated builds the adapter and pull-to-refresh list but requests nothing. Loading
 * starts through operate: code 1 loads once with the progress view, and code 4 reloads the first
 * page. load fetches a page and passes the result to onArticles or onLoadError, which share the
 * page and loaded fields; page 1 replaces the items and later pages append to them.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * One channel's article list in the article home's pager (arguments "item", the ChannelItem, and
 * "isVideo"). The page loads when the home selects it (action 1) and reloads on action 4 or a pull
 * down; scrolling to the end loads the next page ("article_list": catid, page). An empty channel
 * shows the empty view, a failed first page the retry view. A tap opens the article.
 */
public class HomeListFragment extends MyFragment implements OperatListener {
    /**
     * Passed to HomeListAdapter as its source code.
     */
    private static final int FROM_HOME = 1;
    /**
     * Request code for the article page started in openArticle.
     */
    private static final int REQUEST_ARTICLE = 100;

    @BindView(R.id.fv_frame)
    FrameView mFrameView;
    @BindView(R.id.lv_home_list)
    PullToRefreshListView mListView;

    private ChannelItem channel;
    private boolean isVideo;
    private HomeListAdapter adapter;
    /**
     * Last page that loaded successfully; a pull up asks for page + 1.
     */
    private int page;
    /**
     * Set by the first successful load, so later action-1 calls don't reload.
     */
    private boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channel = args.getParcelable("item");
            isVideo = args.getBoolean("isVideo");
        }
        if (channel == null) {
            // A fallback channel with id 0 and an empty name keeps channel.id and channel.name
            // usable below.
            channel = new ChannelItem(0, "", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = mListView.getRefreshableView();
        adapter = new HomeListAdapter(getActivity(), new ArrayList<>(), channel.id, FROM_HOME, channel.name, listView);
        adapter.setVideo(isVideo);
        adapter.prepare();
        adapter.setDisposable(compositeDisposable);
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleItemClick(View v, Article article) {
                openArticle(article);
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
        // BOTH enables pull down, which reloads page 1, and pull up, which loads the next page.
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
        mFrameView.setEmptyInfo(R.string.article_list_empty);
        // Tapping the empty view reloads with the progress view.
        mFrameView.setEmptyListener(v -> reload());
    }

    @Override
    public void operate(int code, Bundle data) {
        // When the home selects this page twice, the first call loads and the second does nothing
        // once a load has succeeded; a failed first load leaves loaded false, so the next
        // selection tries again.
        if (code == 1 && !loaded) {
            reload();
        } else if (code == 4) {
            // Action 4 reloads page 1 without the progress view, even if nothing has loaded yet.
            load(1);
        }
    }

    private void reload() {
        mFrameView.setProgressShown(true);
        load(1);
    }

    /**
     * The parameter shadows the field, and the field changes only on success: a failed page 3
     * leaves page at 2, so a retry or pull up asks for 3 again.
     */
    private void load(int page) {
        RxHttp.callItems(this, "article_list", Article.class, (list, next, params) -> onArticles(page, list, next),
                (noNetwork, e) -> onLoadError(page, e), channel.id, page);
    }

    private void onArticles(int page, ArrayList<Article> list, Boolean next) {
        loaded = true;
        // After page 2 loads, a pull up requests 3; a pull down starts again from 1.
        this.page = page;
        mListView.onRefreshComplete();
        if (page == 1) {
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }
        // The footer shows only when the server reports a next page; a null flag counts as no more
        // pages.
        mListView.setFooterShown(next != null && next);
        if (adapter.isEmpty()) {
            mFrameView.setEmptyShown(true);
        } else {
            mFrameView.setContainerShown(true);
        }
    }

    private void onLoadError(int page, HttpException e) {
        mListView.onRefreshComplete();
        // For a failed later page, the footer offers a retry of that same page and the list stays
        // as it is.
        if (page > 1) {
            mListView.setFooterTryListener(() -> load(page));
        } else if (adapter.isEmpty()) {
            mFrameView.setRepeatRunnable(() -> load(1));
        } else if (e != null) {
            ToastUtils.showToast(e.message);
        }
    }

    private void openArticle(Article article) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", article);
        bundle.putBoolean("isVideo", isVideo);
        bundle.putLong("time", System.currentTimeMillis());
        // Started for a result with REQUEST_ARTICLE; the bundle carries the video flag and the
        // opening time.
        WebViewActivity.startArticleFromHomeForResult(this, getActivity(), bundle, REQUEST_ARTICLE);
    }

    @Override
    public void onDestroy() {
        RxHttp.dispose(this);
        super.onDestroy();
    }
}
