/*
 * Wraps the UserInfo given to its constructor in one public, mutable field.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.UserInfo;

/**
 * 标题：Fragment 下刷新未读消息红点事件
 */

public class RefreshUserMessageBadgeEvent {
    public UserInfo userInfo;
    public RefreshUserMessageBadgeEvent(UserInfo userInfo){
        this.userInfo=userInfo;
    }
}
