/*
 * Poster-sharing payload: allowed platform names plus posters, each with scale, position, image
 * and QR url strings.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class SharePoster {

    public List<String> share_platform;
    public List<PostersBean> posters;

    public static class PostersBean {
        public String size_scale;//面积大小比例

        public String x;
        public String y;

        public String poster_image;
        public String qr_url;
    }
}
