// Stand-in for the XiQu game-ad page settings (SDK not served here): the builder keeps the
// settings the app passes; the stand-in page (XQADPage) shows the action bar's title, colours and
// back image.
package com.elririo.sdklibrary.helper;

import java.io.Serializable;

public class XQADPageConfig implements Serializable {
    String userId, actionBarBgColor, actionBarTitle, actionBarTitleColor, msaOAID;
    int pageType, actionBarBackImageRes;

    public static class Builder {
        private final XQADPageConfig config = new XQADPageConfig();

        public Builder(String userId) {
            config.userId = userId;
        }

        public Builder pageType(int type) {
            config.pageType = type;
            return this;
        }

        public Builder actionBarBgColor(String color) {
            config.actionBarBgColor = color;
            return this;
        }

        public Builder actionBarBackImageRes(int resId) {
            config.actionBarBackImageRes = resId;
            return this;
        }

        public Builder actionBarTitle(String title) {
            config.actionBarTitle = title;
            return this;
        }

        public Builder actionBarTitleColor(String color) {
            config.actionBarTitleColor = color;
            return this;
        }

        public Builder msaOAID(String oaid) {
            config.msaOAID = oaid;
            return this;
        }

        public XQADPageConfig build() {
            return config;
        }
    }
}
