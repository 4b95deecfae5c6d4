/*
 * Builds the app wall list: each AppWallAppInfo row shows name, descriptions, icon, up to three
 * screenshots and a score badge whose look depends on task_status. Tapping the badge either sends
 * a wall_reward request through RxHttp when the status is "2" or passes position and item to the
 * callback given at construction; tapping a screenshot opens an image preview. A successful reward
 * marks the item "3", redraws that row and posts AppWallUserScoreNotify and AppWallWelfareNotify
 * through BusProvider.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.flyco.roundview.RoundTextView;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.event.AppWallUserScoreNotify;
import com.lordenor.wxrd.event.AppWallWelfareNotify;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action2;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.LabelLinearLayout;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 标题：应用墙listadapter
 */

public class AppWallAdapter extends MyBaseAdapter<AppWallAppInfo> {
    /**
     * Used by the preview methods, which cast it to FragmentActivity; any other Context fails with
     * ClassCastException when a screenshot is tapped.
     */
    private Context context;
    /**
     * Receives position and item when the badge is tapped and the status is not "2".
     */
    Action2<Integer, AppWallAppInfo> callback;

    public AppWallAdapter(Context context, ArrayList<AppWallAppInfo> items,Action2<Integer, AppWallAppInfo> callback) {
        super(context, items);
        this.context = context;
        this.callback=callback;
    }

    @Override
    public View newView(int itemtype, int position, View convertView, ViewGroup parent) {
        return inflateView(parent, R.layout.app_wall_item, new ViewHolder());
    }

