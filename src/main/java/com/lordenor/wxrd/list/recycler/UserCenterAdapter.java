/*
 * Feeds a list of UserCenterItemModel rows, where each row's type picks one of seven layouts. The
 * base adapter calls convert for each row. convert routes through bindViewHolder by view type to a
 * bind method that wraps the row view in a new ButterKnife holder and fills it. Header sections
 * and images hand the tapped model to the listener from setCallBackListener, read at click time.
 * Grid rows instead pass the listener they see when bound to their child adapter. Banner slides,
 * the active card's join and more buttons open mini programs, web pages or the login page.
 */
package com.lordenor.wxrd.list.recycler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.CallBackParamListener;
import cn.callerio.news.listener.LoginHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.list.adapter.UserCenterGridItemAdapter;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.FullyGridView;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.woodys.core.control.util.UnitUtils;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends BaseMultiItemQuickAdapter<UserCenterItemModel, BaseViewHolder> {
    /**
     * Holds the adapter of the grid row bound most recently; each bindGrid call replaces it.
     */
    UserCenterGridItemAdapter gridAdapter;
    /**
     * Banner height in pixels, computed once in the constructor from the screen width.
     */
    int itemHeight = 0;

    /**
     * Called by the base adapter for every row; all type-specific work happens in bindViewHolder.
     */
    @Override
    protected void convert(BaseViewHolder holder, UserCenterItemModel item) {
        bindViewHolder(holder, item);
    }

    /**
     * Header taps read this field when they happen, while grid rows capture whatever value it has
     * at bind time.
     */
    private CallBackParamListener callBackListener;

    public void setCallBackListener(CallBackParamListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public UserCenterAdapter(FragmentActivity mContext, List<UserCenterItemModel> userInfoItemModels) {
        super(userInfoItemModels);
        // These types must match the cases in bindViewHolder. LINE has a layout but no case, so
        // its row is shown just as inflated.
        addItemType(UserCenterItemModel.LINE, R.layout.in_user_line);
        addItemType(UserCenterItemModel.INVATE, R.layout.in_user_line_invate);
        addItemType(UserCenterItemModel.ITEM, R.layout.in_user_line_item);
        addItemType(UserCenterItemModel.BANNER, R.layout.in_user_line_banner);
        addItemType(UserCenterItemModel.HEADER, R.layout.in_user_line_header);
        addItemType(UserCenterItemModel.GRID, R.layout.in_user_line_grid);
        addItemType(UserCenterItemModel.ACTIVE, R.layout.in_user_line_active);
        // Example: on a 1080px screen where dip2px gives 90px, width is 990 and itemHeight is 990
        // / 750 * 180 = 237.6, truncated to 237.
        int padding = UnitUtils.dip2px(App.getAppContext(), 30f);
        float width = App.screenWidth - padding;
        // banner height keeps the 750:180 aspect ratio
        this.itemHeight = (int) (width / 750f * 180f);
    }


    protected void bindViewHolder(BaseViewHolder holder, UserCenterItemModel item) {
        // Each case wraps itemView in a new holder, so the views are looked up again on every bind
        // rather than kept per row.
        switch (holder.getItemViewType()) {
            case UserCenterItemModel.ITEM:
                bindItem(item, new ItemViewHolder(holder.itemView), holder);
                break;
            case UserCenterItemModel.HEADER:
                bindHeader(item, new HeaderViewHolder(holder.itemView));
                break;
            case UserCenterItemModel.BANNER:
                bindBanner(item, new BannerViewHolder(holder.itemView));
                break;
            case UserCenterItemModel.INVATE:
                bindInvite(item, new InviteViewHolder(holder.itemView));
                break;
            case UserCenterItemModel.GRID:
                bindGrid(item, new GridViewHolder(holder.itemView));
                break;
            case UserCenterItemModel.ACTIVE:
                bindActiveViewHolder(item, new ActiveViewHolder(holder.itemView));
        }
    }

    /**
     * Sets the card title, then fills the rest only when item_data holds exactly one entry. With
     * none or several entries, only the title changes and this call sets neither click listener.
     */
    private void bindActiveViewHolder(UserCenterItemModel itemModel, ActiveViewHolder holder) {
        if (itemModel == null) return;
        holder.tvTitle.setText(itemModel.item_title);
        if (itemModel.item_data == null || itemModel.item_data.size() != 1) return;
        UserCenterItemModel item = itemModel.item_data.get(0);
        // A null sole entry leaves the logo, texts and join button as they were. tvMore still gets
        // a listener, and openMorePage then returns on the null entry.
        if (item != null) {
            ImageLoaderHelper.getInstance().displayImage(holder.ivLogo, item.image);
            holder.tvName.setText(item.name);
            holder.tvDesc.setText(item.desc);
            holder.tvJoin.setText(item.button);
            holder.tvJoin.setOnClickListener(v -> onJoinClick(item, itemModel, v));
        }
        holder.tvMore.setOnClickListener(v -> onMoreClick(item, itemModel, v));
    }

    private void onJoinClick(UserCenterItemModel item, UserCenterItemModel itemModel, View v) {
        // The page opens only from the callback passed to LoginHelper.checkLoginWithListener, not
        // directly on the tap.
        LoginHelper.checkLoginWithListener(mContext, isLogin -> openJoinPage(item, itemModel, isLogin));
    }

    private void openJoinPage(UserCenterItemModel item, UserCenterItemModel itemModel, boolean isLogin) {
        // item is non-null here, since the join listener is attached only after the null check in
        // bindActiveViewHolder. An empty url ends the tap with nothing opened.
        if (TextUtils.isEmpty(item.url)) return;
        // js_bridge comes from the outer card, not the entry. A value of 1 opens WebViewFragment
        // with the name as title; any other value opens WebAdFragment inside MoreActivity, with
        // title and url in a Bundle.
        if (itemModel.js_bridge == 1) {    //  跳转 WebViewFragment
            WebViewFragment.toWeb((Activity) mContext, ObjectUtils.toStringOrEmpty(item.name), item.url);
        } else {
            Bundle args = new Bundle();
            args.putString("title", item.name);
            args.putString("url", item.url);
            MoreActivity.startFragment(mContext, WebAdFragment.class, args);
        }
    }

    private void onMoreClick(UserCenterItemModel item, UserCenterItemModel itemModel, View v) {
        LoginHelper.checkLoginWithListener(mContext, isLogin -> openMorePage(item, itemModel, isLogin));
    }

    /**
     * Returns on a null entry or an empty more_active_url. As in openJoinPage, the outer card's
     * js_bridge picks the page type.
     */
    private void openMorePage(UserCenterItemModel item, UserCenterItemModel itemModel, boolean isLogin) {
        if (item == null || TextUtils.isEmpty(item.more_active_url)) return;
        if (itemModel.js_bridge == 1) {    //  跳转 WebViewFragment
            WebViewFragment.toWeb((Activity) mContext, ObjectUtils.toStringOrEmpty(item.name), item.more_active_url);
        } else {
            Bundle args = new Bundle();
            args.putString("title", item.name);
            args.putString("url", item.more_active_url);
            MoreActivity.startFragment(mContext, WebAdFragment.class, args);
        }
    }

    /**
     * Returns early when ListUtils.isEmpty reports item_data empty, leaving the banner as it was.
     * Otherwise it sets the height to itemHeight and turns on auto-play only for two or more
     * slides. It then passes the slides along with an empty second list.
     */
    private void bindBanner(UserCenterItemModel banner, BannerViewHolder holder) {
        if (ListUtils.isEmpty(banner.item_data)) return;
        holder.bannerGuideContent.getLayoutParams().height = itemHeight;
        holder.bannerGuideContent.setAutoPlayAble(banner.item_data.size() > 1);
        holder.bannerGuideContent.setData(banner.item_data, new ArrayList<>());
        holder.bannerGuideContent.setAdapter((BGABanner.Adapter<GlideImageView, UserCenterItemModel>) (bannerView, itemView, model, position) ->
                loadBannerImage(bannerView, itemView, model, position));
        // The adapter loads each slide's image. The delegate handles slide taps and also captures
        // the outer banner row for its needLogin check.
        holder.bannerGuideContent.setDelegate((BGABanner.Delegate<GlideImageView, UserCenterItemModel>) (bannerView, itemView, model, position) ->
                onBannerItemClick(banner, bannerView, itemView, model, position));
    }

    /**
     * Leaves the slide untouched when the model is null or has no image; otherwise it loads the
     * image with img_default as placeholder.
     */
    private static void loadBannerImage(BGABanner bannerView, GlideImageView itemView, UserCenterItemModel model, int position) {
        if (model != null && !TextUtils.isEmpty(model.image)) {
            itemView.load(model.image, R.drawable.img_default);
        }
    }

    /**
     * Picks one action per tap, in order: jumpToWeapp when appid, serid and path are all set;
     * otherwise startLoginPage if App.isLoggedIn() is false and the banner row needs login;
     * otherwise a web page when url is set; otherwise nothing. Example: a logged-out user tapping
     * a slide with all three fields set still reaches jumpToWeapp, since that check comes first.
     */
    private void onBannerItemClick(UserCenterItemModel banner, BGABanner bannerView, GlideImageView itemView, UserCenterItemModel model, int position) {
        if (model == null) return;
        try {
            WeixinImpl weixin = AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.cloudtask.BuildConfig.WX_APP_ID);
            String appid = model.appid;
            String serid = model.serid;
            String path = model.path;
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(serid) && !TextUtils.isEmpty(path)) {
                weixin.jumpToWeapp(appid, serid, path);
                UMUtils.onEvent("mini_program_banner", appid);
            } else if (!App.isLoggedIn() && banner.needLogin()) {
                LoginHelper.startLoginPage(mContext);
            } else if (!TextUtils.isEmpty(model.url)) {
                // Here js_bridge is read from the slide model, unlike the active card, which reads
                // it from the outer row. A value of 1 calls startWebViewWithTask, which also gets
                // baidu_appid; other values call startWebAd with the same task fields but no
                // baidu_appid.
                if (model.js_bridge == 1) { //使用js方式控制跳转
                    MoreActivity.startWebViewWithTask(mContext, model.url, model.task_id, model.record_time, model.is_show_time_record, model.need_slide, model.baidu_appid);
                } else {    //使用url方式控制跳转
                    MoreActivity.startWebAd(mContext, model.url, model.task_id, model.record_time, model.is_show_time_record, model.need_slide);
                }
            }
        } catch (Exception e) {
            // Any exception from these calls is printed and otherwise ignored, so a failed tap
            // opens nothing.
            e.printStackTrace();
        }
    }

    /**
     * Shows the image only when item.image is non-empty and hides it otherwise, so a reused row
     * does not keep showing an earlier image. Title and hint pass through
     * ObjectUtils.toStringOrEmpty and then StringUtils.trimText.
     */
    private void bindInvite(UserCenterItemModel item, InviteViewHolder helper) {
        if (!TextUtils.isEmpty(item.image)) {
            helper.ivRedEnvelopeTask.setVisibility(View.VISIBLE);
            helper.ivRedEnvelopeTask.load(item.image, R.drawable.img_default);
        } else {
            helper.ivRedEnvelopeTask.setVisibility(View.GONE);
        }
        helper.redEnvelopeTaskTitle.setText(StringUtils.trimText(ObjectUtils.toStringOrEmpty(item.name)));
        helper.redEnvelopeTaskHint.setText(StringUtils.trimText(ObjectUtils.toStringOrEmpty(item.desc)));
    }


    /**
     * Uses the same show-or-hide image rule as bindInvite, and the same toStringOrEmpty and
     * trimText steps for name and description.
     */
    private void bindItem(UserCenterItemModel item, ItemViewHolder helper, BaseViewHolder holder) {
        if (!TextUtils.isEmpty(item.image)) {
            helper.ivLogo.setVisibility(View.VISIBLE);
            helper.ivLogo.load(item.image, R.drawable.img_default);
        } else {
            helper.ivLogo.setVisibility(View.GONE);
        }
        helper.tvName.setText(StringUtils.trimText(ObjectUtils.toStringOrEmpty(item.name)));
        helper.llDes.setText(StringUtils.trimText(ObjectUtils.toStringOrEmpty(item.desc)));
        // The dot is always shown when App.isLoggedIn() is false; when logged in, it shows only
        // for a non-zero show_red_point. For example, logged in with 0 hides it, and logged out
        // with 0 shows it.
        helper.view_point.setVisibility(!App.isLoggedIn() || item.show_red_point != 0 ? View.VISIBLE : View.GONE);

    }


    /**
     * Builds a new UserCenterGridItemAdapter from item_data on every bind and gives it the
     * listener held at that moment. The title line is hidden when item_title is empty.
     */
    private void bindGrid(UserCenterItemModel item, GridViewHolder holder) {
        gridAdapter = new UserCenterGridItemAdapter(mContext, item.item_data);
        gridAdapter.setItemClickListener(callBackListener);
        holder.fgMain.setAdapter(gridAdapter);
        if (!TextUtils.isEmpty(item.item_title)) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(item.item_title);
        } else {
            holder.tvName.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to four fixed slots from item_data by index: slot i shows entry i, and slots past
     * the list size are hidden. Entries after the fourth are never shown. When item_data is empty,
     * the whole flAction frame is hidden instead.
     */
    private void bindHeader(UserCenterItemModel item, HeaderViewHolder header) {
        GlideImageView[] images = new GlideImageView[]{header.ivImg1, header.ivImg2, header.ivImg3, header.ivImg4};
        View[] sections = new View[]{header.llMain1, header.llMain2, header.llMain3, header.llMain4};
        TextView[] texts = new TextView[]{header.ivText1, header.ivText2, header.ivText3, header.ivText4};
        TextView[] badges = new TextView[]{header.tvUserPrompt1, header.tvUserPrompt2, header.tvUserPrompt3, header.tvUserPrompt4};
        List<UserCenterItemModel> introModels = item.item_data;
        if (!ListUtils.isEmpty(introModels)) {
            header.flAction.setVisibility(View.VISIBLE);
            int padding = UnitUtils.dip2px(App.getAppContext(), 30f);
            // width is half of one column: the screen minus 30dp, split across the n entries, then
            // halved, with the fraction dropped. Example: a 1080px screen, 90px padding and three
            // entries give 990 / 6 = 165. The list is non-empty here, so the divisor is never
            // zero.
            int width = (int) ((App.screenWidth - padding) / (introModels.size() * 2));
            int iconPadding = UnitUtils.dip2px(App.getAppContext(), 24f);
            for (int i = 0; i < 4; i++) {
                if (i < introModels.size()) {
                    sections[i].setVisibility(View.VISIBLE);
                    UserCenterItemModel model = introModels.get(i);
                    images[i].setClickable(true);
                    images[i].load(model.image, R.drawable.img_default);
                    texts[i].setText(model.name);
                    // A badge appears only for a positive point_num; zero or a negative value
                    // hides it.
                    if (model.point_num > 0) {
                        badges[i].setText(String.valueOf(model.point_num));
                        badges[i].setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams badgeParams = (FrameLayout.LayoutParams) badges[i].getLayoutParams();  //取控件textView当前的布局参数
                        // Column i starts at i * 2 * width, and its center is width further along;
                        // the badge sits iconPadding past that center. Example: with width 165 and
                        // iconPadding 72, i = 1 gives 72 + 165 + 330 = 567.
                        badgeParams.leftMargin = iconPadding + width + i * width * 2;
                        badges[i].setLayoutParams(badgeParams);
                    } else {
                        badges[i].setVisibility(View.GONE);
                    }
                    // Section and image taps forward the same model, and nothing happens while
                    // callBackListener is null.
                    sections[i].setOnClickListener(v -> onSectionClick(model, v));
                    images[i].setOnClickListener(v -> onImageClick(model, v));
                } else {
                    sections[i].setVisibility(View.GONE);
                }
            }
        } else {
            header.flAction.setVisibility(View.GONE);
        }
    }

    /**
     * Reads callBackListener at tap time, so a listener set after binding still receives header
     * taps.
     */
    private void onSectionClick(UserCenterItemModel model, View v) {
        if (callBackListener != null) {
            callBackListener.onCallBack(model);
        }
    }

    private void onImageClick(UserCenterItemModel model, View v) {
        if (callBackListener != null) {
            callBackListener.onCallBack(model);
        }
    }

    class BannerViewHolder {
        @BindView(R.id.banner_guide_content)
        BGABanner bannerGuideContent;
        @BindView(R.id.ll_container)
        RelativeLayout llContainer;

        BannerViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the header row; bindHeader groups its numbered fields into arrays by slot index.
     */
    static class HeaderViewHolder {
        @BindView(R.id.ivImg1)
        GlideImageView ivImg1;
        @BindView(R.id.ivText1)
        TextView ivText1;
        @BindView(R.id.llMain1)
        LinearLayout llMain1;
        @BindView(R.id.ivImg2)
        GlideImageView ivImg2;
        @BindView(R.id.ivText2)
        TextView ivText2;
        @BindView(R.id.llMain2)
        LinearLayout llMain2;
        @BindView(R.id.ivImg3)
        GlideImageView ivImg3;
        @BindView(R.id.ivText3)
        TextView ivText3;
        @BindView(R.id.llMain3)
        LinearLayout llMain3;
        @BindView(R.id.ivImg4)
        GlideImageView ivImg4;
        @BindView(R.id.ivText4)
        TextView ivText4;
        @BindView(R.id.llMain4)
        LinearLayout llMain4;
        @BindView(R.id.tv_user_task)
        LinearLayout tvUserTask;
        @BindView(R.id.tv_user_prompt1)
        TextView tvUserPrompt1;
        @BindView(R.id.tv_user_prompt2)
        TextView tvUserPrompt2;
        @BindView(R.id.tv_user_prompt3)
        TextView tvUserPrompt3;
        @BindView(R.id.tv_user_prompt4)
        TextView tvUserPrompt4;
        @BindView(R.id.fl_action)
        FrameLayout flAction;

        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class GridViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.fgMain)
        FullyGridView fgMain;

        GridViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for list-item rows, whose llDes is a TextView that holds the description.
     */
    class ItemViewHolder {
        @BindView(R.id.iv_logo)
        GlideImageView ivLogo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.view_point)
        View view_point;
        @BindView(R.id.ll_title)
        LinearLayout llTitle;
        @BindView(R.id.ll_des)
        TextView llDes;
        @BindView(R.id.ll_container)
        RelativeLayout llContainer;


        ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class InviteViewHolder {
        @BindView(R.id.iv_red_envelope_task)
        GlideImageView ivRedEnvelopeTask;
        @BindView(R.id.red_envelope_task_title)
        TextView redEnvelopeTaskTitle;
        @BindView(R.id.red_envelope_task_hint)
        TextView redEnvelopeTaskHint;
        @BindView(R.id.ll_red_envelope_task)
        RelativeLayout llRedEnvelopeTask;

        InviteViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the single-entry active card; its ivLogo is a plain ImageView filled through
     * ImageLoaderHelper rather than GlideImageView.load.
     */
    static class ActiveViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tvMore)
        TextView tvMore;
        @BindView(R.id.llRed)
        LinearLayout llRed;
        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tvJoin)
        RoundTextView tvJoin;

        ActiveViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
