package com.lordenor.wxrd.bean;

/**
 * 版本更新配置 (up_config).
 */
public class Version {
    public String title;
    public String description;
    public String app_version;
    public String apk_size;
    /** The apk to download. */
    public String url;
    /** 1: the update check shows the update. */
    public int is_open;
    /** 1: a forced update, shown every time. */
    public int is_coerce;
    /** How many times a day a non-forced update is shown. */
    public int popup_num;

    public Version() {
    }

    public String getUrl() {
        return url;
    }

    public boolean getIs_open() {
        return 1 == is_open;
    }

    public boolean getIs_coerce() {
        return 1 == is_coerce;
    }

    public int getPopup_num() {
        return popup_num;
    }
}
