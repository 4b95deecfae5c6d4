/*
 * Carries one share's content between screens: it is built from an article or a bitmap, or filled
 * by Gson, then flattened into a Parcel field by field and rebuilt by CREATOR in the same order.
 */
package com.lordenor.wxrd.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.MiniProgram;

import java.io.File;
import java.util.List;

/**
 * What is shared: a page (title, description, thumb, url), a picture (bitmap or image file) or a
 * mini program. Read by Gson from the pages and passed to the share screen.
 */
public class ShareInfo implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String thumb;
    public List<String> thumbs;
    public String url;
    /** The url shared to WeChat Moments when it differs. */
    public String share_friend_url;
    public int from;
    public int type;
    /** 1: WeChat one-key share, 2: as a mini program. */
    public int share_way_wechat;
    public int share_way_wechat_timeline;
    public MiniProgram miniProgram;
    /**
     * Transient, so Gson neither reads nor writes it, though it still travels in the parcel.
     */
    public transient Bitmap bitmap;
    /**
     * Also transient for Gson; the parcel carries only its path, or null when there is no file.
     */
    public transient File image;

    public ShareInfo() {
    }

    /**
     * Copies the article's share fields; thumbs, miniProgram, bitmap and image stay null.
     */
    public ShareInfo(Article article, String url, int from, int type) {
        this.id = article.id;
        this.title = article.title;
        this.description = article.description;
        this.thumb = article.thumb;
        this.url = url;
        this.share_friend_url = article.share_friend_url;
        this.share_way_wechat = article.share_way_wechat;
        this.share_way_wechat_timeline = article.share_way_wechat_timeline;
        this.from = from;
        this.type = type;
    }

    public ShareInfo(Bitmap bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field in one without
     * the other shifts every later value.
     */
    protected ShareInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        thumb = in.readString();
        thumbs = in.createStringArrayList();
        url = in.readString();
        share_friend_url = in.readString();
        from = in.readInt();
        type = in.readInt();
        share_way_wechat = in.readInt();
        share_way_wechat_timeline = in.readInt();
        miniProgram = in.readParcelable(MiniProgram.class.getClassLoader());
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        String path = in.readString();
        // A null path stands for no image, so image stays null.
        image = path != null ? new File(path) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumb);
        // writeStringList accepts a null list, and createStringArrayList gives null back for it.
        dest.writeStringList(thumbs);
        dest.writeString(url);
        dest.writeString(share_friend_url);
        dest.writeInt(from);
        dest.writeInt(type);
        dest.writeInt(share_way_wechat);
        dest.writeInt(share_way_wechat_timeline);
        dest.writeParcelable(miniProgram, flags);
        dest.writeParcelable(bitmap, flags);
        dest.writeString(image != null ? image.getPath() : null);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Lets Android rebuild the object from a parcel, as Parcelable requires.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
