package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * A page of the app wall.
 */
public class AppWallListObject {
    public ArrayList<AppWallAppInfo> list;

    /**
     * @return true when a reward of the list waits to be claimed (status "2")
     */
    public boolean haveWelfareNotice() {
        if (list != null) {
            for (AppWallAppInfo info : list) {
                if (info != null && "2".equals(info.task_status)) {
                    return true;
                }
            }
        }
        return false;
    }
}
