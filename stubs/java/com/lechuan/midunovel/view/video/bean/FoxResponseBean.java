// Stand-in for the Fox/TuiA ad SDK's ad response (not served here).
package com.lechuan.midunovel.view.video.bean;

public class FoxResponseBean {
    public static class DataBean {
        private String activityUrl;

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
