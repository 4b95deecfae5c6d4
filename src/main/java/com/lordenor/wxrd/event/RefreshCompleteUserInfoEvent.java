/*
 * Wraps the UserInfo reference passed to the constructor in one public field.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.UserInfo;

public class RefreshCompleteUserInfoEvent {
    public UserInfo userInfo;

    public RefreshCompleteUserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
