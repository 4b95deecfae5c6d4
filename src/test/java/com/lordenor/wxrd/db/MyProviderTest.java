/*
 * Exercises the app's content-provider storage through the bean helpers and DbHelper under
 * Robolectric. Rows are saved, listed with SQL selections, updated and deleted. They are read back
 * both directly and through async calls whose results are posted to the main looper. The delivered
 * helper bridges that gap: it sleeps and idles the main looper until a result lands. One test also
 * checks which URI the resolver was notified of. Another runs a raw delete on the cache URI to see
 * which cached values survive.
 */
package com.lordenor.wxrd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ActiveItem;
import com.lordenor.wxrd.bean.ArticleRecord;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.ShareRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's rows go through MyProvider, which Robolectric registers from the manifest, as the beans
 * and DbHelper write and read them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {

    /** Waits for a delivery that an io thread posts to the main thread. */
    private static <T> T delivered(AtomicReference<T> box) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so a
        // posted delivery can run; if nothing arrives it returns null, and the caller's assertions
        // fail on that.
        for (int i = 0; i < 500 && box.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return box.get();
    }

    @Test
    public void savedShareIsReadBackAndDeletedByTime() {
        // ut is never set by the test yet reads above zero, so save stamps it.
        new ShareRecord(7, "a1", 1).save();
        ArrayList<ShareRecord> rows = new ShareRecord().getLists("uid=?", new String[]{"7"}, null);
        assertEquals(1, rows.size());
        assertEquals("a1", rows.get(0).articleId);
        assertTrue(rows.get(0).ut > 0);

        // A bound one below the saved stamp leaves the row, while the stamp itself removes it, so
        // the ut<=? bound is inclusive.
        new ShareRecord().delete("ut<=?", new String[]{String.valueOf(rows.get(0).ut - 1)});
        assertEquals(1, new ShareRecord().getLists(null, null, null).size());
        new ShareRecord().delete("ut<=?", new String[]{String.valueOf(rows.get(0).ut)});
        assertTrue(new ShareRecord().getLists(null, null, null).isEmpty());
        // observing cursors hear of the delete
        List<ShadowContentResolver.NotifiedUri> notified = shadowOf(App.getAppContentResolver()).getNotifiedUris();
        // The last notified URI is the share table's, so the final delete sent the notification.
        assertEquals(MyTable.SHARE_RECORD_URI, notified.get(notified.size() - 1).uri);
    }

    @Test
    public void articleRecordIsAddedThenUpdatedAndQueriedAsync() throws Exception {
        // No row for n1 exists yet; the query below finds exactly one, so the second update
        // overwrote the row the first one created.
        DbHelper.update(new ArticleRecord("n1", 1, 0, false, false, false), "article_id=?", "n1");
        DbHelper.update(new ArticleRecord("n1", 2, 30, true, false, false), "article_id=?", "n1");

        AtomicReference<ArrayList<ArticleRecord>> box = new AtomicReference<>();
        // Errors are only printed, so on failure box stays null and delivered returns null.
        DbHelper.queryAsync(new ArticleRecord(), "article_id=?", new String[]{"n1"}, null, box::set, Throwable::printStackTrace);
        ArrayList<ArticleRecord> rows = delivered(box);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).click_times);
        assertEquals(30, rows.get(0).read_time);
        // The hint flags come back as the second record's true and false.
        assertTrue(rows.get(0).click_times_hint);
        assertFalse(rows.get(0).read_time_hint);
    }

    @Test
    public void activeConfigKeepsOneRowAndCallsBackOnMain() throws Exception {
        AtomicReference<Thread> first = new AtomicReference<>();
        AtomicReference<Thread> done = new AtomicReference<>();
        // The first write must finish before the second starts, so the two cannot race on id 0.
        DbHelper.insertOrUpdate(new ActiveItem(0, "1", 5), "id=?", new String[]{"0"}, () -> first.set(Thread.currentThread()));
        delivered(first);
        DbHelper.insertOrUpdate(new ActiveItem(0, "0", 8), "id=?", new String[]{"0"}, () -> done.set(Thread.currentThread()));
        // The completion callback runs on the main looper's thread, not on the thread that did the
        // write.
        assertEquals(Looper.getMainLooper().getThread(), delivered(done));

        ArrayList<ActiveItem> rows = new ActiveItem().getLists(null, null, null);
        // A single row holding the second values shows that insertOrUpdate replaced the row
        // matched by the selection.
        assertEquals(1, rows.size());
        assertEquals("0", rows.get(0).status);
        assertEquals(8, rows.get(0).run_time);
    }

    @Test
    public void channelsAreBulkInsertedInPlaceOfTheOldOnes() throws Exception {
        // Seeds one old channel; only the three loaded below remain afterwards.
        DbHelper.insertItems(MyTable.CHANNEL, new ArrayList<>(Arrays.asList(new ChannelItem(9, "old", 0))), true);
        AtomicReference<List> loaded = new AtomicReference<>();
        // The supplier's list is written, then handed to loaded::set, which delivered waits on.
        DbHelper.loadItems(MyTable.CHANNEL, () -> Arrays.asList(new ChannelItem(3, "c", 2), new ChannelItem(0, "a", 0), new ChannelItem(5, "b", 1)),
                loaded::set, true);
        assertEquals(3, delivered(loaded).size());

        AtomicReference<ArrayList<ChannelItem>> box = new AtomicReference<>();
        // Ordered by the sort value, the third constructor argument (0, 1, 2), so the names come
        // out a, b, c.
        DbHelper.queryItems(new ChannelItem(), null, null, "sort ASC", box::set, Throwable::printStackTrace);
        ArrayList<ChannelItem> rows = delivered(box);
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(rows.get(0).name, rows.get(1).name, rows.get(2).name));
        assertEquals(1, rows.get(0).is_use);
    }

    @Test
    public void cachedValueIsReturnedAndOutlivesClearingTheCache() {
        DbHelper.putValue("hot_search", "[{\"name\":\"x\"}]");
        DbHelper.saveValue("uid", "42");
        // getConfig returns an Observable; blockingFirst waits for its first value.
        assertEquals("[{\"name\":\"x\"}]", DbHelper.getConfig("hot_search").blockingFirst());
        // A missing key yields no value, so blockingFirst(null) returns its default, null.
        assertNull(DbHelper.getConfig("missing").blockingFirst(null));

        // ServerUtils.clearCache's delete: rows marked a = -1 stay.
        App.getAppContentResolver().delete(MyTable.CACHE_URI, "a!=?", new String[]{"-1"});
        // uid was written with saveValue rather than putValue and survives the a!=-1 delete, which
        // shows saveValue marks its row -1.
        assertEquals("42", DbHelper.getConfig("uid").blockingFirst());
    }
}
