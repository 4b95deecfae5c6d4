/*
 * Lets the user search articles: a typed word, a tapped history entry or, failing both, the hot
 * word runs search. search stores the word in the local history and asks the server for the first
 * page of results. onCreateView wires the views and adapters, then loads the history. loadHistory
 * refills the history list from the database, most recently updated first, and also runs after
 * each history write. Once a search starts, the history layout is hidden and the frame view moves
 * through progress, results, empty or retry states.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.SearchHistory;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

/**
 * Article search, opened from the home's hot search text (argument "hot_text", the hot word: it is
 * the hint, and what is searched when nothing is typed). Searched words are kept in the search
 * history (SEARCH_HISTORY table, newest first; a tap searches again, clear empties it); results
 * come from "article_search" (keyword, page) and a tap opens the article.
 */
public class ComprehensiveSearchFragment extends MyFragment {
    /**
     * Passed to HomeListAdapter as its source code for the result list built here.
     */
    private static final int FROM_SEARCH = 3;

    private String hotText;
    private EditText searchText;
    private View historyLayout;
    private FrameView frameView;
    private ArrayAdapter<String> historyAdapter;
    private HomeListAdapter resultAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comprehensive_search, container, false);
        // Without arguments hotText stays null, so a search with an empty box and no history word
        // does nothing.
        hotText = getArguments() != null ? getArguments().getString("hot_text") : null;
        searchText = view.findViewById(R.id.et_search);
        historyLayout = view.findViewById(R.id.ll_search_history);
        frameView = view.findViewById(R.id.fv_frame);
        if (!TextUtils.isEmpty(hotText)) {
            searchText.setHint(hotText);
        }
        // The && short-circuits, so search runs only for the search action, and the event counts
        // as handled only when a search actually ran.
        searchText.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_SEARCH && search(null));
        view.findViewById(R.id.tv_search).setOnClickListener(v -> search(null));
        view.findViewById(R.id.iv_search_back).setOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.tv_clear_history).setOnClickListener(v -> clearHistory());

        ListView historyList = view.findViewById(R.id.lv_search_history);
        historyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        historyList.setAdapter(historyAdapter);
        // The tapped history word is passed directly, so it wins over whatever is in the edit
        // text.
        historyList.setOnItemClickListener((parent, v, position, id) -> search(historyAdapter.getItem(position)));

        ListView resultList = view.findViewById(R.id.lv_search_result);
        // The adapter starts empty with category 0 and an empty name; each search replaces its
        // items.
        resultAdapter = new HomeListAdapter(getActivity(), new ArrayList<>(), 0, FROM_SEARCH, "", resultList);
        resultAdapter.prepare();
        // Sharing the fragment's CompositeDisposable lets MyFragment.onDestroy clear the adapter's
        // subscriptions as well.
        resultAdapter.setDisposable(compositeDisposable);
        resultAdapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleItemClick(View v, Article article) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", article);
                // The opening time travels with the article to the article page.
                bundle.putLong("time", System.currentTimeMillis());
                WebViewActivity.startArticle(getActivity(), bundle);
            }

            @Override
            public void onArticlePositionClick(View v, int position, Article article) {
            }

            @Override
            public void onLinkClick(View v, String url) {
            }
        });
        resultList.setAdapter(resultAdapter);
        frameView.setEmptyInfo(R.string.search_empty);
        loadHistory();
        return view;
    }

    private void loadHistory() {
        // Ordered by ut descending, so a word searched again, whose ut is refreshed on update,
        // moves to the top.
        DbHelper.queryAsync(new SearchHistory(), null, null, "ut DESC", list -> {
            // Clearing before adding keeps repeated loads from duplicating entries.
            historyAdapter.clear();
            for (SearchHistory history : list) {
                historyAdapter.add(history.word);
            }
        }, Throwable::printStackTrace);
    }

    private void clearHistory() {
        // The delete runs off the main thread while the adapter empties at once, so the list
        // clears without waiting for the database.
        RunUtils.runInBackground(() -> DbHelper.delete(new SearchHistory(), null, null));
        historyAdapter.clear();
    }

    /** Searches word, or else the typed text, or else the hot word; with none of them nothing happens. */
    private boolean search(String word) {
        // Fallback order, for example: search(null) with the box holding "  news " searches
        // "news"; with an empty box and hot word "sale" it searches "sale".
        if (TextUtils.isEmpty(word)) {
            word = searchText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(word)) {
            word = hotText;
        }
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        // Writing the word back shows what was actually searched, such as the hot word when the
        // box was empty.
        searchText.setText(word);
        SearchHistory history = new SearchHistory();
        history.word = word;
        // ct and ut share one timestamp; insertOrUpdate matches on word, so a repeated word
        // updates its row instead of adding another, and loadHistory runs afterwards.
        history.ct = history.ut = System.currentTimeMillis();
        DbHelper.insertOrUpdate(history, "word=?", new String[]{word}, this::loadHistory);

        historyLayout.setVisibility(View.GONE);
        frameView.setVisibility(View.VISIBLE);
        frameView.setProgressShown(true);
        // A final copy lets the retry lambda repeat the same search.
        final String keyword = word;
        // Always requests page 1 for the keyword; the next flag is not used, so only the first
        // page of results is shown.
        RxHttp.callItems(this, "article_search", Article.class, (list, next, params) -> {
            resultAdapter.setItems(list);
            // Once the items are set, the frame view shows the empty view or the result container
            // depending on what the adapter now holds.
            if (resultAdapter.isEmpty()) {
                frameView.setEmptyShown(true);
            } else {
                frameView.setContainerShown(true);
            }
        }, (noNetwork, e) -> frameView.setRepeatRunnable(() -> search(keyword)), word, 1);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposes the RxHttp calls tied to this fragment before the base class clears its
        // disposables.
        RxHttp.dispose(this);
        super.onDestroy();
    }
}
