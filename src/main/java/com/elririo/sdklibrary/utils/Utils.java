package com.elririo.sdklibrary.utils;

import android.content.Context;

import java.io.File;

public class Utils {

    /**
     * Deletes the APKs of earlier downloads (files still downloading have another name).
     */
    public static void delete(Context context) {
        File[] files = new File(AppUtils.getAppPath(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".apk")) {
                file.delete();
            }
        }
    }
}
