// Stand-in for the Fox/TuiA ad SDK's Gson helper (not served here); hands on to Gson.
package com.lechuan.midunovel.base.util;

import com.google.gson.Gson;

public class FoxBaseGsonUtil {
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
