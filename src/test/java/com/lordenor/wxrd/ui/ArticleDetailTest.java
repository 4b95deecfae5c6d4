/*
 * Opens WebViewActivity for articles under Robolectric and drives it through its buttons, dialogs,
 * WebView callbacks and JS bridge messages. The effects are checked by querying the server with
 * HttpManager and by reading the local ArticleRecord table. signIn logs a phone user in first.
 * article builds the intent and registers the controller with ArticleHomeTest.opened, so the
 * @After method destroys it. Waits use ArticleHomeTest.await, which advances the main looper, and
 * the reading reward is reached by moving the looper clock on by thirty seconds.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callerio.news.net.ApiClient;

import com.galmetra.cloudtask.R;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleRecord;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.dialog.ArticleSettingDialog;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.BadgerImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** The article page: its data, comments, favourite, font, share, close, the reading time and the reading reward. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void close() {
        // Destroys every activity registered through ArticleHomeTest.opened, so no page from this
        // test hears the next test's events.
        ArticleHomeTest.closeOpened();
    }

    /** Signs in with a phone number and the code the stand-in sent to it. */
    static void signIn(BackendRule backend, String mobile) throws Exception {
        // Asks the server to send a code to the number. BackendRule then supplies that same code
        // for the login on the next line.
        HttpManager.request("sms_check_code_2", mobile, "login", "sms");
        // blockingFirst makes the login synchronous, and the answer's items become the app's user.
        App.setUser(ApiClient.getApiService().mobile_code_login(mobile, backend.smsCode(mobile)).blockingFirst().getItems());
    }

    private static ActivityController<WebViewActivity> article(String id, String url) {
        // The Article goes in the "item" extra and the opening time in "time". A null url is
        // allowed, as anArticleWithoutAUrlOpens shows.
        Intent intent = new Intent(App.getAppContext(), WebViewActivity.class)
                .putExtra("item", new Article(id, "文章 " + id, "", url, null, 1))
                .putExtra("time", System.currentTimeMillis());
        // setup takes the activity through create, start and resume. Registering it with opened
        // ensures it is torn down after the test.
        return ArticleHomeTest.opened(Robolectric.buildActivity(WebViewActivity.class, intent).setup());
    }

    @Test
    public void theArticlePageCommentsCollectsSetsTheFontSharesAndReportsTheReadingTime() throws Exception {
        signIn(backend, "13800000141");
        ActivityController<WebViewActivity> controller = article("1005", "/article/1005.html");
        WebViewActivity page = controller.get();
        ArticleDetailFragment detail = (ArticleDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The comment view's tag becoming "0" is the sign that the article's data has loaded.
        ArticleHomeTest.await(() -> "0".equals(page.findViewById(R.id.tv_comment).getTag()));   // the article's data came

        page.findViewById(R.id.tv_comment).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        // Sending an empty comment is refused with a toast, and the dialog stays open for typing.
        box.findViewById(R.id.tv_comment_send).performClick();
        assertEquals(page.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(box.isShowing());
        ((EditText) box.findViewById(R.id.et_comment)).setText("写得好");
        box.findViewById(R.id.tv_comment_send).performClick();
        // After a real comment is sent, the dialog closes and the comment badge reads 1.
        ArticleHomeTest.await(() -> !box.isShowing());
        assertEquals("1", ((BadgerImageView) page.findViewById(R.id.iv_comment)).getText());

        page.findViewById(R.id.iv_collect).performClick();
        ArticleHomeTest.await(() -> page.findViewById(R.id.iv_collect).isSelected());
        assertEquals(page.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        // Collecting also starts the share screen. That intent must be consumed here, or the next
        // getNextStartedActivity would return it instead of the share button's intent.
        Intent share = shadowOf(page).getNextStartedActivity();          // a new favourite is offered for sharing
        assertTrue(share.getComponent().getClassName().endsWith(".ShareActivity"));
        page.findViewById(R.id.iv_share).performClick();
        assertEquals("1005", ((Article) shadowOf(page).getNextStartedActivity().getParcelableExtra("article")).id);

        page.findViewById(R.id.titlebar_right).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_font_sizes)).getChildAt(3).performClick();
        // Picking the fourth entry (index 3) in the font list stores 3 under preference 10; the 1
        // is only the default when nothing is stored.
        assertEquals(3, PrefernceUtils.getIntOrDefault(10, 1));

        page.findViewById(R.id.iv_comment).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleCommentFragment.class.getName(), comments.getStringExtra(MoreActivity.EXTRA_CLASS));
        // The comments intent is opened as its own MoreActivity, whose list should hold the one
        // comment posted above.
        ListView list = ArticleHomeTest.opened(Robolectric.buildActivity(MoreActivity.class, comments).setup()).get().findViewById(R.id.lv_comments);
        ArticleHomeTest.await(() -> list.getCount() == 1);
        assertEquals("写得好", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment_content)).getText().toString());

        page.findViewById(R.id.tv_close_533).performClick();
        assertTrue(page.isFinishing());
        // rid is private in the fragment, so it is read by reflection. It is sent with the article
        // id to article_count_time.
        Field rid = ArticleDetailFragment.class.getDeclaredField("rid");
        rid.setAccessible(true);
        String read = (String) rid.get(detail);
        // Destroying the page makes it report its reading time, and that report arrives
        // asynchronously.
        controller.pause().stop().destroy();                              // reports the reading time
        // each report counts: once the page's own has arrived, the count is one above the test's
        for (int asked = 1; ; asked++, Thread.sleep(50)) {
            // Each query itself counts once, so on the nth query the count is n without the page's
            // report and n + 1 with it. For example, on the third query a count of 4 means the
            // page's report has arrived.
            String count = JsonUtils.toMap(HttpManager.request("article_count_time", read, "1005").itemValue).get("count");
            if (Integer.parseInt(count) == asked + 1) {
                break;
            }
            // The loop gives up after 100 queries, at least five seconds of 50 ms sleeps.
            assertTrue("the page reported no reading time", asked < 100);
        }
    }

    @Test
    public void theSharePanelsFontItemOpensTheFontDialog() throws Exception {
        signIn(backend, "13800000143");
        WebViewActivity page = article("1005", "/article/1005.html").get();
        ArticleHomeTest.await(() -> page.findViewById(R.id.tv_comment).getTag() != null);   // the article's data came
        page.findViewById(R.id.iv_share).performClick();
        // The share panel is built from the intent that the share button started.
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((GridView) panel.findViewById(R.id.gv_share)).performItemClick(null, 5, 5);   // 字体大小
        // Item 5 of the grid closes the panel and shows an ArticleSettingDialog.
        assertTrue(panel.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ArticleSettingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRelatedListLoadsAndTheReadingTimerEarnsTheReward() throws Exception {
        signIn(backend, "13800000142");
        Activity page = article("1001", "/article/1001.html?t_tag=use_native").get();
        WebView web = page.findViewById(R.id.bwv_article_detail);
        // Robolectric's WebView loads no page, so progress 90 is reported to the page's
        // WebChromeClient directly.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 90);
        ListView related = page.findViewById(R.id.lv_home_list);
        ArticleHomeTest.await(() -> related.getCount() == 3);                 // the channel's two others and the end row
        assertEquals("1002", ((Article) related.getItemAtPosition(0)).id);

        // A reading record for 1001 appears once the page is open, and at first it is not yet
        // rewarded.
        ArticleHomeTest.await(() -> !new ArticleRecord().getLists("article_id=?", new String[]{"1001"}, null).isEmpty());
        assertFalse(new ArticleRecord().getLists("article_id=?", new String[]{"1001"}, null).get(0).is_rewarded);
        // One second of looper time shows the running income view. Twenty-nine more make thirty in
        // all, after which +10 shows and the record becomes rewarded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.findViewById(R.id.news_income_container).isShown());   // the timer counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        TextView coins = page.findViewById(R.id.coin_bg_front_image);
        ArticleHomeTest.await(() -> "+10".contentEquals(coins.getText()));
        ArticleHomeTest.await(() -> new ArticleRecord().getLists("article_id=?", new String[]{"1001"}, null).get(0).is_rewarded);
        assertEquals(0, PrefernceUtils.getIntOrDefault(175, -1));

        // the user's first reading reward comes with its prompt, the next with the completion dialog
        ArticleHomeTest.await(() -> latestDialogHas(R.id.reward_first_title));
        assertEquals("首次阅读奖励", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reward_first_title)).getText().toString());
        // Dismissed so that the later dialog check finds the dialog for the second reward.
        ShadowDialog.getLatestDialog().dismiss();
        article("1002", "/article/1002.html");
        ArticleHomeTest.await(() -> !new ArticleRecord().getLists("article_id=?", new String[]{"1002"}, null).isEmpty());
        // Reading a second article for another thirty seconds brings up the dialog holding
        // to_login instead of the first-reward prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ArticleHomeTest.await(() -> latestDialogHas(R.id.to_login));
    }

    @Test
    public void anArticleWithoutAUrlOpens() {
        // A null url must not make the page finish at once.
        assertFalse(article("1005", null).get().isFinishing());
    }

    @Test
    public void aVideoPageLetsAnUnreadableShareGoAndOpensARelatedArticleInPlaceWithItsOwnReadingRecord() throws Exception {
        signIn(backend, "13800000144");
        // With isVideo true, the bridge web view is the first child of nonVideoLayout, which is
        // where the messages below are sent.
        Intent intent = new Intent(App.getAppContext(), WebViewActivity.class).putExtra("isVideo", true)
                .putExtra("item", new Article("1001", "文章 1001", "", "/article/1001.html", null, 1));
        Activity page = ArticleHomeTest.opened(Robolectric.buildActivity(WebViewActivity.class, intent).setup()).get();
        BridgeWebView web = (BridgeWebView) ((ViewGroup) page.findViewById(R.id.nonVideoLayout)).getChildAt(0);
        // A shareWxf message with an empty array carries no share info. The page must carry on and
        // still record the reading.
        WebViewFragmentTest.send(web, "shareWxf", "[]");                    // no share info in it
        ArticleHomeTest.await(() -> !new ArticleRecord().getLists("article_id=?", new String[]{"1001"}, null).isEmpty());
        // openArticle with another article's JSON opens it in the same page, and that article gets
        // a reading record of its own.
        WebViewFragmentTest.send(web, "openArticle", "{\"id\":\"1002\",\"title\":\"文章 1002\",\"url\":\"/article/1002.html\"}");
        ArticleHomeTest.await(() -> !new ArticleRecord().getLists("article_id=?", new String[]{"1002"}, null).isEmpty());
    }

    /**
     * Null when no dialog has been shown yet. A hidden dialog, or one without the view, counts as
     * not there.
     */
    private static boolean latestDialogHas(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }
}
