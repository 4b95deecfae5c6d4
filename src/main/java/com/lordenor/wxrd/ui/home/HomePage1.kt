/*
 * Builds a second home screen with pull-to-refresh, a collapsing AppBarLayout that holds a
 * four-column header grid, and a TabLayout over a ViewPager for the same four channels. Refresh is
 * only possible while the bar is fully expanded. On the first layout that shows a gap between the
 * header and the tabs, a global-layout listener stores that gap in headerOffset. After that,
 * updateTabMargins scales the tab wrapper's side margins by the current gap divided by the stored
 * one, so the margins shrink from 12dp toward 0 as the bar collapses. A refresh only hides the
 * spinner after a delay.
 */
package com.lordenor.wxrd.ui.home

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import com.lordenor.wxrd.bean.ChannelItem
import com.lordenor.wxrd.bean.HomeHeaderItem
import com.lordenor.wxrd.list.recycler.HomeHeaderAdapter
import com.lordenor.wxrd.ui.BaseFragment
import com.woodys.core.control.util.UnitUtils
import com.galmetra.cloudtask.R

class HomePage1 : BaseFragment() {

    /**
     * Full header-to-tabs gap in pixels. The starting value 1 stops the division in
     * updateTabMargins from dividing by zero before the first measurement.
     */
    var headerOffset = 1

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.color_3794f8,R.color.color_3D73DD)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                finishRefreshDelayed()
            }
        })
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when the bar is fully expanded and negative while it
                // collapses, so a pull only starts a refresh at the top.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = verticalOffset >=0
            }
        })

        val channelItems = mutableListOf<ChannelItem>()
        channelItems.add(ChannelItem(0,"推荐",1))
        channelItems.add(ChannelItem(1,"简单",1))
        channelItems.add(ChannelItem(2,"最新",1))
        channelItems.add(ChannelItem(3,"高价",1))
        // Passing null means the pages bind to no HeaderViewPager on this screen.
        val adapter = HomeStatePagerAdapter(childFragmentManager,channelItems,null)
        // The TabLayout takes its tabs and titles from the adapter's getPageTitle once the adapter
        // is set on the next line.
        requireView().findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // With four pages, a limit of 4 keeps every page alive.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 4

        // The full gap is measured once, at the first layout that shows one; measured again after
        // later layouts (the bar collapsing), the ratio below would stay near one.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // gap between the bottom of the header and the top of the tabs
                val headerLocation = IntArray(2)
                requireView().findViewById<RelativeLayout>(R.id.header).getLocationOnScreen(headerLocation)

                val tabLocation = IntArray(2)
                // Index 1 of a location array is the on-screen y coordinate.
                requireView().findViewById<TabLayout>(R.id.tablayout).getLocationOnScreen(tabLocation)
                val gap = tabLocation[1]-headerLocation[1] - requireView().findViewById<RelativeLayout>(R.id.header).height
                // Layouts with no gap yet leave the listener in place, so it tries again on the
                // next layout.
                if (gap > 0) {
                    headerOffset = gap
                    requireView().findViewById<AppBarLayout>(R.id.appBarLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun updateTabMargins(appBarLayout: AppBarLayout?){
                val headerLocation = IntArray(2)
                requireView().findViewById<RelativeLayout>(R.id.header).getLocationOnScreen(headerLocation)

                val tabLocation = IntArray(2)
                requireView().findViewById<TabLayout>(R.id.tablayout).getLocationOnScreen(tabLocation)
                // Current gap, measured the same way as headerOffset. It shrinks as the bar
                // collapses.
                val offset = tabLocation[1]-headerLocation[1] - requireView().findViewById<RelativeLayout>(R.id.header).height
                // The wrapper is a direct child of the AppBarLayout, so its params are
                // AppBarLayout.LayoutParams.
                val tabParams = requireView().findViewById<RelativeLayout>(R.id.tablayout_warp)?.layoutParams as AppBarLayout.LayoutParams

                // Margin = 12dp × offset / headerOffset. For example, at 3x density 12dp is 36px,
                // so with headerOffset 60 and offset 30 each side becomes 18px.
                tabParams.leftMargin = (offset*1f/headerOffset*UnitUtils.dip2px(context,12f)).toInt()
                tabParams.rightMargin = (offset*1f/headerOffset*UnitUtils.dip2px(context,12f)).toInt()
                // The changed margins only take effect after a new layout pass.
                requireView().findViewById<RelativeLayout>(R.id.tablayout_warp).requestLayout()
            }

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                }
            }
        })

        setupHeader()
    }

    private fun finishRefreshDelayed() {
        // The spinner only hides after 2 seconds (unless the view is gone by then). Nothing is
        // reloaded in this class.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).postDelayed(object : Runnable{
            override fun run() {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
            }
        },2000)
    }

    private fun setupHeader() {
        // Four grid cells, each made of an empty first value and a title.
        val homeHeaderItems = mutableListOf<HomeHeaderItem>()
        homeHeaderItems.add(HomeHeaderItem("","推荐"))
        homeHeaderItems.add(HomeHeaderItem("","简单"))
        homeHeaderItems.add(HomeHeaderItem("","最新"))
        homeHeaderItems.add(HomeHeaderItem("","最新"))
        val adapter = HomeHeaderAdapter(homeHeaderItems)
        requireView().findViewById<RecyclerView>(R.id.recyclerHeader).adapter = adapter
        // A span count of 4 puts the four items in a single row.
        requireView().findViewById<RecyclerView>(R.id.recyclerHeader).layoutManager = GridLayoutManager(context,4,GridLayoutManager.VERTICAL,false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_home_new
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
