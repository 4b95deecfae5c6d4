package com.lordenor.wxrd.list.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.listener.OperatListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The article home's pager: one article list page (HomeListFragment) per channel. A page gets the
 * channel in its arguments ("item") and whether the home shows videos ("isVideo"); actions for a
 * page (1 load the channel, 4 refresh) reach it through sendAction. The crouton view is where the
 * pages show their short notices.
 */
public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    static final String PAGE_CLASS = "com.lordenor.wxrd.ui.HomeListFragment";

    private final List<ChannelItem> items = new ArrayList<>();
    private final FrameLayout croutonView;
    private final boolean isVideo;

    public SimpleFragmentStatePagerAdapter(FragmentManager fm, List<ChannelItem> items, FrameLayout croutonView, boolean isVideo) {
        super(fm);
        if (items != null) {
            this.items.addAll(items);
        }
        this.croutonView = croutonView;
        this.isVideo = isVideo;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("item", items.get(position));
        args.putBoolean("isVideo", isVideo);
        return Fragment.instantiate(croutonView.getContext(), PAGE_CLASS, args);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** Hands an action to the live page at position; a page that is not live misses it. */
    public void sendAction(int position, int code, Bundle data) {
        Fragment page = position >= 0 && position < fragments.size() ? fragments.get(position) : null;
        if (page instanceof OperatListener) {
            ((OperatListener) page).operate(code, data);
        }
    }

    public void addItem(ChannelItem item) {
        items.add(item);
    }

    public void replaceItems(List<ChannelItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
