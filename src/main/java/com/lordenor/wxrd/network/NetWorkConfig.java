package com.lordenor.wxrd.network;

import android.net.Uri;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.utils.SP2Util;

import com.galmetra.cloudtask.R;
import com.google.gson.JsonObject;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;

import java.io.File;

/**
 * Where the backend is: the server URL that app_config stores in pref 48 (share pages: pref 63),
 * with the string resource server_url as its default (ApiClient.getServerUrl()), and the H5 pages
 * under it. The page URLs are fixed when this class loads.
 */
public class NetWorkConfig {

    public static String getServerUrl() {
        return ApiClient.getServerUrl();
    }

    public static String getShareUrl() {
        return withSlash(PrefernceUtils.getStringOrDefault(63, getServerUrl()));
    }

    /**
     * The OSS endpoint uploads go to: the stored "oss_endpoint" setting, else the resource.
     */
    public static String getOssEndpoint() {
        return SP2Util.getString("oss_endpoint", App.getAppContext().getString(R.string.oss_endpoint));
    }

    public static final String WEBVIEW_ABOUTUS_URL = NetUtils.buildUrl("/html/about.html");
    public static final String WEBVIEW_AGREEMENT_URL = NetUtils.buildUrl("/html/agreement.html");
    public static final String WEBVIEW_PRIVACY_URL = NetUtils.buildUrl("/html/privacy.html");
    public static final String USER_PROTOCOL_URL = WEBVIEW_AGREEMENT_URL;
    public static final String PRIVACY_PROTOCOL_URL = WEBVIEW_PRIVACY_URL;
    public static final String CONTACT_SERVICE_URL = NetUtils.buildUrl("/html/contact.html");
    public static final String memberPageUrl = NetUtils.buildUrl("/html/vue/member/index.html");
    /** A path: callers pass it to buildRecordUrl. */
    public static final String messagePageUrl = "/html/vue/message/index.html";

    /** Page descriptions for WebViewFragment.openFromJson. */
    public static final String aboutPageUrl = pageJson(WEBVIEW_ABOUTUS_URL);
    public static final String agreementPageUrl = pageJson(WEBVIEW_AGREEMENT_URL);
    public static final String privacyPageUrl = pageJson(WEBVIEW_PRIVACY_URL);
    public static final String TASK_PAGE_URL = pageJson(NetUtils.buildUrl("/html/vue/taskCenter/index.html"));

    /**
     * A page of the user's own records: the server page with the user's uid.
     */
    public static String buildRecordUrl(String path) {
        return NetUtils.resolveTaskUrl(path);
    }

    /**
     * The share page of an article, under the share URL.
     */
    public static String buildArticleShareUrl(String id, String signature) {
        return Uri.parse(getShareUrl() + "html/article.html").buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("signature", signature)
                .build().toString();
    }

    /**
     * The file an image URL is cached in.
     */
    public static File getCacheFile(String url) {
        return new File(PreferenceManager.IMAGE_PATH, Integer.toHexString(url.hashCode()));
    }

    private static String pageJson(String url) {
        JsonObject page = new JsonObject();
        page.addProperty("url", url);
        return page.toString();
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
