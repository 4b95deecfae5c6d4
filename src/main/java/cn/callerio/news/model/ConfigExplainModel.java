/*
 * Holds explanatory text strings and loads them from JSON cached in preferences.
 */
package cn.callerio.news.model;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;

public class ConfigExplainModel {

    public String font_set_describe;
    public String send_sms_desc;
    public String ad_download_prompt;
    public String article_share_prompt;

    /**
     * Reads the string under preference key 122 and parses it with JsonUtils. It never returns
     * null: a thrown exception or a null parse result yields a new instance whose fields are all
     * null.
     */
    public static ConfigExplainModel get() {
        ConfigExplainModel configExplainModel = null;
        try {
            String json = PrefernceUtils.getString(122);
            configExplainModel = JsonUtils.fromJson(json, ConfigExplainModel.class);

        }catch (Exception e){
            e.printStackTrace();
        }

        return configExplainModel == null ? new ConfigExplainModel() : configExplainModel;
    }
}
