/*
 * Serializable share configuration (visibility flags, title, description, url and a list of
 * platform entries) with value-based equality.
 */
package com.lordenor.wxrd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareModel implements Serializable {

    public int show;// 是否展示
    public int show_red_point;
    public String title;
    public String des;
    public String url;
    public ArrayList<UserShareModel> share_ploatform;

    /**
     * Compares all six fields and treats two null strings or two null lists as equal. List
     * equality uses ArrayList.equals, so it depends on UserShareModel's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareModel that = (ShareModel) o;

        if (show != that.show) return false;
        if (show_red_point != that.show_red_point) return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (des != null ? !des.equals(that.des) : that.des != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null)
            return false;
        return share_ploatform != null ? share_ploatform.equals(that.share_ploatform) : that.share_ploatform == null;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals with the 31-multiplier scheme, counting null as
        // 0, so equal objects always hash equally.
        int result = show;
        result = 31 * result + show_red_point;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (des != null ? des.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (share_ploatform != null ? share_ploatform.hashCode() : 0);
        return result;
    }
}
