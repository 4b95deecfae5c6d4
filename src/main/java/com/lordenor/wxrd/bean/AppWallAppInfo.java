package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * An app of the app wall and its task.
 */
public class AppWallAppInfo {
    public String id;
    /** Sent with the reward request ("1" wall list, "2" installed list). */
    public String tag;
    /** "0" not started, "1" running, "2" reward to claim, "3" claimed, "4". */
    public String task_status;
    public String app_package;
    public String app_name;
    public String app_desc;
    public String app_detail_desc;
    public String app_icon;
    public String score;
    public ArrayList<String> app_img;
}
