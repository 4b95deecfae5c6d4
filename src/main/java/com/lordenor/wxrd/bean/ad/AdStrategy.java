package com.lordenor.wxrd.bean.ad;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告多层次策略: for each ad place (e.g. "ARTICLE") the ad slots to try, in order.
 */
public class AdStrategy {
    public HashMap<String, ArrayList<AdPosition>> strategy;

    /**
     * @return the copy ServerUtils stored under 151, or an empty strategy when none is stored
     */
    public static AdStrategy get() {
        AdStrategy adStrategy = JsonUtils.fromJson(PrefernceUtils.getString(151), AdStrategy.class);
        return adStrategy != null ? adStrategy : new AdStrategy();
    }
}
