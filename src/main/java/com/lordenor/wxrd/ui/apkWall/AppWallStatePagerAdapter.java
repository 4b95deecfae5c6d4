/*
 * Builds one pager page per ChannelItem: channel id 0 gets an AppWallListFragment and any other id
 * an InstalledListFragment, each handed the shared HeaderViewPager. Page titles come from the
 * channel names. removeItem drops a channel and refreshes the pager.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.list.adapter.FragmentStatePagerAdapter;
import com.lordenor.wxrd.widget.HeaderViewPager;

import java.util.List;

public class AppWallStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<ChannelItem> channels;
    HeaderViewPager headerViewPager;

    public AppWallStatePagerAdapter(FragmentManager fm, List<ChannelItem> list, HeaderViewPager header) {
        super(fm);
        // The list is kept by reference, so removeItem also shrinks the caller's list.
        channels = list;
        headerViewPager = header;
    }

    @Override
    public Fragment getItem(int position) {
        ChannelItem channel = channels.get(position);
        // fragments comes from the base adapter; a cached fragment at this position is reused,
        // otherwise a new one is built below.
        Fragment fragment = fragments.size() > position ? fragments.get(position) : null;// 如果缓存中有则取缓存中的
        if (fragment == null) {
            if(channel.id == 0) {
                fragment = new AppWallListFragment();
                ((AppWallListFragment) fragment).setHeaderViewPager(headerViewPager);
            } else {
                // 获取当前phone手机已经安装的应用列表
                fragment = new InstalledListFragment();
                ((InstalledListFragment) fragment).setHeaderViewPager(headerViewPager);
            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no channels getCount is 0, so the base title is only a fallback.
        return channels.isEmpty() ? super.getPageTitle(position) : channels.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so pages after
        // a removed channel are rebuilt at their new positions.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    public void removeItem(int position) {
        channels.remove(position);
        notifyDataSetChanged();
    }
}
