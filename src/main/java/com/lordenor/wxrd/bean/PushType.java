/*
 * Integer codes for three push kinds: 0, 2 and 3.
 */
package com.lordenor.wxrd.bean;

public interface PushType {
    int ARTICLE_TYPE = 0;
    int SYSTEM_INFO_TYPE = 2;
    int OPEN_WAP=3;
}
