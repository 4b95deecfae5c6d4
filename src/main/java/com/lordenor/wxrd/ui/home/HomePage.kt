/*
 * Builds a home screen of four fixed channels, each shown as a TaskListPage from
 * HomeStatePagerAdapter inside a CustomViewPager, with a MagicIndicator title strip on top and a
 * HeaderViewPager around both. The channel list feeds the pager adapter and the navigator adapter,
 * so the page count and the title count stay equal. Tapping a title sets the pager's current item,
 * and ViewPagerHelper.bind sends the pager's scroll and selection events back to the strip. The
 * header pager is always handed the selected page as its scrollable container: by the page-change
 * listener on each later switch, and once by hand for page 0.
 */
package com.lordenor.wxrd.ui.home

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.lordenor.wxrd.App
import com.lordenor.wxrd.bean.ChannelItem
import com.lordenor.wxrd.ui.BaseFragment
import com.lordenor.wxrd.util.StringUtils
import com.lordenor.wxrd.widget.CustomViewPager
import com.lordenor.wxrd.widget.HeaderScrollHelper
import com.lordenor.wxrd.widget.HeaderViewPager
import com.woodys.core.control.util.UnitUtils
import com.galmetra.cloudtask.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class HomePage : BaseFragment() {

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

        val channelItems = mutableListOf<ChannelItem>()
        channelItems.add(ChannelItem(0,"推荐",1))
        channelItems.add(ChannelItem(1,"简单",1))
        channelItems.add(ChannelItem(2,"最新",1))
        channelItems.add(ChannelItem(3,"高价",1))

        // The HeaderViewPager is passed in so the adapter binds each TaskListPage it creates to
        // it.
        val adapter = HomeStatePagerAdapter(childFragmentManager,channelItems,requireView().findViewById(R.id.scrollableLayout))
        requireView().findViewById<CustomViewPager>(R.id.vp_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                // The cast holds because every page this adapter builds is a TaskListPage, which
                // implements ScrollableContainer.
                requireView().findViewById<HeaderViewPager>(R.id.scrollableLayout).setCurrentScrollableContainer(adapter.getItem(position) as HeaderScrollHelper.ScrollableContainer)
            }
        })
        // Page changes on this screen come from title taps, which set currentItem.
        requireView().findViewById<CustomViewPager>(R.id.vp_pager).setCanScroll(false)
        // With four pages and a limit of 4, every other page is at most 3 positions from the
        // current one, so all four stay alive and keep their loaded lists.
        requireView().findViewById<CustomViewPager>(R.id.vp_pager).offscreenPageLimit = 4
        requireView().findViewById<CustomViewPager>(R.id.vp_pager).adapter = adapter

        val commonNavigator = CommonNavigator(context)
        commonNavigator.setSkimOver(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return channelItems.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                // The navigator asks for index 0 to getCount() - 1, which is the same range as the
                // channel list.
                val item = channelItems[index]
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = StringUtils.formatText(item.name)
                simplePagerTitleView.setTypeface(simplePagerTitleView.typeface,Typeface.BOLD)
                simplePagerTitleView.textSize = 16f
                // Only the right side gets padding, 12dp, which spaces each title from the next
                // one.
                simplePagerTitleView.setPadding(0, 0, UnitUtils.dip2px(context,12f), 0)
                simplePagerTitleView.gravity = Gravity.CENTER
                simplePagerTitleView.setTextColor(App.getColorRes(R.color.c333333))
                // The normal and selected colours are the ones the title switches between as its
                // page is left or chosen.
                simplePagerTitleView.normalColor = App.getColorRes(R.color.c333333)
                simplePagerTitleView.selectedColor = App.getColorRes(R.color.color_3D73DD)
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requireView().findViewById<CustomViewPager>(R.id.vp_pager).currentItem = index
                    }
                })
                // The plain title sits inside a badge wrapper, and the wrapper is what the
                // navigator lays out.
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In wrap-content mode the line is as wide as the title's text, not as wide as the
                // whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight = UIUtil.dip2px(context,2.0).toFloat()
                // Different interpolators for the line's start and end edges make the line stretch
                // and then shrink as a page scroll moves it.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(App.getColorRes(R.color.color_3D73DD))
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        commonNavigator.setAdjustMode(true)
        // Pager scroll and select events go to the indicator, so the line follows swipes and
        // programmatic switches.
        ViewPagerHelper.bind(requireView().findViewById(R.id.magic_indicator),requireView().findViewById<CustomViewPager>(R.id.vp_pager))

        // Touches are not split between child views, so a single child handles each multi-finger
        // gesture.
        requireView().findViewById<HeaderViewPager>(R.id.scrollableLayout).setMotionEventSplittingEnabled(false)
        // setCurrentItem(0) on a pager already at 0 does not call onPageSelected, so the first
        // page's container has to be set here by hand.
        requireView().findViewById<HeaderViewPager>(R.id.scrollableLayout).setCurrentScrollableContainer(adapter.getItem(0) as HeaderScrollHelper.ScrollableContainer)
        requireView().findViewById<CustomViewPager>(R.id.vp_pager).setCurrentItem(0)


        onInitComplete()
    }

    private fun onInitComplete() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_home
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
