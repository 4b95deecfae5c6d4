/*
 * Robolectric tests that build each custom widget inside a started Activity and drive it as a user
 * would, through clicks, synthetic drags and main-looper idling, then check visibility, selection
 * and listener calls. FrameView is checked state by state, PullToRefreshListView through one
 * scripted run of pulls and relayouts whose callbacks pile up in a shared list, SwitchView for
 * which changes reach its listener, and TabHost for the new and old indices it reports. Within
 * each test the steps build on one another, so their order matters.
 */
package com.lordenor.wxrd.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rules the screens rest on: FrameView's states, pull to refresh and load more, switches, tabs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so widgets get a themed
        // context and can be attached with setContentView.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void frameViewShowsOneStateAtATimeAndRetriesFromTheRepeatView() {
        FrameView frame = new FrameView(activity);
        TextView content = new TextView(activity);
        frame.addView(content);
        // The state views are found by id inside the frame right after construction and addView,
        // so FrameView must already hold them before any state is set.
        View empty = frame.findViewById(R.id.empty_container);
        View progress = frame.findViewById(R.id.frame_progress);
        View repeat = frame.findViewById(R.id.frame_repeat);

        frame.setProgressShown(true);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertTrue(frame.isStateShown(FrameView.PROGRESS));

        List<Integer> clicked = new ArrayList<>();
        frame.setEmptyListener(v -> clicked.add(v.getId()));
        frame.setEmptyShown(true);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(R.id.empty_container, (int) clicked.get(0));

        // A one-element array serves as a counter because a lambda may only capture effectively
        // final locals.
        int[] retries = {0};
        frame.setRepeatRunnable(() -> retries[0]++);
        // Setting the retry runnable must switch to the repeat state by itself, with no call to
        // setRepeatShown(true).
        assertTrue(frame.isStateShown(FrameView.REPEAT));
        repeat.performClick();
        assertEquals(1, retries[0]);
        // One tap on the repeat view both runs the runnable once and moves the frame to the
        // progress state.
        assertTrue(frame.isStateShown(FrameView.PROGRESS));

        frame.setContainerShown(true);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, repeat.getVisibility());
        // Hiding a state that is not showing must leave the content state in place.
        frame.setRepeatShown(false);
        assertTrue(frame.isStateShown(FrameView.CONTAINER));
    }

    /**
     * Sends one gesture at x = 100: DOWN at fromY, five MOVE events in equal steps 10 ms apart,
     * then UP at toY; for 10 to 40 the moves land at y = 16, 22, 28, 34 and 40.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Asks the inner ListView for a new layout and runs the main looper, so the layout pass and
     * anything it queues finish before the next assertion.
     */
    private static void relayout(PullToRefreshListView list) {
        list.getRefreshableView().requestLayout();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullToRefreshListCallsRefreshOnAPullAndLoadMoreOnceAtTheEnd() {
        PullToRefreshListView list = new PullToRefreshListView(activity);
        activity.setContentView(list);
        List<String> calls = new ArrayList<>();
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
                calls.add("up");
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // Idling here lets the two rows be laid out before any drag is measured against them.
        ShadowLooper.idleMainLooper();

        // A 30-pixel pull must stay under the refresh threshold, while the 590-pixel pull below
        // must cross it.
        drag(list, 10, 40);
        assertTrue("a short pull does not refresh", calls.isEmpty());
        drag(list, 10, 600);
        assertEquals("[down]", calls.toString());
        assertTrue(list.isRefreshing());
        drag(list, 10, 600);
        assertEquals("no second refresh while refreshing", "[down]", calls.toString());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        calls.clear();
        // With both rows in sight, showing the footer and laying out again must request the next
        // page once, and a second layout must not ask again until onRefreshComplete.
        list.setFooterShown(true);
        relayout(list);
        assertEquals("the last row in sight loads more", "[up]", calls.toString());
        relayout(list);
        assertEquals("load more waits for onRefreshComplete", "[up]", calls.toString());

        int[] retries = {0};
        list.setFooterTryListener(() -> retries[0]++);
        // The footer is taken as the list's last child and its text as that child's first child,
        // so this depends on the footer layout keeping a TextView first.
        TextView footer = (TextView) ((android.view.ViewGroup) list.getRefreshableView()
                .getChildAt(list.getRefreshableView().getChildCount() - 1)).getChildAt(0);
        assertEquals(activity.getString(R.string.widget_load_more_fail), footer.getText().toString());
        footer.performClick();
        assertEquals(1, retries[0]);

        // After the footer is hidden and loading is finished, a fresh layout must not request
        // another page, so calls still holds only the earlier up.
        list.setFooterShown(false);
        list.onRefreshComplete();
        relayout(list);
        assertEquals("no load more without a footer", "[up]", calls.toString());
    }

    @Test
    public void switchTellsItsListenerOfTapsButNotOfQuietChanges() {
        SwitchView sw = new SwitchView(activity);
        List<Boolean> heard = new ArrayList<>();
        sw.setOnCheckedChangeListener((view, checked) -> heard.add(checked));
        // Passing false sets the state without telling the listener; then performClick turns the
        // switch off, toggle turns it on, and setChecked(true) on a switch already on reports
        // nothing, giving [false, true].
        sw.setChecked(true, false);
        assertTrue(sw.isChecked());
        assertTrue(heard.isEmpty());
        sw.performClick();
        sw.toggle();
        sw.setChecked(true);
        assertEquals("[false, true]", heard.toString());
    }

    @Test
    public void tabHostReportsNewAndPreviousTabAndMarksTheSelectedOne() {
        TabHost tabs = new TabHost(activity);
        for (int i = 0; i < 3; i++) {
            tabs.addView(new TextView(activity));
        }
        List<String> heard = new ArrayList<>();
        // The first tap reports old index 0 though nothing was chosen yet; setSpecCheck on tab 0
        // reports like a tap (0<2), and tapping the tab already selected still reports, as 0<0.
        tabs.setOnTabItemClickListener((v, newIndex, oldIndex) -> heard.add(newIndex + "<" + oldIndex));
        tabs.getChildAt(2).performClick();
        tabs.setSpecCheck(tabs.getChildAt(0));
        tabs.getChildAt(0).performClick();
        assertEquals("[2<0, 0<2, 0<0]", heard.toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }
}
