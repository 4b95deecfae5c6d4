/*
 * Shows a horizontally paged banner over a ViewPager whose pages are views built in setData, one
 * per model, with a caption strip laid over the bottom. setData rebuilds the pages, fillItems
 * hands each page to the adapter, and the page listener keeps the caption in step with the
 * selected page. Auto-play is one posted runnable that playNext reposts after each step.
 * restartAutoPlay cancels it before anything else, so at most one is pending, and it posts only
 * while attached with more than one page.
 */
package com.lordenor.wxrd.widget.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner: one page per model, each an item view from bga_banner_item_image that the
 * adapter fills; a tap on a page goes to the delegate. With auto-play on and more than one page,
 * it moves to the next page every three seconds, wrapping round. A page's tip, if given, shows at
 * the bottom.
 */
public class BGABanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager pager;
    private final TextView tipView;
    private final List<View> views = new ArrayList<>();
    /**
     * setData replaces the models and tips; views holds one item view per model at the same index,
     * which fillItems and onItemClick rely on.
     */
    private List<?> models = new ArrayList<>();
    private List<String> tips = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private boolean autoPlayAble = true;
    private final Runnable autoPlay = this::playNext;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setBackgroundColor(0x66000000);
        // Added after the pager so the frame draws it on top, pinned to the bottom edge.
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages come from the prebuilt list; the view itself is the key object, matched by
                // identity in isViewFromObject.
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as gone makes notifyDataSetChanged drop and re-create all
                // pages, which setData needs because it replaces every view.
                return POSITION_NONE;
            }
        });
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    /** Sets the models (one page each) and their tips, which may be empty. */
    public void setData(List<?> models, List<String> tips) {
        this.models = models == null ? new ArrayList<>() : models;
        this.tips = tips == null ? new ArrayList<>() : tips;
        views.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.models.size(); i++) {
            // Inflated against the pager without attaching, so the layout root keeps its params;
            // the pager adapter adds it later.
            View view = inflater.inflate(R.layout.bga_banner_item_image, pager, false);
            // Captured per page so each click reports its own index.
            final int position = i;
            view.setOnClickListener(v -> onItemClick(v, position));
            views.add(view);
        }
        fillItems();
        pager.getAdapter().notifyDataSetChanged();
        // Jumping to page 0 without animation fires no selection event if the pager is already
        // there, so the caption is set directly on the next line.
        pager.setCurrentItem(0, false);
        showTip(0);
        restartAutoPlay();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Fills the existing pages at once, so the adapter may be set before or after setData.
        fillItems();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public int getItemCount() {
        return views.size();
    }

    @SuppressWarnings("unchecked")
    private void fillItems() {
        if (adapter == null) {
            return;
        }
        // views and models have the same length, since setData builds one view per model.
        for (int i = 0; i < views.size(); i++) {
            adapter.fillBannerItem(this, views.get(i), models.get(i), i);
        }
    }

    @SuppressWarnings("unchecked")
    private void onItemClick(View view, int position) {
        if (delegate != null) {
            delegate.onBannerItemClick(this, view, models.get(position), position);
        }
    }

    private void showTip(int position) {
        // A missing or empty tip hides the strip: with three models and one tip, pages 1 and 2
        // show no caption.
        String tip = position < tips.size() ? tips.get(position) : null;
        tipView.setText(tip);
        tipView.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    private void playNext() {
        if (views.size() > 1) {
            // Wraps to the first page: with 3 pages at index 2, (2 + 1) % 3 gives 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size());
        }
        // Reposts itself, so the loop runs until the view is detached, auto-play is turned off or
        // the pages drop to one.
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlay);
        if (autoPlayAble && views.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-play that restartAutoPlay skipped while the view was detached.
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no step runs on a detached view.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
