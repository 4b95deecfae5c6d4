/*
 * Holds server switches for image, SMS and withdrawal checks, keeping one copy in a static field
 * and a JSON copy in preferences under key 195. saveConfig updates the static copy at once and
 * hands the JSON write to RunUtils.execute. getConfig returns the static copy if set, otherwise
 * parses the stored JSON, and otherwise returns a fresh default.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;

public class UserConfig {
    public int bind_mobile_pic_open = 1;//手机绑定是图片验证打开

    public int withdrawal_check_open = 1;//提现验证打开
    public boolean isImgCheck(){
        return bind_mobile_pic_open ==1;
    }

    public boolean isSafeSmsCheck(){
        return bind_mobile_sms_type ==1;
    }
    public boolean isWithdrawalCheckOpen(){
        return withdrawal_check_open == 1;
    }
    /**
     * Starts at 0, so unlike the other two switches, a default config reports isSafeSmsCheck() as
     * false.
     */
    public int bind_mobile_sms_type;//手机绑定是安全链接绑定打开

    private static UserConfig mUserConfig;

    public static void saveConfig(UserConfig userConfig){

        // Passing null writes an empty string under key 195 and drops the memory copy.
        if (userConfig==null){
            mUserConfig = null;
            PrefernceUtils.putString(195, "");
            return;
        }
        mUserConfig = userConfig;
        RunUtils.execute(() -> PrefernceUtils.putString(195, new Gson().toJson(userConfig)));
    }


    public static UserConfig getConfig(){
        if (mUserConfig!=null){
            return mUserConfig;
        }
        String json = PrefernceUtils.getString(195);
        if (TextUtils.isEmpty(json)){
            return new UserConfig();
        }
        // The parsed result is not stored in mUserConfig, so each later call parses the preference
        // again until saveConfig runs.
        UserConfig user = JsonUtils.fromJson(json, UserConfig.class);
        if (user==null){
            return new UserConfig();
        }
        return user;
    }
}
