/*
 * Exercises the task screens under Robolectric, each opened as the app opens it: a throwaway host
 * activity calls MoreActivity.startFragment and the captured intent starts a MoreActivity whose
 * controller is kept in opened. open ends the previous screen before starting the next, and the
 * @After close ends the last one, since banners and marquees keep scheduling on the shared
 * main-looper clock. Helpers reach into the screens' views to read each list's HomeAdapter, find a
 * channel's TaskListPage among child fragments, and drive paging, pull-to-refresh and retry.
 * Preference 48 is pointed at an address where nothing listens and back to BackendRule.url() to
 * make a single page fail.
 */
package com.lordenor.wxrd.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callerio.news.event.CheckTapEvent;


import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.TaskItem;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.list.recycler.HomeAdapter;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.home.HomePage;
import com.lordenor.wxrd.ui.home.HomePage1;
import com.lordenor.wxrd.ui.home.TaskListPage;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.squareup.otto.Subscribe;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;

/**
 * The task screens, each started through MoreActivity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    /**
     * A backend per test; the screens' lists fill from it, and preference 48 is pointed back at
     * its url() after each offline step.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The activity that launched the current screen; used only to read the screen's intent from
     * its shadow.
     */
    private Activity host;

    /**
     * Controller of the screen currently open, kept so close can run it through pause, stop and
     * destroy.
     */
    private org.robolectric.android.controller.ActivityController<MoreActivity> opened;

    /** Ends the screen a test opened: its banners and marquees run on the clock that the next one advances. */
    @org.junit.After
    public void close() {
        // Skips when nothing was opened or the screen is already destroyed, so one screen is not
        // ended twice.
        if (opened != null && !opened.get().isDestroyed()) {
            opened.pause().stop().destroy();
        }
    }

    /** Starts the screen as the app does: MoreActivity.startFragment from a running activity. */
    private MoreActivity open(Class<? extends Fragment> screen) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startFragment(host, screen, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Ends the previous screen before starting the next, so only one screen's banner timers
        // run on the shared clock.
        close();
        opened = Robolectric.buildActivity(MoreActivity.class, intent).setup();
        return opened.get();
    }

    /** The view once laid out (pages come with the pager's first layout). */
    private static <T extends View> T view(Activity activity, int id) throws InterruptedException {
        // The pager creates its pages on its first layout, which may come after setup, so the
        // lookup is polled until the view exists.
        await(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    private static HomeAdapter tasks(View list) {
        return (HomeAdapter) ((RecyclerView) list).getAdapter();
    }

    /** Scrolls the list to its end, where the load-more row asks for the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last adapter position binds the load-more row, which is what asks for
        // the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's last row, where it asks for more, once laid out. */
    private static View loadMoreRow(RecyclerView list) {
        // Null until that row is laid out; callers poll on it.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return row == null ? null : row.itemView;
    }

    /** Back at the top of the list, the pull that refreshes it. */
    private static void pullToRefresh(RecyclerView list, SwipeRefreshLayout layout) throws Exception {
        // A refresh starts from the top of the list, so the list is scrolled there before the pull
        // is fired.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // setRefreshing does not call the listener, so the private mListener field is read by
        // reflection and invoked as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Depth-first walk that adds the root and every descendant of the given type to found, in view
     * order, and returns found.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The task list of the channel (once its page has a view) on the screen's pager. */
    private static RecyclerView channel(MoreActivity activity, int type) throws InterruptedException {
        View[] list = {null};
        await(() -> {
            // Screens are the activity's top-level fragments and channels are their child
            // fragments; a page matches on its type argument once it has a view.
            for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment page : screen.getChildFragmentManager().getFragments()) {
                    if (page instanceof TaskListPage && page.getArguments().getInt("type") == type && page.getView() != null) {
                        list[0] = page.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
            // If several pages match, the last one found wins; await keeps polling while none has
            // a view yet.
            return list[0] != null;
        });
        return (RecyclerView) list[0];
    }

    /** The load-more row's view that shows (loading, failed, end). */
    private static View footer(RecyclerView list, int viewId) {
        // The footer sits right after the data rows, at adapter position getData().size(); with 10
        // tasks loaded that is position 10.
        return list.findViewHolderForAdapterPosition(tasks(list).getData().size()).itemView.findViewById(viewId);
    }

    /**
     * Collects the tab named by each CheckTapEvent while registered on the bus.
     */
    public static class Tabs {
        public final List<String> tabs = new ArrayList<>();

        @Subscribe
        public void onCheckTap(CheckTapEvent event) {
            tabs.add(event.tab);
        }
    }

    @Test
    public void homeShowsItsTopAndPagedTasksAndItsTapsLeadOn() throws Exception {
        MoreActivity activity = open(HomeFragment.class);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        HomeAdapter adapter = tasks(list);
        // The first page holds 10 tasks; the last page adds 2, giving 12 after scrollToEnd.
        await(() -> adapter.getData().size() == 10);
        TaskItem first = adapter.getData().get(0);
        assertEquals("阅读三篇文章", first.getTitle());
        TextView toDo = activity.findViewById(R.id.my_to_do_task_num);
        // The to-do count fills separately from the list, so it is awaited on its own.
        await(() -> "2".equals(toDo.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_to_do_task_layout).getVisibility());
        BGABanner banner = activity.findViewById(R.id.banner_guide_content);
        assertEquals(2, banner.getItemCount());
        com.superluo.textbannerlibrary.TextBannerView marquee = activity.findViewById(R.id.tv_banner);
        assertEquals(2, marquee.getChildCount());
        assertEquals("欢迎来到云任务", ((TextView) marquee.getCurrentView()).getText().toString());

        // A row shows its task.
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.task_title);
        // Adapter position 1 holds the first task, so position 0 is a row above the tasks.
        assertEquals("阅读三篇文章", title.getText().toString());
        assertEquals("+0.03元", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.task_price)).getText().toString());

        // The last page, then a refresh back to the first.
        scrollToEnd(list);
        // Reaching the end loads the last page, taking the list from 10 to 12.
        await(() -> adapter.getData().size() == 12);
        // A refresh replaces the data with the first page again, 12 back to 10.
        pullToRefresh(list, activity.findViewById(R.id.swipeRefreshLayout));
        await(() -> adapter.getData().size() == 10);

        // Banner taps: a type 0 page opens in the task web view, the others in the ad web view.
        List<String> opened = new ArrayList<>();
        // Each banner image is clicked in turn and the started screen's class and url recorded;
        // contains keeps the order of the banner pages out of the check.
        for (View page : find(banner, com.sunfusheng.glideimageview.GlideImageView.class, new ArrayList<>())) {
            page.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // replaceAll strips everything up to the last dot, leaving only the simple class name
            // such as WebAdFragment.
            opened.add(intent.getStringExtra(MoreActivity.EXTRA_CLASS).replaceAll(".*\\.", "") + " " + intent.getStringExtra("url"));
        }
        assertTrue(opened.toString(), opened.contains("WebAdFragment /html/vue/taskCenter/index.html"));
        assertTrue(opened.toString(), opened.contains("WebViewFragment /html/vue/newTask/index.html"));

        // "More tasks" asks for the task centre tab.
        Tabs tabs = new Tabs();
        // Registered only around the click, so only events posted by that tap reach the list.
        BusProvider.register(tabs);
        activity.findViewById(R.id.more_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.unregister(tabs);
        // Exactly one event, naming the Center tab.
        assertEquals("[Center]", tabs.tabs.toString());
    }

    @Test
    public void theTaskCentreSortsFiltersPagesAndPublishes() throws Exception {
        MoreActivity activity = open(TaskCenterFragment.class);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        HomeAdapter adapter = tasks(list);
        await(() -> adapter.getData().size() == 10);
        scrollToEnd(list);
        await(() -> adapter.getData().size() == 12);
        pullToRefresh(list, activity.findViewById(R.id.swipe_refresh_layout));
        await(() -> adapter.getData().size() == 10);

        // One sort tab and one filter tab are chosen at a time; a second tap on price turns it round.
        View composite = activity.findViewById(R.id.composite_sort_layout);
        View price = activity.findViewById(R.id.price_sort_layout);
        // Composite sort is the one selected when the screen opens.
        assertTrue(composite.isSelected());
        price.performClick();
        assertTrue(price.isSelected());
        assertFalse(composite.isSelected());
        assertTrue(activity.findViewById(R.id.price_sort_indicator).isSelected());
        // Drains between taps so the work the first click posted runs before the next one.
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap on price moves the selection from price_sort_indicator to
        // price_sort_2_indicator; the filter row stays on all tasks until easy is tapped.
        price.performClick();
        assertTrue(activity.findViewById(R.id.price_sort_2_indicator).isSelected());
        assertFalse(activity.findViewById(R.id.price_sort_indicator).isSelected());
        assertTrue(activity.findViewById(R.id.all_task_layout).isSelected());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.easy_task_layout).performClick();
        assertTrue(activity.findViewById(R.id.easy_task_layout).isSelected());
        assertFalse(activity.findViewById(R.id.all_task_layout).isSelected());

        // Publish opens the task page.
        shadowOf(Looper.getMainLooper()).idle();
        // Drained again above so earlier posted work has run before the publish tap is recorded.
        activity.findViewById(R.id.publish_task).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), intent.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith("/html/vue/taskCenter/index.html"));
    }

    @Test
    public void aFailedPageIsAskedForAgainWhenItsRowIsTapped() throws Exception {
        // The same fail-and-retry path runs on both screens, each opened fresh; open ends the
        // first screen before the second starts.
        for (Class<? extends Fragment> screen : Arrays.asList(HomeFragment.class, TaskCenterFragment.class)) {
            RecyclerView list = open(screen).findViewById(R.id.rv_list);
            HomeAdapter adapter = tasks(list);
            await(() -> adapter.getData().size() == 10);
            // Requests take the server address from preference 48, so switching it here makes the
            // very next page request fail.
            PrefernceUtils.putString(48, "http://127.0.0.1:1/");            // nothing answers there
            scrollToEnd(list);
            // Polls until the load-more row is bound and shows its failed view.
            await(() -> loadMoreRow(list) != null
                    && loadMoreRow(list).findViewById(com.chad.library.R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
            // Restored before the tap, so the retry reaches the backend and the list grows from 10
            // to 12.
            PrefernceUtils.putString(48, BackendRule.url());
            // Tapping the failed row asks for the same page again, not for the one after it.
            loadMoreRow(list).performClick();
            await(() -> adapter.getData().size() == 12);
        }
    }

    @Test
    public void theHomePagesHoldAChannelPageEachThatLoadsItsTasks() throws Exception {
        MoreActivity activity = open(HomePage.class);
        ViewPager pager = activity.findViewById(R.id.vp_pager);
        // Four channel pages; only the first one's list is awaited here.
        assertEquals(4, pager.getAdapter().getCount());
        HomeAdapter adapter = tasks(view(activity, R.id.recyclerView));
        await(() -> adapter.getData().size() == 10);
        List<SimplePagerTitleView> titles = find(activity.findViewById(R.id.magic_indicator), SimplePagerTitleView.class, new ArrayList<>());
        // Titles are collected in view order, so index 3 is the fourth tab.
        assertEquals("高价", titles.get(3).getText().toString());
        titles.get(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Opening the second screen ends the first one through open's close.
        MoreActivity other = open(HomePage1.class);
        TabLayout tabs = other.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("简单", tabs.getTabAt(1).getText().toString());
        assertEquals(4, ((RecyclerView) other.findViewById(R.id.recyclerHeader)).getAdapter().getItemCount());
        HomeAdapter first = tasks(view(other, R.id.recyclerView));
        await(() -> first.getData().size() == 10);
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) other.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void eachChannelPagesItsOwnTasksAFailedPageComesOnRetryAndARefreshMayOutliveTheScreen() throws Exception {
        MoreActivity activity = open(HomePage1.class);
        // Channels 0 and 3 are found by their type argument among the pager's child fragments.
        RecyclerView all = channel(activity, 0), dear = channel(activity, 3);
        // Channel 3 returns only 3 tasks on its first page, against 10 for channel 0; it then
        // shows the end footer once its next page comes back empty.
        await(() -> tasks(all).getData().size() == 10 && tasks(dear).getData().size() == 3);
        assertEquals("邀请一位好友", tasks(dear).getData().get(0).getTitle());
        // Its one page shown, the channel's next page comes empty: the list says it has no more.
        await(() -> footer(dear, com.chad.library.R.id.load_more_load_end_view).getVisibility() == View.VISIBLE);

        // Offline, the next page fails; the retry asks for that page again.
        PrefernceUtils.putString(48, "http://127.0.0.1:1/");
        // With preference 48 unreachable, the next page of channel 0 fails and its footer shows
        // the failed view.
        scrollToEnd(all);
        await(() -> footer(all, com.chad.library.R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
        PrefernceUtils.putString(48, BackendRule.url());
        // Position 10 is the failed footer, right after the 10 loaded tasks; the retry brings the
        // list to 12.
        all.findViewHolderForAdapterPosition(10).itemView.performClick();
        await(() -> tasks(all).getData().size() == 12);

        // Pulled to refresh, then left before the spinner goes.
        pullToRefresh(all, activity.findViewById(R.id.swipeRefreshLayout));
        // The screen is ended while the refresh may still be pending, then the clock runs 3
        // seconds on so any delayed work fires after destruction; the test passes if nothing
        // throws.
        close();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }
}
