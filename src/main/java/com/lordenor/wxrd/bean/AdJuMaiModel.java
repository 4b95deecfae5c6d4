/*
 * Ad record with an HTML snippet, an int material_type and a native_material. NativeMaterialBean
 * keeps its image, video and text-icon snippets as raw Strings beside interaction and type ints.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

public class AdJuMaiModel {
    public String html_snippet;
    public int material_type;
    public NativeMaterialBean native_material;

    public static class NativeMaterialBean {
        /**
         * The snippets are plain Strings; the nested TextIconSnippetBean and ImageSnippet classes
         * share the same fields but are not used as the type of any field in this file.
         */
        public String image_snippet;
        public String video_snippet;
        public String text_icon_snippet;
        public int interaction_type;
        public int type;
        public static class TextIconSnippetBean{
            public String c_url;
            public String desc;
            public List<String> clk;
            public List<String> imp;
            public List<String> ext_urls;
            public String title;
            public String url;
            public int width;
            public int height;
        }

        public static class ImageSnippet{
            public String c_url;
            public String desc;
            public List<String> clk;
            public List<String> imp;
            public List<String> ext_urls;
            public String title;
            public String url;
            public int width;
            public int height;
        }
    }

}
