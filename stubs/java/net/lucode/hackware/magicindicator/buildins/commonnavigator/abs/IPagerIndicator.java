/*
 * Stand-in for MagicIndicator's IPagerIndicator (not served by any registry): the mark drawn under
 * the titles of a CommonNavigator, moved by the pager's scrolling.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each title, and of each title's content, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
