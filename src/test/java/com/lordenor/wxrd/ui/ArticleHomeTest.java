/*
 * Opens fragments inside MoreActivity under Robolectric and checks the article home's channel tabs
 * and pages, hot search and the channel editor. The file also holds helpers that ArticleDetailTest
 * reuses. await polls a condition while advancing the main looper's clock, and opened records each
 * ActivityController so closeOpened can destroy them after every test. open, page, tabs and items
 * reach screens and read their contents. Channels are compared as name lists taken from the tab
 * views, from the editor's grids and from the local channel table ordered by sort.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.widget.CustomViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRule;

/** The article home: channels, their tabs and pages, hot search, and the channel editor. */
@RunWith(RobolectricTestRunner.class)
public class ArticleHomeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Runs the main looper, its clock moving on, until the condition holds (at most 10 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, then moves the looper clock 50 ms and sleeps 5 ms before the next
        // check, failing with AssertionError after 10 s of wall time. For example, a 1 s timer
        // fires after about 20 rounds.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Static, so it is shared by both test classes. It must be emptied by closeOpened after each
     * test, or stale controllers would pile up.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    @After
    public void close() {
        closeOpened();
    }

    /** Ends the screens a test opened, so that none of them hears the next test's events. */
    static void closeOpened() {
        for (ActivityController<?> controller : opened) {
            // Skips controllers that the test has already taken through destroy itself, such as
            // the editor in the channel test.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Cleared so the next test starts with no controllers of its own.
        opened.clear();
    }

    static ActivityController<MoreActivity> open(Class<? extends Fragment> page, Bundle args) {
        // MoreActivity gets the fragment's class name in EXTRA_CLASS, and any args are merged into
        // the same intent's extras.
        Intent intent = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, page.getName());
        if (args != null) {
            intent.putExtras(args);
        }
        return opened(Robolectric.buildActivity(MoreActivity.class, intent).setup());
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(Activity activity, Class<T> page) {
        // Relies on the fragment having been added with its simple class name as tag; otherwise
        // the result is null.
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(page.getSimpleName());
    }

    private static List<String> tabs(Activity home) {
        List<String> titles = new ArrayList<>();
        collect(home.findViewById(R.id.rl_tab_layout), titles);
        return titles;
    }

    /**
     * Walks the view tree depth first and collects the text of each SimplePagerTitleView, so the
     * titles come out in layout order.
     */
    private static void collect(View view, List<String> titles) {
        if (view instanceof SimplePagerTitleView) {
            titles.add(((SimplePagerTitleView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private static List<String> names(List<ChannelItem> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelItem channel : channels) {
            names.add(channel.name);
        }
        return names;
    }

    @Test
    public void theHomeShowsTheServersChannelsAndTheFirstOnesArticles() throws Exception {
        Activity home = open(ArticleFragment.class, null).get();
        // The server's five channels become five tabs, five pager pages and five rows in the
        // channel table.
        await(() -> tabs(home).size() == 5);
        assertEquals("[精选, 推荐, 科技, 健康, 美食]", tabs(home).toString());
        assertEquals(5, ((CustomViewPager) home.findViewById(R.id.vp_content)).getAdapter().getCount());
        assertEquals("[精选, 推荐, 科技, 健康, 美食]", names(new ChannelItem().getLists(null, null, "sort ASC")).toString());

        ArticleFragment articles = page(home, ArticleFragment.class);
        // Waits for more than one child fragment before taking the first one as the
        // HomeListFragment.
        await(() -> articles.getChildFragmentManager().getFragments().size() > 1);
        ListView first = ((HomeListFragment) articles.getChildFragmentManager().getFragments().get(0)).mListView.getRefreshableView();
        await(() -> first.getCount() > 1);
        assertEquals(10 + 1, first.getCount());                          // a page and the footer

        home.findViewById(R.id.textView_hot_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ComprehensiveSearchFragment.class.getName(), search.getStringExtra(MoreActivity.EXTRA_CLASS));
        // With no hot word given, the search screen is opened with an empty hot_text.
        assertEquals("", search.getStringExtra("hot_text"));
        home.findViewById(R.id.iv_add_category).performClick();
        assertEquals(ChannelEditFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra(MoreActivity.EXTRA_CLASS));
    }

    @Test
    public void withoutTheServerTheHomeShowsItsStoredChannelsOrElseTheBundledOnes() throws Exception {
        PrefernceUtils.putString(48, "http://127.0.0.1:9/");             // nothing answers there
        Activity home = open(ArticleFragment.class, null).get();
        await(() -> tabs(home).size() == 5);                              // config/0_item.json
        assertEquals("[精选, 推荐, 科技, 健康, 美食]", tabs(home).toString());
        // Once two channels are in the table, a new home shows those two instead of the five
        // bundled ones.
        DbHelper.insertItems(MyTable.CHANNEL, Arrays.asList(new ChannelItem(0, "精选", 0), new ChannelItem(3, "健康", 1)), true);
        Activity again = open(ArticleFragment.class, null).get();
        await(() -> tabs(again).size() == 2);
        assertEquals("[精选, 健康]", tabs(again).toString());
    }

    @Test
    public void theSearchLooksForTheHotWordWhenNothingIsTypedAndKeepsTheHistory() throws Exception {
        Bundle args = new Bundle();
        args.putString("hot_text", "手机");
        Activity search = open(ComprehensiveSearchFragment.class, args).get();
        // Tapping search with nothing typed searches for the word passed in hot_text. Three
        // results come back, the first being 1011.
        search.findViewById(R.id.tv_search).performClick();
        ListView results = search.findViewById(R.id.lv_search_result);
        await(() -> results.getCount() == 3);
        assertEquals("1011", ((Article) results.getItemAtPosition(0)).id);
        // A fresh search screen lists the searched word in its history.
        ListView history = open(ComprehensiveSearchFragment.class, null).get().findViewById(R.id.lv_search_history);
        await(() -> history.getCount() == 1);
        assertEquals("手机", history.getItemAtPosition(0));
    }

    @Test
    public void theEditorSubscribesUnsubscribesAndReordersAndTheHomeFollows() throws Exception {
        // Signed in, so the server keeps the editor's changes, as the last check of this test
        // shows.
        ArticleDetailTest.signIn(backend, "13800000014");
        Activity home = open(ArticleFragment.class, null).get();
        await(() -> tabs(home).size() == 5);
        ActivityController<MoreActivity> editor = open(ChannelEditFragment.class, null);
        GridView mine = editor.get().findViewById(R.id.gv_my_channels);
        GridView more = editor.get().findViewById(R.id.gv_more_channels);
        // The second grid lists the channels that are not subscribed.
        await(() -> items(more).equals("[体育, 财经]"));

        // Subscribing adds the tab to the home at once, while the editor is still open.
        more.performItemClick(null, 0, 0);                                // 体育
        assertEquals("[精选, 推荐, 科技, 健康, 美食, 体育]", tabs(home).toString());
        // Edit mode must be on before the taps below. Each tap's position is read against the grid
        // as it is after the previous tap.
        editor.get().findViewById(R.id.tv_channel_edit).performClick();
        mine.performItemClick(null, 2, 2);                                // 科技 leaves
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, 2, 2);  // 健康 picked up...
        mine.performItemClick(null, 1, 1);                                // ...and put first after 精选
        mine.performItemClick(null, 0, 0);                                // the fixed channel stays
        assertEquals("[精选, 健康, 推荐, 美食, 体育] [科技, 财经]", items(mine) + " " + items(more));

        // Closing the editor makes the home reorder its tabs. The wait checks both the count and
        // that the moved channel is now second.
        editor.pause().stop().destroy();
        await(() -> tabs(home).size() == 5 && tabs(home).get(1).equals("健康"));
        assertEquals("[精选, 健康, 推荐, 美食, 体育]", tabs(home).toString());
        assertEquals("[精选, 健康, 推荐, 美食, 体育]", names(new ChannelItem().getLists(null, null, "sort ASC")).toString());

        // A new editor reloads from the server and finds the removed channel among the
        // unsubscribed ones.
        GridView again = open(ChannelEditFragment.class, null).get().findViewById(R.id.gv_more_channels);
        await(() -> items(again).equals("[科技, 财经]"));      // as the server keeps them
    }

    @Test
    public void reloadingTheHomeKeepsTheChosenChannel() throws Exception {
        Activity home = open(ArticleFragment.class, null).get();
        await(() -> tabs(home).size() == 5);
        ((CustomViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(2);
        ArticleFragment articles = page(home, ArticleFragment.class);
        // operate(2, null) reloads the home, and the chosen page index 2 must survive it.
        articles.operate(2, null);
        assertEquals(2, articles.getCurrentPosition());
    }

    /**
     * Reads the adapter items' names in position order and returns List.toString, for direct
     * string comparison.
     */
    private static String items(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((ChannelItem) grid.getItemAtPosition(i)).name);
        }
        return names.toString();
    }
}
