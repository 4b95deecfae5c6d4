package com.lordenor.wxrd.bean;

/**
 * App配置
 */
public class AppConfig {
    public String is_noad_mode_1;
    public String server_url;
    public String share_url;
    /** 1 显示红包 , 0 隐藏*/
    public String user_reward;
    /** 1 显示充值,  0 隐藏*/
    public String user_recharge ;
    /** 1 开启米动广告,  0 关闭*/
    public String midong_state ;
    /** 1 开启推啊广告,  0 关闭*/
    public String tuia_state ;
    /** 1 开启准星广告,  0 关闭 */
    public String xiqu_state ;
}
