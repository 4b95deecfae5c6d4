/*
 * Supplies the pages for both home screens: one TaskListPage per channel, created with the channel
 * id and bound to the header pager when one is given. A fragment already cached at that position
 * in the base class's fragments list is returned instead of a new one. Because getItemPosition
 * returns POSITION_NONE, the ViewPager drops and rebuilds every page on a data-set change.
 */
package com.lordenor.wxrd.ui.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.lordenor.wxrd.bean.ChannelItem
import com.lordenor.wxrd.list.adapter.FragmentStatePagerAdapter
import com.lordenor.wxrd.widget.HeaderViewPager

/**
 * fragment管理器
 */
class HomeStatePagerAdapter(fm: FragmentManager?, private val mChannelItems: List<ChannelItem>,
                            private val headerPager: HeaderViewPager?) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val item = mChannelItems[position]
        var f: Fragment? = null
        // The cache can be shorter than the channel list, so a position past its end gets a new
        // page.
        if (fragments.size > position) {
            f = fragments[position]
        }
        if (f == null) {
            f = TaskListPage.newInstance(item.id)
            if(headerPager != null){
                f.bindScrollableLayout(headerPager)
            }
        }
        return f
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (mChannelItems.isNotEmpty()) {
            mChannelItems[position].name
        } else {
            super.getPageTitle(position)
        }
    }

    override fun getCount(): Int {
        return mChannelItems.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE//表示子页面被改,需要重新进行刷新数据
    }
}
