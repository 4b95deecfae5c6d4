// Stand-in for the XiQu game-ad page settings (SDK not served here): the builder takes the
// settings the app passes; the stand-in page needs none of them.
package com.elririo.sdklibrary.helper;

public class XQADPageConfig {
    public static class Builder {
        public Builder(String userId) {
        }

        public Builder pageType(int type) {
            return this;
        }

        public Builder actionBarBgColor(String color) {
            return this;
        }

        public Builder actionBarBackImageRes(int resId) {
            return this;
        }

        public Builder actionBarTitle(String title) {
            return this;
        }

        public Builder actionBarTitleColor(String color) {
            return this;
        }

        public Builder msaOAID(String oaid) {
            return this;
        }

        public XQADPageConfig build() {
            return new XQADPageConfig();
        }
    }
}
