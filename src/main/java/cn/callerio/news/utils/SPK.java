/*
 * Key names for the preferences file kept by SP2Util, plus helpers that build usage limits and
 * once-only flags on top of it. Counters are read with a default of 0, compared with a limit and
 * incremented only while below it, so each call both tests and uses up one allowance. Date helpers
 * compare a stored date string with DateUtils.getTodayDate() and store today's date whenever they
 * report a new day. Login-related helpers consult App.isLoggedIn() before reading any date.
 */
package cn.callerio.news.utils;

import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.woodys.core.control.util.DateUtils;

public class SPK {

    public static final String SHAN_YAN_ON_OFF = "shan_yan_on_off"; // 闪验是否开启
    public static final String LOCK_SCREEN_STATE = "lock_screen_state"; // 锁屏状态

    public static final String REWARD_VIDEO_SHOW_HINT_TOTAL_COUNT = "reward_video_show_hint_total_count"; //当前激励视频失败 提示用户总次数
    public static final String REWARD_VIDEO_SHOW_HINT = "reward_video_show_hint"; //当前激励视频失败 提示用户次数

    /////////////////////////////推广相关/////////////////////////////
    public static final String REMOVE_JSSDK_CONFS = "remove_jssdk_confs";


    public static final String REG_PROTOCOL_HINT = "reg_protocol_hint"; //登录注册时是否勾选推广信息提示


    public static final String IS_UPDATE_OR_NEW_INSTALL = "is_update_or_newInstall"; //是否是升级用户 或 新安装

    //新手指引
    public static final String ARTICLE_RECORD_GUIDE_TASK_1 = "showArticleRecordGuideTask_1"; //提示记录文章 第一阶段
    public static final String ARTICLE_RECORD_GUIDE_TASK_2 = "showArticleRecordGuideTask_2"; //提示记录文章 第二阶段
    public static final String ARTICLE_RECORD_GUIDE_TASK_COMPLETE = "showArticleRecordGuideTask_complete"; //记录文章 引导 完成

    public static final String ARTICLE_READ_INCOME_GUIDE_TASK = "showArticleReadIncomeGuideTask"; //提示记录文章一元收益
    public static final String ARTICLE_READ_INCOME_GUIDE_TASK_COMPLETE = "showArticleReadIncomeGuideTask_complete"; //一元收益 引导 完成

    public static final String ARTICLE_SHARE_GUIDE_TASK_1 = "showArticleShareGuideTask_1";
    public static final String ARTICLE_SHARE_GUIDE_TASK_2 = "showArticleShareGuideTask_2";
    public static final String ARTICLE_SHARE_GUIDE_TASK_COMPLETE = "showArticleShareGuideTask_complete";

    public static final String LEAVE_TIME = "LEAVE_TIME";
    public static final String LEAVE_APP_CHECK = "LEAVE_APP_CHECK";

    /////////////////////////////推广相关/////////////////////////////
    public static final String TOUTIAO_AD_APP_ID = "touttiao_ad_app_id";
    public static final String LIST_REPLACE_AD = "list_replace_ad";

    public static final String DIAN_KE_STATE = "dian_ke_state"; //点客上报
    public static final String XIAOMI_APP_ID = "xiaomi_appid"; //小米广告ID
    public static final String HOME_TAB = "home"; //首页tab红点
    public static final String TASK_TAB = "task"; //任务tab红点
    public static final String USER_RECHARGE = "user_recharge"; //充值金额
    public static final String USER_REWARD = "user_reward"; //提现金额

    public static final String MIDONG_STATE = "midong_state"; //秘动上报
    public static final String C_VALUE = "c_value"; //c定值

    public static final String XIQU_STATE = "xiqu_state";
    public static final String TUIA_STATE = "tuia_state"; //推啊上报


    public static final String OPEN_INSTALL_BIND_STATE = "OPEN_INSTALL_BIND_STATE";


    public static final String IS_NOAD_MODE_1 = "is_noad_mode_1"; //是否是无广告模式一

    public static final String OLD_VERSION_UID_CACHE = "old_version_uid_cache";//记录没有登录的旧用户登录了之后的新uid

    public static final String VIDEO_CHANNEL = "video_channel";//视频频道缓存的频道信息

    public static final String PROMPT_ARTICLE_DETAIL_LOGIN = "prompt_article_detail_login";//文章详情中提示登录的弹窗

    public static final String PROMPT_HOME_POPUP = "prompt_home_popup"; // 首页弹窗

    public static final String APP_CRASH_TIME = "APP_CRASH_TIME";//APP上次崩溃时间

    public static final String APP_CRASH_COUNT = "APP_CRASH_COUNT";//APP崩溃计数
    public static final String LOGIN_COUNT = "LOGIN_COUNT";//APP登录次数计数

    public static final String PROMPT_FONT_SETTING = "PROMPT_FONT_SETTING";//字体设置提示
    /**
     * The stored string, not the constant name, is what persisted data is keyed by, so changing it
     * would leave values saved under the old string unread.
     */
    public static final String SHOW_BIND_MOBILE_HINT_DIALOG = "show_bing_mobile_hint_dialog";//绑定手机号的提示
    public static final String SHOW_TASK_TAB_RED_POINT_1 = "SHOW_TASK_TAB_RED_POINT_1";//任务界面第一次显示小红点

