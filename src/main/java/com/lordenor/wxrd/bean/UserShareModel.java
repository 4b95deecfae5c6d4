package com.lordenor.wxrd.bean;

/**
 * A share platform of the user centre's share row.
 */
public class UserShareModel {
    public String icon;
    public String title;
}
