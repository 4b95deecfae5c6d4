package com.lordenor.wxrd.bean.ad;

/**
 * An ad slot: the network ("channel", e.g. "TouTiao" or "OPeng_2"), its app id and position id.
 */
public class AdPosition {
    public String channel;
    public String appId;
    public String positionId;
    public int adCount;

    public AdPosition() {
    }
}
