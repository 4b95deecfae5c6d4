/*
 * Pairs an icon string with a title for a home header entry.
 */
package com.lordenor.wxrd.bean;

public class HomeHeaderItem {
    public String icon;
    public String title;

    public HomeHeaderItem(String mIcon, String mTitle) {
        icon = mIcon;
        title = mTitle;
    }
}
