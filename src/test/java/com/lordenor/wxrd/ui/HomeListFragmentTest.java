/*
 * Drives HomeListFragment inside a host built by ArticleHomeTest, with BackendRule serving the
 * articles, and checks the channel list's paging, pull-to-refresh, empty and retry states and the
 * intent that opens an article. Each test builds its page through list, which opens the host,
 * finds the fragment and marks it selected before any load. The After hook closes whatever
 * ArticleHomeTest opened, so pages from one test do not linger into the next.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.widget.FrameView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** A channel's article list, as the home's pager runs it: pages, refresh, empty and error states, opening an article. */
@RunWith(RobolectricTestRunner.class)
public class HomeListFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void close() {
        // Runs after every test, passed or failed, closing the hosts that ArticleHomeTest.open
        // started.
        ArticleHomeTest.closeOpened();
    }

    /**
     * Builds the channel argument under the "item" key with the given id and name and a third
     * value of 0. The tests rely on the backend's answer for each id: 0 gives a full channel, 6 an
     * empty one and 99 a failure.
     */
    private static HomeListFragment list(int channelId, String name) {
        Bundle args = new Bundle();
        args.putParcelable("item", new ChannelItem(channelId, name, 0));
        Activity host = ArticleHomeTest.open(HomeListFragment.class, args).get();
        HomeListFragment page = ArticleHomeTest.page(host, HomeListFragment.class);
        page.operate(1, null);                                           // the home selected the page
        return page;
    }

    /**
     * Fakes a vertical drag at x 10 from y from to y to: a down, one move 50 ms later and an up at
     * 100 ms. The 590-pixel drag from the top is what the test uses to set off a refresh.
     */
    private static void pull(HomeListFragment page, float from, float to) {
        long t = SystemClock.uptimeMillis();
        page.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        page.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        page.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void aChannelPagesRefreshesAndOpensItsArticles() throws Exception {
        HomeListFragment page = list(0, "精选");
        ListView rows = page.mListView.getRefreshableView();
        ArticleHomeTest.await(() -> rows.getCount() == 11);                  // ten and the load-more footer
        assertEquals("1012", ((Article) rows.getItemAtPosition(0)).id);  // newest first

        rows.setSelection(9);                                            // the end: the next page comes
        // The count goes from 11 rows to 13, so the second page adds two articles, giving twelve
        // plus the footer.
        ArticleHomeTest.await(() -> rows.getCount() == 13);
        rows.setSelection(0);
        // The list must be back at the top, unable to scroll up, before the drag; otherwise the
        // pull would scroll the rows instead of refreshing.
        ArticleHomeTest.await(() -> !rows.canScrollVertically(-1));
        pull(page, 10, 600);                                             // pulled down: the first page again
        // A refresh replaces the list with the first page, so the count falls back from 13 to 11.
        ArticleHomeTest.await(() -> rows.getCount() == 11);
        assertTrue(page.mFrameView.isStateShown(FrameView.CONTAINER));

        // Position 1 is the second article. With newest first, its id is 1011, one below the first
        // row's 1012, and it travels in the "item" extra.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent article = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1011", ((Article) article.getParcelableExtra("item")).id);
    }

    @Test
    public void anEmptyChannelShowsTheEmptyViewAndAFailureTheRetry() throws Exception {
        HomeListFragment empty = list(6, "财经");
        ArticleHomeTest.await(() -> empty.mFrameView.isStateShown(FrameView.EMPTY));
        // Each page keeps its own frame view, so the empty channel's state and the failed
        // channel's retry state are checked separately.
        HomeListFragment failed = list(99, "没有");
        ArticleHomeTest.await(() -> failed.mFrameView.isStateShown(FrameView.REPEAT));
    }
}
