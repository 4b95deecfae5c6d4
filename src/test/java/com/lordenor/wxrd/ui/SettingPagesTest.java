/*
 * Drives the pages MoreActivity hosts for the user centre under Robolectric, against the
 * BackendRule server. Every page is reached the way the app reaches it: a throwaway caller
 * activity calls MoreActivity.startFragment, the captured intent starts MoreActivity, and the
 * fragment is looked up by its simple class name. The font test listens on the Otto bus through
 * onFontSize, so the shared events list only fills between register and unregister. The feedback
 * and favourites tests sign a new mobile number in first, then poll the asynchronously filled
 * views with BackendRule.await.
 */
package com.lordenor.wxrd.ui;

import static com.lordenor.wxrd.ui.UserCenterFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivityTest;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.event.FavoriteEvent;
import com.lordenor.wxrd.event.FontSizeChangeEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import cn.callerio.news.utils.SP2Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/**
 * The pages the user centre and the user info screen open in MoreActivity: font size, settings,
 * feedback and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * A fresh backend for each test; signIn is handed it, and the feedback and favourites requests
     * are awaited on through BackendRule.await.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Filled only by onFontSize while this test object is registered on the bus; JUnit makes a new
     * instance per test, so it starts empty.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Otto finds this method by its annotation and parameter type once BusProvider.register(this)
     * has run; each FontSizeChangeEvent posted after that is recorded.
     */
    @Subscribe
    public void onFontSize(FontSizeChangeEvent event) {
        events.add(event);
    }

    /** Opens the page in MoreActivity as MoreActivity.startFragment asks for it. */
    private static <T extends Fragment> T open(Class<T> page, Bundle args) {
        // A plain activity set up only to start from; the startActivity inside startFragment is
        // captured by its shadow instead of launching anything.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MoreActivity.startFragment(caller, page, args);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // MoreActivity is built from the captured intent, so it sees exactly the extras
        // startFragment wrote.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        // Runs queued main-looper work so the fragment transaction has gone through before the
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup relies on MoreActivity tagging the fragment with its simple class name; with
        // any other tag findFragmentByTag gives null and cast passes the null through.
        return page.cast(more.getSupportFragmentManager().findFragmentByTag(page.getSimpleName()));
    }

    @Test
    public void fontSizeIsKeptAndAnnounced() {
        BusProvider.register(this);
        // Clears preference 10 so the default check below does not see a size stored by an earlier
        // test.
        PrefernceUtils.remove(10); // the preference store outlives a test
        SettingFontFragment page = open(SettingFontFragment.class, null);
        RadioGroup sizes = page.getView().findViewById(R.id.rg_font_size);
        assertEquals(App.getResStringArray(R.array.font_size_option).length, sizes.getChildCount());
        assertEquals(2, sizes.getCheckedRadioButtonId()); // the article page's default, 1

        // Tapping the fourth button must both store 3 under preference 10 and post a single event;
        // a duplicate post would make the size check below fail at 2.
        click(sizes.getChildAt(3));
        assertEquals(3, PrefernceUtils.getIntOrDefault(10, 1));
        assertEquals(1, events.size());
        BusProvider.unregister(this);
    }

    @Test
    public void settingsOpenTheLockScreenSetting() {
        // Stored off first so the label reads setting_off whatever an earlier test left in
        // SP2Util.
        SP2Util.putBoolean("lock_screen_state", false);
        SettingFragment page = open(SettingFragment.class, null);
        assertEquals(App.getAppString(R.string.setting_off), ((TextView) page.getView().findViewById(R.id.tv_lock_state)).getText());
        click(page.getView().findViewById(R.id.rl_lock_setting));
        // The lock page is not started directly; SettingFragment goes through MoreActivity again,
        // so the target appears as the EXTRA_CLASS extra of the next started activity.
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(LockSettingFragment.class.getName(), next.getStringExtra(MoreActivity.EXTRA_CLASS));
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        // Feedback needs a signed-in user; a new mobile number gives a user with no earlier
        // feedback, which is why the count below is 1.
        UserInfoActivityTest.signIn(backend, UserInfoActivityTest.newMobile());
        FeedbackFragment page = open(FeedbackFragment.class, null);
        EditText content = page.getView().findViewById(R.id.et_feedback_content);
        TextView submit = page.getView().findViewById(R.id.tv_feedback_submit);

        // Whitespace alone counts as empty: the page answers with the feedback_empty toast before
        // anything is sent.
        content.setText("  ");
        click(submit);
        assertEquals(App.getAppString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        content.setText("字体再大一点就好了");
        click(submit);
        // The send is asynchronous; the success toast marks its end, after which the count, the
        // new list row and the cleared input are checked.
        BackendRule.await(() -> App.getAppString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(App.getAppString(R.string.feedback_count, 1), ((TextView) page.getView().findViewById(R.id.tv_feedback_count)).getText());
        LinearLayout list = page.getView().findViewById(R.id.ll_feedback_list);
        assertEquals("字体再大一点就好了", ((TextView) list.getChildAt(0)).getText());
        assertEquals("", content.getText().toString());
    }

    @Test
    public void favouritesAreListedNewestFirstAndOpen() throws Exception {
        // Two articles are favourited directly through HttpManager before the page opens, 1003
        // second, so newest-first puts 1003 on top.
        UserInfoActivityTest.signIn(backend, UserInfoActivityTest.newMobile());
        HttpManager.request("article_collect", "1001");
        HttpManager.request("article_collect", "1003");
        Bundle args = new Bundle();
        // The from value 10 is carried into the Article that a row opens, as the intent check
        // below confirms.
        args.putInt("from", 10);
        MyFavoriteFragment page = open(MyFavoriteFragment.class, args);
        ListView rows = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_home_list)).getRefreshableView();
        // Polls until both favourites are listed; articles() counts only Article items, so other
        // kinds of rows in the adapter are not counted.
        BackendRule.await(() -> articles(rows) == 2);
        // Adapter positions include the list's headers, so the first article sits at
        // getHeaderViewsCount(), not at 0.
        Article first = (Article) rows.getAdapter().getItem(rows.getHeaderViewsCount());
        assertEquals("1003", first.id);

        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        Intent article = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(10, ((Article) article.getParcelableExtra("item")).from);

        // A second article_collect on 1003 toggles it off; the FavoriteEvent then makes the page
        // reload, leaving only 1001.
        HttpManager.request("article_collect", "1003"); // taken back on the article page
        BusProvider.post(new FavoriteEvent(true, false));
        BackendRule.await(() -> articles(rows) == 1);
        assertEquals("1001", ((Article) rows.getAdapter().getItem(rows.getHeaderViewsCount())).id);
    }

    private static int articles(ListView rows) {
        int count = 0;
        // The null check keeps the loop from running before the adapter is set, so the poll sees 0
        // instead of an exception.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            count += rows.getAdapter().getItem(i) instanceof Article ? 1 : 0;
        }
        return count;
    }
}
