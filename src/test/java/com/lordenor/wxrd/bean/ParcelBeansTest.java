/*
 * Checks that beans survive Android's Parcel serialisation. Each bean is written to a Parcel, the
 * read position is rewound to zero, and a copy is rebuilt through the bean's CREATOR; the copy's
 * fields are then compared with the values set. Article also travels the way screen arguments do:
 * it is wrapped in a Bundle, the Bundle is parcelled, and it is read back with Article's class
 * loader. Robolectric supplies working Parcel and Bundle classes.
 */
package com.lordenor.wxrd.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;
import com.lordenor.wxrd.share.ShareInfo;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Beans that screens hand on in Intents keep every field through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelBeansTest {

    /**
     * Shared round trip: write with flags 0, rewind, read with the given creator, then recycle.
     * The creator must belong to the type written, or the fields are read out of step with how
     * they were written.
     */
    private static <T extends android.os.Parcelable> T roundTrip(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without rewinding, createFromParcel would start reading after the last written byte and
        // find nothing.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Recycled only after the copy has been built, since the copy is read out of this parcel.
        parcel.recycle();
        return copy;
    }

    @Test
    public void centerPopupKeepsItsLoopChoice() {
        // The third constructor argument lands in lottie_loop, as the last assertion shows.
        CenterPopup copy = roundTrip(new CenterPopup("anim.json", "https://page", false), CenterPopup.CREATOR);
        assertEquals("anim.json", copy.source);
        assertEquals("https://page", copy.url);
        assertFalse(copy.lottie_loop);
    }

    @Test
    public void articleArrivesThroughTheDetailPageArguments() {
        // The fields set after construction each get a distinct value, so a field read back into
        // the wrong slot shows up as a mismatch.
        Article article = new Article("42", "title", "https://img/42.jpg", "https://page/42", "7", 23);
        article.ctype = 3;
        article.article_type = 5;
        article.behot_time = 1700000000000L;
        article.share_friend_url = "https://moments/42";
        article.share_way_wechat = 2;
        article.share_way_qq_zone = 1;
        article.ad_label = "ad";
        article.ad_id = 9;
        Bundle args = new Bundle();
        // Stored under "item", the key the copy is later read back by.
        args.putParcelable("item", article);
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The Bundle keeps Article's class loader, so getParcelable can find Article's CREATOR
        // when it unpacks "item".
        Bundle received = parcel.readBundle(Article.class.getClassLoader());
        parcel.recycle();

        Article copy = received.getParcelable("item");
        assertEquals("42", copy.id);
        assertEquals("https://page/42", copy.url);
        assertEquals("7", copy.account_id);
        assertEquals(23, copy.from);
        assertEquals(3, copy.ctype);
        assertEquals(5, copy.article_type);
        assertEquals(1700000000000L, copy.behot_time);
        assertEquals("https://moments/42", copy.share_friend_url);
        assertEquals(2, copy.share_way_wechat);
        assertEquals(1, copy.share_way_qq_zone);
        assertEquals("ad", copy.ad_label);
        assertEquals(9, copy.ad_id);
        // Article(int) sets item_type; this checks that 44 survives its own round trip.
        assertEquals(44, roundTrip(new Article(44), Article.CREATOR).item_type);
    }

    @Test
    public void shareInfoKeepsTheArticleAndItsMiniProgram() {
        Article article = new Article("42", "title", "https://img/42.jpg", "https://page/42", "7", 4);
        article.share_way_wechat = 2;
        // Built from the article, so the copy's id and share_way_wechat come from the article
        // rather than from fields set on the ShareInfo.
        ShareInfo info = new ShareInfo(article, "https://share/42", 0, 1);
        info.thumbs = Arrays.asList("a.jpg", "b.jpg");
        info.miniProgram = new MiniProgram("wxapp", "gh_1", "/pages/a");

        // thumbs and miniProgram travel in the same parcel; image was never set, and the copy
        // keeps it null.
        ShareInfo copy = roundTrip(info, ShareInfo.CREATOR);
        assertEquals("42", copy.id);
        assertEquals("https://share/42", copy.url);
        assertEquals(2, copy.share_way_wechat);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), copy.thumbs);
        assertEquals("/pages/a", copy.miniProgram.path);
        assertNull(copy.image);
    }

    @Test
    public void userCenterRowKeepsItsBanners() {
        // Given a null argument; the fields under test are set directly afterwards.
        BannerModel banner = new BannerModel(null);
        banner.title = "banner";
        banner.url = "https://page/banner";
        banner.is_ad = false;
        UserCenterItemModel row = new UserCenterItemModel();
        row.item_type = "banner";
        row.banners = new ArrayList<>(Arrays.asList(banner));
        row.item_title = "after";
        row.invite_position = new ShareModel();
        row.invite_position.url = "https://page/invite";
        row.invite_position.share_ploatform = new ArrayList<>(Arrays.asList(new UserShareModel()));
        row.invite_position.share_ploatform.get(0).title = "wechat";

        // The nested banner list, the invite position and that position's own share list must come
        // back whole.
        UserCenterItemModel copy = roundTrip(row, UserCenterItemModel.CREATOR);
        assertEquals(1, copy.banners.size());
        assertEquals("https://page/banner", copy.banners.get(0).url);
        assertFalse(copy.banners.get(0).is_ad);
        assertEquals("after", copy.item_title);
        // The item type derived from "banner" must still map to the BANNER constant after the
        // trip.
        assertEquals(UserCenterItemModel.BANNER, copy.getItemType());
        assertEquals("https://page/invite", copy.invite_position.url);
        assertEquals("wechat", copy.invite_position.share_ploatform.get(0).title);
    }

    @Test
    public void readingRuleKeepsTheServerSteps() {
        ArticleActionRecordRule rule = new ArticleActionRecordRule();
        ArticleActionRecordRule.RuleBean step = new ArticleActionRecordRule.RuleBean();
        step.click_num = 1;
        step.override_url_num = 2;
        rule.rule = Arrays.asList(step);
        rule.once_record_times = 8;
        rule.hintRule = Arrays.asList(new ArticleActionRecordRule.HintRule(30, "half"));
        rule.override_url_interval = 15;

        // Checks the nested RuleBean and HintRule lists as well as the plain int fields after the
        // rule's CREATOR rebuilds it.
        ArticleActionRecordRule copy = roundTrip(rule, ArticleActionRecordRule.CREATOR);
        assertEquals(1, copy.rule.get(0).click_num);
        assertEquals(2, copy.rule.get(0).override_url_num);
        assertEquals(8, copy.once_record_times);
        assertEquals(30, copy.hintRule.get(0).time);
        assertEquals("half", copy.hintRule.get(0).hint);
        assertEquals(15, copy.override_url_interval);
    }
}
