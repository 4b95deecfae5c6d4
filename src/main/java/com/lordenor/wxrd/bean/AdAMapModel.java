/*
 * Nested data holder for an ad response: slot-level settings such as size, timing, refresh and
 * display flags, plus a list of AdResponseBean entries. Each entry carries logo labels, content
 * slots with content and md5 strings, and interaction links with third-party tracking URLs. It has
 * only public fields and no behaviour. Every nested type is static, so each can be created without
 * an outer instance.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdAMapModel {

    public List<AdResponseBean> adResponse;
    public AdpPositionBean adpPosition;
    public int adpType;
    public boolean autoClose;
    public boolean autoPlay;
    public int contentType;
    public boolean fullScreen;
    /**
     * height and width are Strings, as are x and y in AdpPositionBean, so any numeric use needs
     * parsing first.
     */
    public String height;
    public boolean manualClosable;
    public int maxTime;
    public int minTime;
    public boolean mute;
    public int refreshInterval;
    public int screenDirection;
    public String spaceID;
    public String spaceParam;
    public String width;
    public boolean wifiPreload;

    public static class AdResponseBean {

        public AdLogoBean adLogo;
        public List<ContentInfoBean> contentInfo;
        public String extInfo;
        public InteractInfoBean interactInfo;

        public static class ContentInfoBean {
            public List<AdcontentSlotBean> adcontentSlot;
            public int renderType;
            public String template;

            public static class AdcontentSlotBean {
                public String content;
                public String md5;
            }
        }

        public static class AdLogoBean {

            public String adLabel;
            public String adLabelUrl;
            public String sourceLabel;
            public String sourceUrl;
        }

        public static class InteractInfoBean {
            public String deeplinkUrl;
            public String landingPageUrl;
            public String phoneNumber;
            public List<ThirdpartInfoBean> thirdpartInfo;

            /**
             * Holds one URL string per event (view, click, convert, start, pause, recover, finish)
             * rather than a list per event.
             */
            public static class ThirdpartInfoBean {
                public String clickUrl;
                public String convertUrl;
                public String onFinish;
                public String onPause;
                public String onRecover;
                public String onStart;
                public String viewUrl;
            }
        }
    }

    public static class AdpPositionBean{
        public String x ;
        public String y ;
    }
}
