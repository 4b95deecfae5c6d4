/*
 * Holds what an ad view shows (image, logo, title, description and button text) plus an optional
 * ApiAdModel and AdExpend.
 */
package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.apiAd.ApiAdModel;

public class ShowAdModel {
    public String image;
    public String logo;
    public String title;
    public String desc;
    public String button_text;

    public boolean isDownload;

    public int type;

    public ApiAdModel apiAdModel;

    /**
     * Not set by any constructor; callers assign it afterwards.
     */
    public AdExpend adExpend;

    /**
     * Sets type and button_text; apiAdModel stays null and isDownload stays false.
     */
    public ShowAdModel(String image, String logo, String title, String desc, String button_text, int type) {
        this.image = image;
        this.logo = logo;
        this.title = title;
        this.desc = desc;
        this.type = type;
        this.button_text = button_text;
    }

    /**
     * Sets isDownload and apiAdModel; type stays 0 and button_text stays null.
     */
    public ShowAdModel(String image, String logo, String title, String desc, boolean isDownload, ApiAdModel apiAdModel) {
        this.image = image;
        this.logo = logo;
        this.title = title;
        this.desc = desc;
        this.isDownload = isDownload;
        this.apiAdModel = apiAdModel;
    }

    public ShowAdModel() {
    }
}
