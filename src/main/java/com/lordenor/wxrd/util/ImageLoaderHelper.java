package com.lordenor.wxrd.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shows images in views through the universal image loader (set up by App), cached in memory
 * and on disk.
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    private final DisplayImageOptions scaledOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY).build();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public static ImageLoaderHelper get() {
        return INSTANCE;
    }

    private void display(ImageView view, String uri, DisplayImageOptions displayOptions) {
        if (view == null || TextUtils.isEmpty(uri)) {
            return;
        }
        ImageLoader.getInstance().displayImage(uri, view, displayOptions);
    }

    public void load(ImageView view, String url) {
        display(view, url, options);
    }

    public void load(ImageView view, int drawableId) {
        display(view, "drawable://" + drawableId, options);
    }

    public void loadImage(ImageView view, String url) {
        load(view, url);
    }

    public void displayImage(ImageView view, String url) {
        load(view, url);
    }

    /**
     * Decodes the image down to the view's exact size.
     */
    public void loadScaledImage(ImageView view, String url) {
        display(view, url, scaledOptions);
    }
}
