/*
 * Stand-in for sunfusheng's GlideImageView (com.sunfusheng.glideimageview, not served by any
 * registry): an ImageView that loads its URL through the served Glide, with a placeholder, an
 * optional corner radius and the RequestOptions the caller sets first.
 */
package com.sunfusheng.glideimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageView extends ImageView {
    private RequestOptions options = new RequestOptions();

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the options (size, ...) of the loads that follow. */
    public GlideImageView apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** Loads the URL. */
    public void load(String url) {
        Glide.with(this).load(url).apply(options).into(this);
    }

    /** Loads the URL, showing the placeholder while it loads and when it fails. */
    public void load(String url, int placeholderResId) {
        load(url, placeholderResId, 0);
    }

    /** Loads the URL with the placeholder, its corners rounded by radiusDp (0: square). */
    public void load(String url, int placeholderResId, int radiusDp) {
        RequestOptions request = options.clone().placeholder(placeholderResId).error(placeholderResId);
        if (radiusDp > 0) {
            int radius = Math.round(radiusDp * getResources().getDisplayMetrics().density);
            request = request.transforms(new CenterCrop(), new RoundedCorners(radius));
        }
        Glide.with(this).load(url).apply(request).into(this);
    }
}
