package com.lordenor.wxrd.event;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;

/**
 * A login (with its user) or a logout (null, false) happened.
 */
public class LoginEvent {
    public UserInfo userInfo;
    public boolean isLogin;

    public LoginEvent(UserInfo userInfo, boolean isLogin) {
        this.userInfo = userInfo;
        this.isLogin = isLogin;
    }

    /**
     * Brings the app's current user in line with this event.
     */
    public void handle() {
        if (isLogin && userInfo != null) {
            App.setUser(userInfo);
        } else if (!isLogin) {
            App.clearUser();
        }
    }
}
