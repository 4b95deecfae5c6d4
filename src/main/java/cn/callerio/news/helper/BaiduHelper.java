package cn.callerio.news.helper;

import com.baidu.mobad.feeds.BaiduNative;

/**
 * Sends Baidu native ad requests; the answer comes to the request's own listener.
 */
public class BaiduHelper {

    public static void load(BaiduNative baiduNative) {
        makeRequest(baiduNative);
    }

    public static void makeRequest(BaiduNative baiduNative) {
        baiduNative.makeRequest();
    }
}
