package com.lordenor.wxrd.bean;

import java.io.Serializable;

/**
 * A share platform of the user centre's share row.
 */
public class UserShareModel implements Serializable {
    public String icon;
    public String title;
}
