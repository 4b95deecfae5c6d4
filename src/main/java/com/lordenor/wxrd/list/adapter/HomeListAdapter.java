/*
 * Turns a list of Article objects into rows of five view types, picking each row's type from the
 * article's item_type, the adapter's video flag, its ctype and whether it has a thumbnail. newView
 * inflates the layout for that type, and bindView fills the row by whichever holder it finds in
 * the view's tag. Row taps are wired only once prepare() is called; buttons inside rows report
 * through onPositionClick. The text, image and video holders are the only ones newView creates;
 * the holders after them are plain field groups used elsewhere.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mobads.component.XNativeView;
import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundTextView;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.FlagTextView;
import com.lordenor.wxrd.widget.LabelLinearLayout;
import com.lordenor.wxrd.widget.LabelRelativeLayout;
import com.galmetra.cloudtask.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * The article list rows: a text row, a big-image row, a video row (the video home shows every
 * article as a video row) and the end row (item type 44). A tap on a row goes to the listener's
 * onArticleItemClick with the article, stamped with this list's "from" if it has none; the delete
 * button removes the row and reports it through onArticlePositionClick, as does a video row's
 * share button.
 */
public class HomeListAdapter extends MyBaseAdapter<Article> {
    /**
     * An article item_type value, not a view type; getItemViewType maps it to TYPE_END.
     */
    public static final int ITEM_END = 44;
    /**
     * View types must stay within 0 to 4, below getViewTypeCount's 5, or the ListView cannot
     * recycle rows by type.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_BIG_IMAGE = 1;
    private static final int TYPE_HOME_VIDEO = 2;
    private static final int TYPE_LIST_VIDEO = 3;
    private static final int TYPE_END = 4;

    public interface OnArticleClickListener {
        void onArticleItemClick(View v, Article article);

        void onArticlePositionClick(View v, int position, Article article);

        void onLinkClick(View v, String url);
    }

    /**
     * Stamped onto tapped articles whose own from is 0.
     */
    private final int from;
    private final ListView listView;
    /**
     * When set, every article except the end row is shown as a list-video row, whatever its ctype
     * or thumbnail.
     */
    private boolean video;
    private OnArticleClickListener listener;
    private CompositeDisposable disposable;