    /**
     * The key string is spelled differently from the constant name; renaming the string would make
     * existing saved positions unreachable.
     */
    public static final String NEWS_INCOME_CONTAINER_SAVE_NEW_POSITION = "news_income_container_save_new_postion";
    public static final String NEWS_INCOME_CONTAINER_LEFT = "news_income_container_left";
    public static final String NEWS_INCOME_CONTAINER_TOP = "news_income_container_top";

    ///////////////////////////////////// 个性化推送测试的 //////////////////////////////
    public static final String MOCK_UID = "mock_uid";
    public static final String MOCK_CHANNEL = "mock_channel";

    public static final String VIDEO_TYPE = "VIDEO_TYPE";
    public static final String IS_REWARD_HAOTU_AD = "is_reward_haotu_ad";
    public static final String OPEN_TASK_CENTER = "open_task_center";

    public static final String LOOK_AD_HINT_1 = "look_ad_hint_1";
    public static final String LOOK_AD_HINT_2 = "look_ad_hint_2";
    public static final String ARTICLE_RECORD_HINT_1 = "article_record_hint_1";
    public static final String ARTICLE_RECORD_HINT_2 = "article_record_hint_2";

    public static final String USER_OLD_SCORE = "USER_OLD_SCORE";
    public static final String BACK_DATA = "BACK_DATA"; // 返回数据
    public static final String WEB_AD_USE_ALONE_PROCESS = "web_ad_use_alone_process";
    public static final String HUAWEI_CONTROL_THREAD_PROCESS = "huawei_control_thread_process";


    /**
     * 按 key+dailyLimit 记录触发次数，未超限时计数加一并返回 true，超限返回 false。
     */
    public static boolean withinTimes(String key, int dailyLimit) {
        // The limit is part of the stored key, so the same key with another limit keeps a separate
        // count, and nothing here resets it by date. Example: withinTimes("x", 3) reads "x3"; the
        // first three calls return true and store 1, 2 and 3, and the fourth sees 3 and returns
        // false.
        int count = SP2Util.getInt(key + dailyLimit, 0);
        if (count < dailyLimit) {
            SP2Util.putInt(key + dailyLimit, count + 1);
            return true;
        }
        return false;
    }

    /**
     * Like tryCountUp but date-scoped: key_date_limit.
     */
    public static boolean tryDailyCountUp(String key, int dailyLimit) {
        // Putting today's date in the key gives each day its own counter; entries from earlier
        // days remain in the file. With key "ad" and limit 2, each day allows two true results
        // before returning false.
        String dateKey = key + "_" + DateUtils.getTodayDate() + "_" + dailyLimit;
        int c = SP2Util.getInt(dateKey, 0);
        if (c < dailyLimit) {
            SP2Util.putInt(dateKey, c + 1);
            return true;
        }
        return false;
    }

    /**
     * 单次标志位：已触发返回 true，否则标记并返回 false。
     */
    public static boolean hasShown(String key) {
        // Returns false exactly once per key: that first call sets the flag, and later calls
        // return true until the key is removed or the file is cleared.
        if (SP2Util.getBoolean(key)) return true;
        SP2Util.putBoolean(key, true);
        return false;
    }

    /**
     * 保存当日日期字符串到指定 key。
     */
    public static void saveTodayDate(String key) {
        SP2Util.putString(key, DateUtils.getTodayDate());
    }

    /**
     * 检查 key 对应的日期是否今天，非今天则更新并返回 true。
     * checkLogin=true 时先检查登录状态，仅在未登录时检查日期。
     */
    public static boolean checkAndUpdateDate(String key, boolean checkLogin) {
        // For a logged-in user this returns false without reading or changing the stored date, so
        // the saved value stays at the last day checked while logged out.
        if (checkLogin && App.isLoggedIn()) return false;
        String today = DateUtils.getTodayDate();
        String saved = SP2Util.getString(key);
        // A missing or empty stored date counts as a new day, so the first call for a key returns
        // true.
        if (TextUtils.isEmpty(saved)) {
            SP2Util.putString(key, today);
            return true;
        }
        // Only equality is tested, so any stored date differing from today, earlier or later,
        // counts as new and is overwritten.
        boolean isNotToday = !saved.equals(today);
        if (isNotToday) SP2Util.putString(key, today);
        return isNotToday;
    }

    /**
     * 每天仅首次返回 true。
     */
    public static boolean isEnabled(String key) {
        // checkLogin is true, so logged-in users always get false and the once-per-day result
        // applies only while logged out.
        return checkAndUpdateDate(key, true);
    }

    /**
     * 检查距上次 crash 是否小于 checkSeconds 秒。
     */
    public static boolean isRecentCrash(int checkSeconds) {
        long lastCrash = SP2Util.getLong(APP_CRASH_TIME);
        // getLong returns -1 when no crash time is stored, so any value of zero or less means
        // none was recorded.
        if (lastCrash <= 0) return false;
        // Example: with checkSeconds 10 and a crash stored 4000 ms ago, 4000 < 10000 gives true;
        // at 12000 ms it gives false.
        return System.currentTimeMillis() - lastCrash < checkSeconds * 1000;
    }

    /**
     * 登录次数 +1。
     */
    public static void incrementLoginCount() {
        // An absent count reads as 0, so the first call stores 1.
        int count = SP2Util.getInt(LOGIN_COUNT, 0);
        SP2Util.putInt(LOGIN_COUNT, count + 1);
    }

    /**
     * 新用户登录时清除上一用户的记录。
     */
    public static void reset() {
        // Only USER_OLD_SCORE is removed, and because remove uses apply the change may not be on
        // disk yet when this returns.
        SP2Util.remove(USER_OLD_SCORE);
    }
}
