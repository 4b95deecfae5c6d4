/*
 * Checks HomeListAdapter by building rows straight from getView and reading each row's tag, whose
 * holder class shows which layout an article got. Item taps go through ListView.performItemClick
 * to the listener's open callback, which carries the adapter's from value. The row's delete button
 * goes to the position callback. A second test drives ArticleThumbUtils on one reused ImageView
 * and compares the heights it sets for 640x360 and 640x480 images.
 */
package com.lordenor.wxrd.list.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.galmetra.cloudtask.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.ArticleThumbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article list: each kind of article gets its row, taps reach the listener, delete drops the row. */
@RunWith(RobolectricTestRunner.class)
public class HomeListAdapterTest {

    /**
     * Article with the given thumb and ctype, an empty account and from 0; the from heard later
     * comes from the adapter, not from here.
     */
    private static Article article(String id, String thumb, int ctype) {
        Article a = new Article(id, "title " + id, thumb, "https://page/" + id, "", 0);
        a.ctype = ctype;
        return a;
    }

    @Test
    public void rowsFollowTheArticleAndTapsReachTheListenerWithTheListsFrom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        ArrayList<Article> items = new ArrayList<>(Arrays.asList(
                article("1", null, 0), article("2", "https://img/2.jpg", 0), article("3", "https://img/3.jpg", 3), new Article(44)));
        // 7 is the adapter's from value; the listener later reads it as article.from on the tapped
        // article.
        HomeListAdapter adapter = new HomeListAdapter(activity, items, 0, 7, "", listView);
        List<String> heard = new ArrayList<>();
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleItemClick(View v, Article article) {
                heard.add("open " + article.id + " from " + article.from);
            }

            @Override
            public void onArticlePositionClick(View v, int position, Article article) {
                heard.add("delete " + article.id);
            }

            @Override
            public void onLinkClick(View v, String url) {
            }
        });
        adapter.prepare();
        listView.setAdapter(adapter);

        // No thumb gives the base holder, a thumb with ctype 0 the big-image holder, and ctype 3
        // the video holder; Article(44) builds a row without a tag.
        View text = adapter.getView(0, null, listView);
        View big = adapter.getView(1, null, listView);
        View video = adapter.getView(2, null, listView);
        View end = adapter.getView(3, null, listView);
        assertTrue(text.getTag() instanceof HomeListAdapter.BaseHolder);
        assertTrue(big.getTag() instanceof HomeListAdapter.BigImageHolder);
        assertTrue(video.getTag() instanceof HomeListAdapter.HomeVideoHolder);
        assertEquals(null, end.getTag());
        assertEquals("title 2", ((HomeListAdapter.BaseHolder) big.getTag()).title.getText().toString());

        // The tap on the untagged fourth row reaches no callback, since only two entries are
        // heard.
        listView.performItemClick(big, 1, 1);
        listView.performItemClick(end, 3, 3);
        big.findViewById(R.id.iv_delete_item).performClick();
        assertEquals("[open 2 from 7, delete 2]", heard.toString());
        // Four items went in, and three are counted after the delete callback.
        assertEquals(3, adapter.getCount());

        // With setVideo(true), the first, text-only article is built with the list video holder
        // instead.
        adapter.setVideo(true);
        assertTrue(adapter.getView(0, null, listView).getTag() instanceof HomeListAdapter.ListVideoHolder);
    }

    /** A thumb view reused for an image of the same width and another height takes the new height. */
    @Test
    public void aReusedThumbTakesTheHeightOfItsNewImage() {
        // Set to the display width before any thumb layout is computed.
        App.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        ImageView thumb = new ImageView(RuntimeEnvironment.getApplication());
        // Zero-size params give the helpers a LayoutParams object to write the height into.
        thumb.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        ArticleThumbUtils.applyThumbLayout(thumb, 640, 360, false, 1);
        int wide = thumb.getLayoutParams().height;
        ArticleThumbUtils.applyThumbLayout(thumb, 640, 480, false, 1);
        // At a fixed width, 480 high is 4/3 of 360 high; at 1080 px wide that is 607.5 against
        // 810. The delta of 1 absorbs integer rounding.
        assertEquals(wide * 4 / 3f, thumb.getLayoutParams().height, 1);
        ArticleThumbUtils.applyThumbLayoutFlag(thumb, 640, 360, false);
        // The flag variant, on the same reused view, returns to the 640x360 height.
        assertEquals(wide, thumb.getLayoutParams().height);
        // applyCenterCropLayout is checked for the same 4/3 ratio from its own base height.
        ArticleThumbUtils.applyCenterCropLayout(thumb, 640, 360);
        wide = thumb.getLayoutParams().height;
        ArticleThumbUtils.applyCenterCropLayout(thumb, 640, 480);
        assertEquals(wide * 4 / 3f, thumb.getLayoutParams().height, 1);
    }
}
