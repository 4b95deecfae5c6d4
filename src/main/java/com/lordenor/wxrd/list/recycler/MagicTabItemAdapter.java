/*
 * Supplies the tab titles and the underline indicator for a MagicIndicator navigator from a list
 * of channels, and moves the linked ViewPager when a title is tapped. The adapter keeps its own
 * copy of the channel list, which the getters and the swap, insert, add and remove methods read
 * and change. Only replaceItems and addItem call notifyDataSetChanged, so after any other edit the
 * caller must trigger a refresh itself. selectedPosition decides which title is drawn bold and
 * larger when the navigator asks for title views.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MagicTabItemAdapter extends CommonNavigatorAdapter {
    private final List<ChannelItem> channelItems;
    private ViewPager viewPager;

    public MagicTabItemAdapter(ViewPager viewPager, boolean isEdit, List<ChannelItem> channelItems) {
        this.viewPager = viewPager;
        // Copying into a new list means later changes to the caller's list do not reach the tabs.
        // A null or empty argument leaves no tabs.
        this.channelItems = new ArrayList<>();
        if (null != channelItems && !channelItems.isEmpty()) {
            this.channelItems.addAll(channelItems);
        }
        BusProvider.register(this);
    }

    /**
     * Defaults to 0, so the first tab is styled as selected until setSelectedPosition is called. A
     * new value affects only title views created afterwards.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return channelItems.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ChannelItem channelItem = channelItems.get(position);
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(StringUtils.formatText(channelItem.name));
        if (selectedPosition == position) {
            simplePagerTitleView.setTypeface(simplePagerTitleView.getTypeface(), Typeface.BOLD);
            // The selected title is bold at 16sp, and the others keep normal weight at 15sp.
            simplePagerTitleView.setTextSize(16);
        } else {
            simplePagerTitleView.setTextSize(15);
        }
        simplePagerTitleView.setTextColor(App.getColorRes(R.color.text_content_color));
        simplePagerTitleView.setNormalColor(App.getColorRes(R.color.text_content_color));
        // SimplePagerTitleView switches between the normal and selected colors as pages are
        // selected and deselected.
        simplePagerTitleView.setSelectedColor(App.getColorRes(R.color.c333333));
        // 点击
        simplePagerTitleView.setOnClickListener(view -> onTitleClick(position, view));
        return simplePagerTitleView;
    }

    /**
     * The click goes through selectPage, which only moves the ViewPager to the tapped position.
     */
    private void onTitleClick(int position, View view) {
        selectPage(position, view);
    }

    private void selectPage(int position, View view) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        // The line is 2dp high, converted to pixels, and in wrap-content mode spans the width of
        // the title text.
        indicator.setLineHeight(UIUtil.dip2px(context, 2));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(App.getColorRes(R.color.color_3D73DD));
        return indicator;
    }



    public ChannelItem getItem(int position) {
        // An out-of-range position, whether negative or at least the size, returns null instead of
        // throwing.
        return position >= 0 && position < channelItems.size() ? channelItems.get(position) : null;
    }


    public int getSize() {
        return channelItems.size();
    }


    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * 获取channelItems
     */
    public List<ChannelItem> getChannelItems() {
        // Returns the internal list itself, not a copy. Edits made through it do not call notifyDataSetChanged().
        return channelItems;
    }

    /**
     * 交换 位置
     */
    public void swapItems(int fromPosition, int toPosition) {
        // The inner set stores the from item at toPosition and returns the old to item, and the
        // outer set writes that item at fromPosition. For example, swap(0,2) on [A,B,C] gives
        // [C,B,A]. notifyDataSetChanged() is not called.
        channelItems.set(fromPosition, channelItems.set(toPosition, channelItems.get(fromPosition)));
    }

    /**
     * 重新填充集合数据
     */
    public void replaceItems(List<ChannelItem> items) {
        channelItems.clear();
        if (null != items && !items.isEmpty()) {
            channelItems.addAll(items);
        }
        // A null or empty list clears every tab before the refresh.
        notifyDataSetChanged();
    }

    public void insertItem(int position, ChannelItem channelItem) {
        if (channelItem == null) {
            return;
        }
        // position must be between 0 and size inclusive. Unlike addItem, this does not call notifyDataSetChanged().
        this.channelItems.add(position, channelItem);
    }

    /**
     * 添加栏目对象
     *
     * @param channelItem channelItem
     */
    public void addItem(ChannelItem channelItem) {
        if (channelItem == null) {
            return;
        }
        this.channelItems.add(channelItem);
        notifyDataSetChanged();
    }

    /**
     * 获取栏目对象的位置
     *
     * @param channelItem channelItem
     * @return 位置
     */
    public int indexOfItem(ChannelItem channelItem) {
        // Returns -1 for a null item, an empty list or an item not found. indexOf matches items by
        // equals.
        return null == channelItem || ListUtils.isEmpty(channelItems) ? -1 : channelItems.indexOf(channelItem);
    }

    /**
     * 移除对象
     */
    public void removeFrom(int position) {
        // Each remove shifts later items down, so the same index is removed until the size equals
        // position. For example, size 5 and position 2 leave 2 items. A position at or past the
        // size removes nothing, a negative position throws IndexOutOfBoundsException, and no
        // refresh is triggered.
        while (position < channelItems.size()) {
            channelItems.remove(position);
        }
    }
}
