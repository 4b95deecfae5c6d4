/*
 * Stand-in for MagicIndicator's IPagerTitleView (not served by any registry): one title of a
 * CommonNavigator, told when its page is selected, and where its text lies (for the indicator).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Left edge of the title's content, in the title view's own coordinates. */
    int getContentLeft();

    /** Right edge of the title's content, in the title view's own coordinates. */
    int getContentRight();
}
