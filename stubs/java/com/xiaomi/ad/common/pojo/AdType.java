// Stand-in for the Xiaomi MiMo ad SDK's ad types (not served here).
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_REWARDED_VIDEO
}
