package com.lordenor.wxrd.preference.preference;

import android.content.Context;

import com.woodys.core.BaseApp;

import java.io.File;

/**
 * The app's directories and shared files, under its own external files directory (its internal
 * one when there is no external storage). init creates them.
 */
public class PreferenceManager {

    public static String CACHE_PATH;
    public static String IMAGE_PATH;
    public static String WEB_PATH;
    public static String TEMP_PATH;
    public static String DATA_PATH;
    /** Where compressed images go before upload. */
    public static File compressDir;
    /** The one temporary image file (e.g. a camera shot). */
    public static File tempFile;

    static {
        setPaths(BaseApp.getAppContext());
    }

    private static void setPaths(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        CACHE_PATH = new File(root, "cache").getAbsolutePath();
        IMAGE_PATH = new File(root, "image").getAbsolutePath();
        WEB_PATH = new File(root, "web").getAbsolutePath();
        TEMP_PATH = new File(root, "temp").getAbsolutePath();
        DATA_PATH = new File(root, "data").getAbsolutePath();
        compressDir = new File(TEMP_PATH, "compress");
        tempFile = new File(TEMP_PATH, "temp.jpg");
    }

    /**
     * Sets the paths from the context and creates the directories.
     */
    public static void init(Context context) {
        setPaths(context);
        for (String path : new String[]{CACHE_PATH, IMAGE_PATH, WEB_PATH, TEMP_PATH, DATA_PATH}) {
            new File(path).mkdirs();
        }
        compressDir.mkdirs();
    }
}
