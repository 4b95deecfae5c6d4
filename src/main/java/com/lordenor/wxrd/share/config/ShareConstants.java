package com.lordenor.wxrd.share.config;

import com.galmetra.cloudtask.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The WeChat app secrets handed over with their app ids (for the code-for-token exchange).
 */
public class ShareConstants {

    private static final Map<String, String> WX_SECRETS = new HashMap<>();

    static {
        WX_SECRETS.put(BuildConfig.WX_APP_ID, BuildConfig.WX_APP_SECRET); // the app's own WeChat id
    }

    public static synchronized void putWxIdSecret(String appId, String secret) {
        WX_SECRETS.put(appId, secret);
    }

    public static synchronized String getWxSecret(String appId) {
        return WX_SECRETS.get(appId);
    }
}