    @Override
    public void bindView(int itemtype, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final AppWallAppInfo item = getItem(position);
        // A null item returns before any view is set, so a recycled row keeps what it showed
        // before.
        if(item==null) return ;
        // tag is overwritten with "1" on every bind and later sent as the second reward parameter.
        item.tag="1";
        viewHolder.appName.setText(item.app_name);
        viewHolder.appdownloaderDesc.setText(item.app_detail_desc);
        viewHolder.appDesc.setText(item.app_desc);
        viewHolder.appDesc.setTextColor(App.getColorRes(R.color.color_A3ACA9));
        // Default badge is "+score" in orange on a light background with the score icon; it is
        // reset on each bind so a row recycled from a status "2" item loses the red claim look.
        viewHolder.appStatusDes.setText("+"+ item.score);
        viewHolder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_F5F3F1));
        viewHolder.appStatusDes.setTextColor(App.getColorRes(R.color.color_f19e38));
        Drawable drawable = App. getDrawableRes(R.drawable.small_score_icon);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first or the icon would not show.
        int width = drawable.getMinimumWidth() ;
        int height = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, width, height);
        viewHolder.appStatusDes.setCompoundDrawables(null,null,drawable,null);
        viewHolder.appStatusDes.setCompoundDrawablePadding(8);
        // The lambda captures this bind's item and position, replacing any listener left by a
        // previous bind of this row.
        viewHolder.appStatusDes.setOnClickListener(v->onStatusClick(item,position,v));

        // Null, empty and unknown statuses keep the defaults set above.
        if(!TextUtils.isEmpty(item.task_status)) {
            switch (item.task_status) {
                // Status "1" only turns the description into red "进行中..."; the badge stays the
                // default.
                case "1":
                    viewHolder.appDesc.setText("进行中...");
                    viewHolder.appDesc.setTextColor(App.getColorRes(R.color.color_FF1A1A));
                    break;
                // Status "2" also turns the badge into a red claim button "领取+score" with white
                // text and no icon; only this status makes a badge tap call reward.
                case "2"://进行中
                    viewHolder.appDesc.setText("进行中...");
                    viewHolder.appDesc.setTextColor(App.getColorRes(R.color.color_FF1A1A));
                    viewHolder.appStatusDes.setCompoundDrawables(null,null,null,null);
                    viewHolder.appStatusDes.setText("领取+"+item.score);
                    viewHolder.appStatusDes.setTextColor(App.getColorRes(com.woodys.core.R.color.white));
                    viewHolder.appStatusDes.getDelegate().setBackgroundColor(App.getColorRes(R.color.color_FF1A1A));
                    break;
                case "3"://已领取
                    break;
            }
        }
        viewHolder.appIcon.load(item.app_icon, R.drawable.img_default, 5);
        // Thumbnails at indexes past the list size are neither reloaded nor cleared here.
        if(!ListUtils.isEmpty(item.app_img)) {
            // Caps loading at three: a list of 5 gives size 3, a list of 2 loads only the first
            // two thumbnails.
            final int size = Math.min(3, item.app_img.size());
            Pair<Integer, Integer> thumbSize = ArticleThumbUtils.computeGridSize(114.0F, 75.0F);
            for (int i = 0; i < size; ++i) {
                switch (i) {
                    case 0:
                        // Each thumbnail is resized to thumbSize and previews from its own index
                        // when tapped.
                        viewHolder.ivArticleThumb1.apply(new RequestOptions().override(thumbSize.first, thumbSize.second)).load(item.app_img.get(i), R.drawable.img_default, 10);
                        viewHolder.ivArticleThumb1.setOnClickListener(v->previewFirstImage(viewHolder, item, v));
                        break;
                    case 1:
                        viewHolder.ivArticleThumb2.apply(new RequestOptions().override(thumbSize.first, thumbSize.second)).load(item.app_img.get(i), R.drawable.img_default, 10);
                        viewHolder.ivArticleThumb2.setOnClickListener(v->previewSecondImage(viewHolder, item, v));
                        break;
                    case 2:
                        viewHolder.ivArticleThumb3.apply(new RequestOptions().override(thumbSize.first, thumbSize.second)).load(item.app_img.get(i), R.drawable.img_default, 10);
                        viewHolder.ivArticleThumb3.setOnClickListener(v->previewThirdImage(viewHolder, item, v));
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void onStatusClick(AppWallAppInfo item,int position, View v) {
        // The constant comes first, so a null task_status goes to the callback instead of
        // throwing.
        if ("2".equals(item.task_status)) {
            reward(item,position);
        } else {
            callback.call(position,item);
        }

    }

    /**
     * Opens the whole app_img list at index 0, anchored on the first thumbnail; the next two
     * methods differ only in view and index 1 or 2.
     */
    private  void previewFirstImage(ViewHolder viewHolder,AppWallAppInfo item,View v) {
        ImageUtils.previewImages((FragmentActivity) context, viewHolder.ivArticleThumb1, item.app_img, 0);
    }

    private void previewSecondImage(ViewHolder viewHolder,AppWallAppInfo item,View v) {
        ImageUtils.previewImages((FragmentActivity) context, viewHolder.ivArticleThumb2, item.app_img, 1);
    }

    private void previewThirdImage(ViewHolder viewHolder,AppWallAppInfo item,View v) {
        ImageUtils.previewImages((FragmentActivity) context, viewHolder.ivArticleThumb3, item.app_img, 2);
    }

    private void reward(AppWallAppInfo item,int position) {
        // Sends item id, the tag set in bindView and "reward"; the outcome arrives in
        // onRewardResponse or onRewardError.
        RxHttp.call(this, "wall_reward", response -> onRewardResponse(item,position, response), (flag, ex) -> onRewardError(flag, ex),
                new Object[]{item.id, item.tag, "reward"});
    }

    private void onRewardResponse(AppWallAppInfo item, int position, HttpResponse httpResponse) {
        // Success needs both the response flag and a non-empty score in itemValue parsed as a
        // string map; anything else shows the failure toast.
        Map<String, String> map=JsonUtils.parseMap(httpResponse.itemValue);
        if(httpResponse.success&&(!TextUtils.isEmpty(map.get("score")))){
            ToastUtils.showCoinToast(map.get("score"),String.valueOf(System.currentTimeMillis()));
            // Status "3" is set before refreshItem, so the redrawn row shows the default badge and
            // a further tap goes to the callback, not reward.
            item.task_status="3";
            refreshItem(position);
            BusProvider.post(new AppWallUserScoreNotify());
            BusProvider.post(new AppWallWelfareNotify());

        }else{
            ToastUtils.showToast("领取失败，请联系客服");
        }
    }
    /**
     * Shows the same failure toast as a rejected response, whatever the flag or exception.
     */
    private static void onRewardError(boolean flag, HttpException ex) {
        ToastUtils.showToast("领取失败，请联系客服");

    }

    /**
     * Fields are filled and cleared by AppWallAdapter$ViewHolder_ViewBinding.
     */
    public static class ViewHolder {
        @BindView(R.id.app_icon)
        GlideImageView appIcon;
        @BindView(R.id.app_name)
        TextView appName;
        @BindView(R.id.app_desc)
        TextView appDesc;
        @BindView(R.id.app_status_des)
        RoundTextView appStatusDes;
        @BindView(R.id.ll_title_layout)
        RelativeLayout llTitleLayout;
        @BindView(R.id.appdownloader_desc)
        TextView appdownloaderDesc;
        @BindView(R.id.iv_article_thumb1)
        GlideImageView ivArticleThumb1;
        @BindView(R.id.iv_article_thumb2)
        GlideImageView ivArticleThumb2;
        @BindView(R.id.iv_article_thumb3)
        GlideImageView ivArticleThumb3;
        @BindView(R.id.ll_image_layout)
        LinearLayout llImageLayout;
        @BindView(R.id.lr_more_article)
        LabelLinearLayout lrMoreArticle;
    }
}