    /** channelId and channelName name the channel listed; rows do not show them. */
    public HomeListAdapter(Activity activity, ArrayList<Article> items, int channelId, int from, String channelName, ListView listView) {
        super(activity, items);
        this.from = from;
        this.listView = listView;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setOnArticleClickListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    /** The subscriptions of requests made for this list's rows. */
    public void setDisposable(CompositeDisposable disposable) {
        this.disposable = disposable;
    }

    /** Sends taps on the list's rows (headers excluded) to the article listener. */
    public void prepare() {
        // The ListView counts header rows in position, so they are subtracted; with one header, a
        // tap at position 3 reads item 2. Calling prepare again replaces the listener.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Article article = getItem(position - listView.getHeaderViewsCount());
            // The end row and a missing article ignore taps, as do all taps while no listener is
            // set.
            if (article != null && article.item_type != ITEM_END && listener != null) {
                // An article that already carries a from keeps it; only 0 counts as unset.
                if (article.from == 0) {
                    article.from = from;
                }
                listener.onArticleItemClick(view, article);
            }
        });
    }

    @Override
    public int getViewTypeCount() {
        // One per TYPE_ constant; getItemViewType never returns anything outside them.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in priority order: an article with ctype 3 and a thumbnail becomes
        // TYPE_HOME_VIDEO, but TYPE_LIST_VIDEO when video is set; with neither, a thumbnail alone
        // picks TYPE_BIG_IMAGE.
        Article article = getItem(position);
        if (article.item_type == ITEM_END) {
            return TYPE_END;
        } else if (video) {
            return TYPE_LIST_VIDEO;
        } else if (article.ctype == 3) {
            return TYPE_HOME_VIDEO;
        }
        return TextUtils.isEmpty(article.thumb) ? TYPE_TEXT : TYPE_BIG_IMAGE;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case TYPE_END:
                // The end row gets no holder, so bindView finds no known tag and leaves it as
                // inflated.
                return inflater.inflate(R.layout.item_article_end, parent, false);
            case TYPE_LIST_VIDEO:
                return inflateView(parent, R.layout.item_article_list_video, new ListVideoHolder());
            case TYPE_HOME_VIDEO:
                return inflateView(parent, R.layout.item_article_home_video, new HomeVideoHolder());
            case TYPE_BIG_IMAGE:
                return inflateView(parent, R.layout.item_article_big_image, new BigImageHolder());
            default:
                return inflateView(parent, R.layout.item_article_text, new BaseHolder());
        }
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        Article article = getItem(position);
        Object tag = convertView.getTag();
        // ListVideoHolder does not extend BaseHolder, so it needs its own branch; the else branch
        // covers the text, big-image and home-video rows together.
        if (tag instanceof ListVideoHolder) {
            ListVideoHolder holder = (ListVideoHolder) tag;
            holder.video_title.setText(article.title);
            holder.video_time.setText(article.video_time);
            ImageLoaderHelper.getInstance().displayImage(holder.thumb, article.thumb);
            // The share button reports the row without removing it, unlike the delete button
            // below.
            holder.share_item.setOnClickListener(v -> onPositionClick(v, position, article));
        } else if (tag instanceof BaseHolder) {
            BaseHolder holder = (BaseHolder) tag;
            holder.title.setText(article.title);
            setText(holder.spread, article.ad_label);
            setText(holder.catName, article.catname);
            // behot_time is in seconds and DateFormat takes milliseconds, hence the factor 1000; a
            // value of 0 or less passes null, which hides the field.
            setText(holder.inviteTime, article.behot_time > 0
                    ? DateFormat.format("MM-dd HH:mm", article.behot_time * 1000).toString() : null);
            holder.delete.setOnClickListener(v -> {
                // The row is removed before the listener runs, and the position passed on is the
                // one captured at bind time, which may no longer match the list after the removal.
                removeItem(position);
                onPositionClick(v, position, article);
            });
            if (holder instanceof BigImageHolder) {
                ImageLoaderHelper.getInstance().displayImage(((BigImageHolder) holder).thumb, article.thumb);
            } else if (holder instanceof HomeVideoHolder) {
                ImageLoaderHelper.getInstance().displayImage(((HomeVideoHolder) holder).thumb, article.thumb);
                ((HomeVideoHolder) holder).video_time.setText(article.video_time);
            }
        }
    }

    private void onPositionClick(View v, int position, Article article) {
        if (listener != null) {
            listener.onArticlePositionClick(v, position, article);
        }
    }

    /**
     * An empty or null text hides the view with GONE, so the row closes up around it instead of
     * keeping an empty gap.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** A text-only article row; the other article rows extend it. */
    public static class BaseHolder {
        @BindView(R.id.tv_article_title)
        TextView title;
        @BindView(R.id.tv_item_sort)
        TextView sort;
        @BindView(R.id.iv_article_flag)
        ImageView artilceIcon;
        @BindView(R.id.tv_article_flag)
        TextView articleFlag;
        @BindView(R.id.tv_spread_label)
        TextView spread;
        @BindView(R.id.tv_account_name)
        TextView accountName;
        @BindView(R.id.tv_catname)
        TextView catName;
        @BindView(R.id.tv_read_count)
        TextView readCount;
        @BindView(R.id.tv_invite_time)
        TextView inviteTime;
        @BindView(R.id.iv_delete_item)
        ImageView delete;
        @BindView(R.id.article_des_layout)
        View article_des_layout;
        @BindView(R.id.reward_read_hint_text)
        TextView reward_read_hint_text;
    }

    /**
     * Shares the iv_article_thumb id with HomeVideoHolder, so bindView loads the article thumbnail
     * the same way for both.
     */
    public static class BigImageHolder extends BaseHolder {
        @BindView(R.id.ll_article_big)
        LabelLinearLayout container;
        @BindView(R.id.iv_article_video)
        ImageView videoFlag;
        @BindView(R.id.iv_article_thumb)
        ImageView thumb;
    }

    public static class HomeVideoHolder extends BaseHolder {
        @BindView(R.id.ll_article_home_video)
        LabelLinearLayout container;
        @BindView(R.id.tv_video_time)
        TextView video_time;
        @BindView(R.id.iv_article_video)
        ImageView videoFlag;
        @BindView(R.id.iv_article_thumb)
        ImageView thumb;
    }

    /**
     * Has no delete button or catname field, so list-video rows show only the title, duration and
     * thumbnail and can only be shared.
     */
    public static class ListVideoHolder {
        @BindView(R.id.ll_article_list_video)
        LabelLinearLayout container;
        @BindView(R.id.video_bottom_layout)
        View video_bottom_layout;
        @BindView(R.id.iv_article_thumb)
        ImageView thumb;
        @BindView(R.id.tv_video_title)
        TextView video_title;
        @BindView(R.id.tv_video_time)
        TextView video_time;
        @BindView(R.id.iv_article_video)
        ImageView videoFlag;
        @BindView(R.id.tv_play_times)
        TextView play_times;
        @BindView(R.id.iv_share_item)
        ImageView share_item;
        @BindView(R.id.reward_read_hint_text)
        TextView reward_read_hint_text;
    }

    // The holders below are the ad, hot-search, reward-video and lucky-bag rows' bindings.

    public static class AdHolder {
        LabelRelativeLayout container;
        ImageView artilceIcon;
        TextView articleFlag;
        TextView title;
        ImageView thumb;
        TextView spread;
        TextView accountName;
        ImageView delete;
    }

    public static class AdDownloadHolder {
        TextView tvBrandName;
        RelativeLayout rlLayoutDownload;
        LinearLayout downloadProgress;
        TextView tvDownload;
        TextView rate;
        TextView status;
        RoundTextView jingxuan;
        ProgressBar progressBar;
        View reward_click_layout;
        TextView reward_click_text;
    }

    public static class BaiduBigImageHolder extends AdDownloadHolder {
        TextView title;
        ImageView thumb;
        ImageView imageViewQQLogo;
        RoundTextView ad_creative;
        LabelLinearLayout container;
    }

    public static class BaiduThreeImageHolder extends AdDownloadHolder {
        ImageView imageview1;
        ImageView imageview2;
        ImageView imageview3;
        ImageView imageViewQQLogo;
        TextView title;
        TextView ad_invite_time;
        RoundTextView ad_creative;
    }

    public static class BaiduVideoViewHolder extends AdDownloadHolder {
        View ll_article_big;
        View ll_info;
        TextView title;
        XNativeView xNativeView;
        TextView desc;
        View line;
    }

    public static class HotSearchHolder {
        TextView title;
        FlagTextView searchItem1;
        FlagTextView searchItem2;
        FlagTextView searchItem3;
        FlagTextView searchItem4;
        FlagTextView searchItem5;
        FlagTextView searchItem6;
        RoundFrameLayout flShowHint;
    }

    public static class ListRewardVideoHolder {
        GlideImageView thumb;
    }

    public static class LuckyBagHolder {
        TextView listitem_lucky_text;
        TextView listitem_lucky_action;
    }
}
