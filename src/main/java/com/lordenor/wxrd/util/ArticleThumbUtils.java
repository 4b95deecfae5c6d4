/*
 * Sizes ImageViews for article thumbnails from App.screenWidth and the item padding dimens,
 * scaling each height by the same factor as the width so that the source aspect ratio is kept.
 * Grid layouts subtract left and right padding and an 8 dp gap and divide by three, while single
 * images fill the screen width. The layout setters other than applyFullScreenLayout and
 * setFixedSize compare the new size with the current layout params and only then write it and call
 * requestLayout.
 */
package com.lordenor.wxrd.util;

import android.content.res.Resources;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordenor.wxrd.App;
import com.woodys.core.control.util.UnitUtils;
import com.galmetra.cloudtask.R;

public class ArticleThumbUtils {

    /**
     * 按列表宽度设置缩略图大小，single为单图铺满，否则按三列计算
     */
    public static void applyThumbLayout(ImageView view, float width, float height, boolean single, float ratio) {
        // Example: screen 1080, padding 60 and an 8 dp gap of 24 px give (1080 - 60 - 24) / 3 =
        // 332; a 640 by 360 source with ratio 1 gives 332 by 187, since 332 / 640 * 360 = 186.75
        // rounds up.
        Resources res = App.getAppResources();
        int totalPadding = single ? 0 : (int) (res.getDimension(R.dimen.item_left_padding) + res.getDimension(R.dimen.item_right_padding));
        int spaceBetween = single ? 0 : UnitUtils.dp2px(App.getAppContext(), 8);
        float defaultWidth = (App.screenWidth - totalPadding - spaceBetween) / (single ? 1 : 3);
        float defaultRatito = defaultWidth / width;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel instead of
        // truncating them.
        int targetWidth = (int) (defaultWidth * ratio + 0.5f);
        int targetHeight = (int) (defaultRatito * height * ratio + 0.5f);
        // The size is updated when width or height differs from the current values. If both
        // already match, nothing changes, including the scale type.
        if (targetWidth != layoutParams.width || targetHeight != layoutParams.height) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            // Single images are stretched to fill the box, while grid cells are cropped around the
            // centre.
            if (single)
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            else
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.requestLayout();
        }
    }

    /**
     * 计算三列图片的缩放大小
     *
     * @return Pair(width,height)
     */
    public static Pair<Integer, Integer> computeGridSize(float thumb_width, float thumb_height) {
        // Same formula as the grid case of applyThumbLayout with ratio 1, but it divides by 3f and
        // returns the size without touching a view.
        Resources res = App.getAppResources();
        int totalPadding = (int) (res.getDimension(R.dimen.item_left_padding) + res.getDimension(R.dimen.item_right_padding));
        int spaceBetween = UnitUtils.dp2px(App.getAppContext(), 8);
        float defaultWidth = (App.screenWidth - totalPadding - spaceBetween) / 3f;
        float defaultRatito = defaultWidth / thumb_width;
        return new Pair<>((int) (defaultWidth + 0.5f),
                (int) (defaultRatito * thumb_height + 0.5f));
    }

    /**
     * 按1280：720的比例设置图片大小
     */
    public static void applyBannerLayout(ImageView bvp_rv_homepage) {
        // Width is the screen minus 12 dp on each side; with 1080 and density 3 that is 1008, and
        // the height is 1008 * 720 / 1280 = 567.
        int h_bannerToHomePage = UnitUtils.dp2px(App.getAppContext(), 12);
        float defualtScreenWidth = App.screenWidth - h_bannerToHomePage * 2;
        ViewGroup.LayoutParams layoutParams = bvp_rv_homepage.getLayoutParams();
        int targetWidth = (int) defualtScreenWidth;
        int targetHeight = (int) (defualtScreenWidth * ArticleThumbUtils.THUMB_720 / ArticleThumbUtils.THUMB_1280);
        if (targetWidth != layoutParams.width && targetHeight != layoutParams.height) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            bvp_rv_homepage.setScaleType(ImageView.ScaleType.FIT_XY);
            bvp_rv_homepage.requestLayout();
        }
    }

    /**
     * 中间切除模式
     *
     * @param iv            控件
     * @param width         尺寸
     */

    public static void applyCenterCropLayout(ImageView iv, float width, float height) {
        // Uses five sixths of the screen width: with screen 1080, padding 60 and gap 24, the width
        // is (900 - 60 - 24) / 3 = 272.
        Resources res = App.getAppResources();
        int totalPadding = (int) (res.getDimension(R.dimen.item_left_padding) + res.getDimension(R.dimen.item_right_padding));
        int spaceBetween = UnitUtils.dp2px(App.getAppContext(), 8);
        float defaultWidth = (App.screenWidth * 5f / 6f - totalPadding - spaceBetween) / 3f;
        float defaultRatito = defaultWidth / width;
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        int targetWidth = (int) (defaultWidth * 1 + 0.5f);
        int targetHeight = (int) (defaultRatito * height * 1 + 0.5f);
        if (targetWidth != layoutParams.width || targetHeight != layoutParams.height) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.requestLayout();
        }
    }

    /**
     * Always uses the three-column grid with the given ratio.
     */
    public static void applyScaledThumbLayout(ImageView view, float width, float height, float ratio) {
        applyThumbLayout(view, width, height, false, ratio);
    }

    /**
     * Only THUMB_720 and THUMB_1280 are read in this class, as the banner's height-to-width ratio.
     */
    public static final float THUMB_720 = 720f;
    public static final float THUMB_720_A = 720f;
    public static final float THUMB_720_V = 720f;
    public static final float THUMB_640_I = 640f;
    public static final float THUMB_1280 = 1280f;
    public static final float THUMB_960 = 960f;
    public static final float THUMB_640 = 640f;
    public static final float THUMB_580_X = 580f;
    public static final float THUMB_360 = 360f;
    public static final float THUMB_300 = 300f;
    public static final float THUMB_300_S = 300f;
    public static final float THUMB_200 = 200f;
    public static final float THUMB_660 = 660f;
    public static final float THUMB_580 = 580f;
    public static final float THUMB_371 = 371f;
    public static final float THUMB_535 = 535f;
    public static final float THUMB_198 = 198F;
    public static final float THUMB_351 = 351F;
    public static final float THUMB_92 = 92F;
    public static final float THUMB_690 = 690F;
    public static final float THUMB_326 = 326F;
    public static final float THUMB_770 = 770F;
    public static final float THUMB_1 = 1F;
    public static final float THUMB_114 = 114F;
    public static final float THUMB_115 = 115F;

    public static final float THUMB_75 = 75F;
    public static final float THUMB_60 = 60F;

    /**
     * 按列表宽度设置缩略图大小，single为单图铺满，否则按三列计算
     */
    public static void applyThumbLayoutFlag(ImageView view, float width, float height, boolean single) {
        // Equivalent to applyThumbLayout with ratio 1, including the guard that either size must
        // differ.
        Resources res = App.getAppResources();
        int totalPadding = single ? 0
                : (int) (res.getDimension(R.dimen.item_left_padding) + res.getDimension(R.dimen.item_right_padding));
        int spaceBetween = single ? 0 : UnitUtils.dp2px(App.getAppContext(), 8);
        float defaultWidth = (App.screenWidth - totalPadding - spaceBetween)
                / (single ? 1 : 3);
        float defaultRatito = defaultWidth / width;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int targetWidth = (int) (defaultWidth * 1 + 0.5f);
        int targetHeight = (int) (defaultRatito * height * 1 + 0.5f);
        if (targetWidth != layoutParams.width || targetHeight != layoutParams.height) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            if (single)
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            else
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.requestLayout();
        }
    }
    
	/**
	 * Always writes the size, with height = screenWidth / width_full * height_full; a 750 by 1334
	 * source on 1080 gives 1921.
	 */
	public static void applyFullScreenLayout(ImageView recommand_local_icon, float width_full, float height_full) {
		float imageDefaultWidth = App.screenWidth;
		ViewGroup.LayoutParams layoutParams = recommand_local_icon.getLayoutParams();
		layoutParams.width = (int) (imageDefaultWidth + 0.5f);
		layoutParams.height = (int) (imageDefaultWidth / width_full * height_full + 0.5f);
        recommand_local_icon.requestLayout();

	}

    /**
     * The casts truncate, so 10.9 becomes 10.
     */
    public static void setFixedSize(ImageView iv, float width, float height) {
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        iv.requestLayout();
    }

    /**
     * 按1280:720的比例换算尺寸
     */
    public static int scaleTo720(int size) {
        // Multiplies before dividing in int arithmetic: 1280 gives 720 and 100 gives 56, since
        // 72000 / 1280 is 56.25.
        return size * 720 / 1280;
    }
}
