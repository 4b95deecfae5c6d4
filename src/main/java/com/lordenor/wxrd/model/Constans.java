package com.lordenor.wxrd.model;

import com.lordenor.wxrd.App;

import java.io.File;

/**
 * App-wide names and values.
 */
public class Constans {

    /**
     * Id of the main article channel (精选/推荐); set when the channel list loads.
     */
    public static String CHANNEL_ID = "";

    /**
     * Base of the app's own file names (the preferences file among them).
     */
    public static String getCloudTaskName() {
        return "cloudtask";
    }

    /**
     * Directory of the logged-in user's own files; deleted on logout.
     */
    public static File getUserDir() {
        return new File(App.getAppContext().getFilesDir(), "user");
    }
}
