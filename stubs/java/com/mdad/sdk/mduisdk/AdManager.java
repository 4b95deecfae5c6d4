// Stand-in for the Midong task-wall SDK (not served here): init succeeds (on the main looper) and
// the styling setters are taken; the task lists are the service's pages, so none opens.
package com.mdad.sdk.mduisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getAndroidQid(Context context) {
        return "";
    }

    public void init(Context context, String appId, String uid, String appKey, String qid) {
    }

    public void init(Context context, String appId, String uid, String appKey, String qid, CommonCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(""));
    }

    public void enableLog(boolean enable) {
    }

    public void setBackGroundColor(String color) {
    }

    public void setTitleTextColor(String color) {
    }

    public void setBackButton(int resId) {
    }

    public void setWeChatTaskTitle(String title) {
    }

    public void setCplTaskTitle(String title) {
    }

    public void setCommonTaskTitle(String title) {
    }

    public void setNewsTaskTitle(String title) {
    }

    public void openCommonTaskList(Activity activity) {
    }

    public void openWeChatTaskSetList(Activity activity) {
    }

    public void openCplTaskList(Activity activity) {
    }

    public void openNewsTaskList(Activity activity) {
    }

    public void onAppExit() {
    }
}
