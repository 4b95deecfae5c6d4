package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * 首页顶部 (app_home_top): banners, marquee texts and the count of the user's open tasks.
 */
public class HomeTopModel {
    private List<BannerBean> banner;
    private List<String> marquee;
    private int order_num;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<String> getMarquee() {
        return marquee;
    }

    public int getOrder_num() {
        return order_num;
    }

    public static class BannerBean {
        private String img;
        private JumpDataBean jump_data;

        public String getImg() {
            return img;
        }

        public JumpDataBean getJump_data() {
            return jump_data;
        }

        public static class JumpDataBean {
            /** 0: a web page, any other: a task page. */
            private int type;
            private String url;

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
