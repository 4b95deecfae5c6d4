package com.lordenor.wxrd.network;

import cn.callerio.news.net.ApiClient;

/**
 * URLs of the server's pages.
 */
public class NetUtils {

    /**
     * A path on the server (absolute URLs are kept).
     */
    public static String buildUrl(String path) {
        if (path.startsWith("http:") || path.startsWith("https:")) {
            return path;
        }
        return ApiClient.getServerUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * A task page: the server page with the user's uid.
     */
    public static String resolveTaskUrl(String path) {
        return ApiClient.withUid(buildUrl(path));
    }
}
