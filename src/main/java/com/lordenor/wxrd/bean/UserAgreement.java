/*
 * Plain holder of three strings, with no behaviour or defaults.
 */
package com.lordenor.wxrd.bean;

public class UserAgreement {
    public String title;
    public String des;
    public String content;
}
