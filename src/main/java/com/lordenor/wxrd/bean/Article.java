package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章 (a list row and the detail page's argument "item"). Read by Gson and passed in Bundles.
 */
public class Article implements Parcelable {
    public String id;
    public String title;
    public String thumb;
    public String url;
    public String account_id;
    public String catid;
    public String catname;
    public String description;
    public String video_time;
    public long behot_time;
    /** 3 for a video share page. */
    public int ctype;
    /** 0 plain, 2, 5 an ad-source article. */
    public int article_type;
    /** Where the detail page was opened from (4 a related article, 11 a push, 23 a link). */
    public int from;
    /** A row type of the list adapter that is not a server article (44 the related list's footer). */
    public int item_type;
    public String share_url;
    public String share_to_other_url;
    public String share_friend_url;
    public String share_description;
    public int share_way_wechat;
    public int share_way_wechat_timeline;
    public int share_way_qq;
    public int share_way_qq_zone;
    public String ad_label;
    public int ad_id;

    public Article() {
    }

    public Article(int item_type) {
        this.item_type = item_type;
    }

    public Article(String id, String title, String thumb, String url, String account_id, int from) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.url = url;
        this.account_id = account_id;
        this.from = from;
    }

    protected Article(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumb = in.readString();
        url = in.readString();
        account_id = in.readString();
        catid = in.readString();
        catname = in.readString();
        description = in.readString();
        video_time = in.readString();
        behot_time = in.readLong();
        ctype = in.readInt();
        article_type = in.readInt();
        from = in.readInt();
        item_type = in.readInt();
        share_url = in.readString();
        share_to_other_url = in.readString();
        share_friend_url = in.readString();
        share_description = in.readString();
        share_way_wechat = in.readInt();
        share_way_wechat_timeline = in.readInt();
        share_way_qq = in.readInt();
        share_way_qq_zone = in.readInt();
        ad_label = in.readString();
        ad_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(url);
        dest.writeString(account_id);
        dest.writeString(catid);
        dest.writeString(catname);
        dest.writeString(description);
        dest.writeString(video_time);
        dest.writeLong(behot_time);
        dest.writeInt(ctype);
        dest.writeInt(article_type);
        dest.writeInt(from);
        dest.writeInt(item_type);
        dest.writeString(share_url);
        dest.writeString(share_to_other_url);
        dest.writeString(share_friend_url);
        dest.writeString(share_description);
        dest.writeInt(share_way_wechat);
        dest.writeInt(share_way_wechat_timeline);
        dest.writeInt(share_way_qq);
        dest.writeInt(share_way_qq_zone);
        dest.writeString(ad_label);
        dest.writeInt(ad_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
