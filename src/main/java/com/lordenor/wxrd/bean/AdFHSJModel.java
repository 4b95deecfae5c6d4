/*
 * Ad slot record with a key, a slot id, an int expiry and two lists. materialMetas holds creative
 * details such as text, links, package, size, video and image or icon URLs. Each AdTrackingBean
 * groups tracking URLs with an int event type, a delay and a materialMetaIndex.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdFHSJModel {

    public String adKey;
    public String adslotId;
    public int expireTime;
    public List<MaterialMetasBean> materialMetas;
    public List<AdTrackingBean> adTracking;

    public static class MaterialMetasBean {

        public String appName;
        public int creativeType;
        public String desc;
        public String dpUrl;
        public int index;
        public int interactionType;
        public String landingUrl;
        /**
         * Dimensions, size, duration, index and totalNum are ints, while the links and names are
         * Strings.
         */
        public int materialHeight;
        public int materialSize;
        public int materialWidth;
        public String packageName;
        public int targetUrlMode;
        public String title;
        public int totalNum;
        public int videoDuration;
        public String videoUrl;
        public List<String> iconSrcs;
        public List<String> imageSrcs;
    }

    public static class AdTrackingBean {

        public int delay;
        public int materialMetaIndex;
        public int trackingEventType;
        public List<String> trackingUrls;
    }
}
