/*
 * Models one row of the user-center list, decoded from server fields and shown through a
 * multi-type adapter: getItemType maps the item_type string onto the int view-type constants. A
 * row can nest further rows in item_data and carry banners and a ShareModel, and all of them
 * travel with it through a Parcel. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Flags arrive as 1 or "1" and are read through boolean helpers, while
 * equals and hashCode cover every field except point_num.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class UserCenterItemModel implements Parcelable, MultiItemEntity {

    /**
     * Distinct view-type codes 1 to 8 returned by getItemType; an adapter keys its layouts on
     * these ints, so changing a value changes which layout a row gets.
     */
    public static final int INVATE = 1; //邀请
    public static final int ITEM = 2; //点击到指定页面
    public static final int LINE = 3; //横线
    public static final int BANNER = 4; //轮播banner
    public static final int SHARE = 5; //推广
    public static final int HEADER = 6; //标题头部显示
    public static final int GRID = 7; //小程序或者活动或者帮助
    public static final int ACTIVE = 8;
    public String button;
    //跳转更多url
    public String more_active_url;
    //列表是否需要传参
    public int need_param = 1;
    //是否support js桥接
    public int js_bridge = 1;
    /**
     * Stored as a string that defaults to "1"; it is parcelled and compared like the other fields,
     * but no helper here reads it.
     */
    public String need_slide="1";
    //分享 邀请跳转类
    public ShareModel invite_position;
    /**
     * Raw type key from the server, read only by getItemType, where null or empty means LINE.
     */
    public String item_type;
    //标题
    public String name;
    //子标题
    public String text;
    //描述
    public String desc;

    //图标
    public String image;
    //不同类跳转关键字
    public String action;
    //是否是外链
    public String is_wap;
    //跳转url
    public String url;

    //任务id
    public String task_id;
    //是否需要登录跳转
    public String is_login;
    //是否记录在看时长
    public String is_show_time_record;
    //文章进入时间，web标识
    public String record_time;
    public int show_red_point;
    public String serid;
    //是否锁定字段
    public int forbid_screenshot;
    public String baidu_appid;
    public String appid;
    public String path;//小程序放在path里存储的
    /**
     * Parcelled like the other fields but left out of both equals and hashCode, so two rows that
     * differ only in point_num are equal.
     */
    public int point_num;

    /**
     * After unparcelling this is never null, because the parcel constructor always supplies a
     * fresh list; a row written with null banners therefore reads back with an empty list.
     */
    public List<BannerModel> banners;

    /**
     * Nested child rows of this same type; each child is written and rebuilt through this class's
     * own Parcel methods, so nesting is handled recursively.
     */
    public ArrayList<UserCenterItemModel> item_data;
    public String item_title;

    /**
     * Used for decoding and manual building. need_param and js_bridge start at 1 and need_slide at
     * "1"; every other field is null or 0.
     */
    public UserCenterItemModel() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the strings and ints first, then banners,
     * item_data, item_title and finally invite_position. Adding a field means inserting the read
     * and the write at the same position in both methods, otherwise every later field is misread.
     */
    protected UserCenterItemModel(Parcel in) {
        button = in.readString();
        more_active_url = in.readString();
        need_param = in.readInt();
        js_bridge = in.readInt();
        item_type = in.readString();
        name = in.readString();
        text = in.readString();
        desc = in.readString();
        image = in.readString();
        action = in.readString();
        is_wap = in.readString();
        is_login = in.readString();
        is_show_time_record = in.readString();
        need_slide = in.readString();
        url = in.readString();
        task_id = in.readString();
        baidu_appid = in.readString();
        record_time = in.readString();
        show_red_point = in.readInt();
        point_num = in.readInt();
        appid = in.readString();
        serid = in.readString();
        path = in.readString();
        forbid_screenshot = in.readInt();
        // readList appends into the list it is given, so fresh lists are passed in. The class
        // loaders let the framework locate BannerModel and this class when it rebuilds the
        // elements.
        banners = new ArrayList<>();
        in.readList(banners, BannerModel.class.getClassLoader());
        item_data = new ArrayList<>();
        in.readList(item_data, UserCenterItemModel.class.getClassLoader());
        item_title = in.readString();
        // invite_position goes through Java serialization rather than Parcelable, which requires
        // ShareModel to be Serializable; a null written here reads back as null.
        invite_position = (ShareModel) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(button);
        dest.writeString(more_active_url);
        dest.writeInt(need_param);
        dest.writeInt(js_bridge);
        dest.writeString(item_type);
        dest.writeString(name);
        dest.writeString(text);
        dest.writeString(desc);
        dest.writeString(image);
        dest.writeString(action);
        dest.writeString(is_wap);
        dest.writeString(is_login);
        dest.writeString(is_show_time_record);
        dest.writeString(need_slide);
        dest.writeString(url);
        dest.writeString(task_id);
        dest.writeString(baidu_appid);
        dest.writeString(record_time);
        dest.writeInt(show_red_point);
        dest.writeInt(point_num);
        dest.writeString(appid);
        dest.writeString(serid);
        dest.writeString(path);
        dest.writeInt(forbid_screenshot);
        dest.writeList(banners);
        dest.writeList(item_data);
        dest.writeString(item_title);
        dest.writeSerializable(invite_position);
    }

    @Override
    public int describeContents() {
        // 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    /**
     * Framework entry point for unparcelling; createFromParcel delegates to the protected parcel
     * constructor, and newArray returns a typed array of nulls.
     */
    public static final Creator<UserCenterItemModel> CREATOR = new Creator<UserCenterItemModel>() {
        @Override
        public UserCenterItemModel createFromParcel(Parcel in) {
            return new UserCenterItemModel(in);
        }

        @Override
        public UserCenterItemModel[] newArray(int size) {
            return new UserCenterItemModel[size];
        }
    };

    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(this.item_type)) {
            return LINE;
        } else {
            // A switch on a String matches case-sensitively, so "Banner" is unrecognised and
            // becomes ITEM.
            switch (this.item_type) {
                case "invite":
                    return INVATE;
                case "banner":
                    return BANNER;
                case "item":
                    return ITEM;
                case "line":
                    return LINE;
                case "share":
                    return SHARE;
                case "header":
                    return HEADER;
                case "active":
                    return ACTIVE;
                case "app":
                    return GRID;
                case "read":
                    return GRID;
                case "help":
                    return GRID;
            }
            return ITEM;
        }
    }

    /**
     * Action keys compared against the action field; several of them repeat the text of
     * UserCenterEntrance's constants, so both classes recognise the same keys.
     */
    public static final String EXCHANGE="exchange";

    public static final String USER_SETTING = "user_setting";
    //消息中心
    public static final String MESSAGE_CENTER = "message_center";
    //任务中心
    public static final String TASK_CENTER = "task_center";
    //任务中心 新版
    public static final String NEW_TASK_CENTER = "new_task_center";
    //意见反馈
    public static final String FEEDBACK = "feedback";
    //最近阅读
    public static final String LATELY_READ = "lately_read";
    //我的收藏
    public static final String COLLECT = "collect";
    //关注我们
    public static final String ATTENTION = "attention";
    //用户评论
    public static final String USER_REVIEW = "user_review";
    //广告分析
    public static final String USER_AD = "user_ad";
    //小游戏跳转
    public static final String START_GAME = "start_game";

    //小程序跳转
    public static final String jumpToMiniProgram="jumpToMiniProgram";

    //跳转现玩
    public static final String jumpToXianWan="jumpToXianWan";

    // 点击给个好评
    public static final String GIVE_MARK = "give_mark";

    //检查更新
    public static final String CHECK_UPDATE = "check_update";

    /**
     * Exact match with "1"; null or any other text gives false, and calling it on the literal
     * means a null field never throws.
     */
    public boolean needLogin() {
        return "1".equals(is_login);
    }

    /**
     * Same rule as needLogin: only the exact string "1" makes the row count as wap.
     */
    public boolean isWap() {
        return "1".equals(is_wap);
    }

    /**
     * False by default, because forbid_screenshot starts at 0 and only the value 1 turns it on.
     */
    public boolean forbidScreenshot() {
        return 1 == forbid_screenshot;
    }

    /**
     * Returns a new empty, mutable list on each call.
     */
    public static List<UserCenterItemModel> getDefaultEntrance() {
        return new ArrayList<>();
    }

    /**
     * True by default because need_param starts at 1; a decoded 0 or any other value turns it off.
     */
    public boolean needParam() {
        return need_param == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserCenterItemModel that = (UserCenterItemModel) o;

        if (need_param != that.need_param) return false;
        if (js_bridge != that.js_bridge) return false;
        if (show_red_point != that.show_red_point) return false;
        if (forbid_screenshot != that.forbid_screenshot) return false;
        if (button != null ? !button.equals(that.button) : that.button != null) return false;
        if (more_active_url != null ? !more_active_url.equals(that.more_active_url) : that.more_active_url != null)
            return false;
        if (item_type != null ? !item_type.equals(that.item_type) : that.item_type != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        if (is_wap != null ? !is_wap.equals(that.is_wap) : that.is_wap != null) return false;
        if (is_login != null ? !is_login.equals(that.is_login) : that.is_login != null)
            return false;
        if (is_show_time_record != null ? !is_show_time_record.equals(that.is_show_time_record) : that.is_show_time_record != null)
            return false;
        if (need_slide != null ? !need_slide.equals(that.need_slide) : that.need_slide != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (task_id != null ? !task_id.equals(that.task_id) : that.task_id != null) return false;
        if (baidu_appid != null ? !baidu_appid.equals(that.baidu_appid) : that.baidu_appid != null)
            return false;
        if (record_time != null ? !record_time.equals(that.record_time) : that.record_time != null)
            return false;
        if (invite_position != null ? !invite_position.equals(that.invite_position) : that.invite_position != null)
            return false;
        if (appid != null ? !appid.equals(that.appid) : that.appid != null) return false;
        if (serid != null ? !serid.equals(that.serid) : that.serid != null) return false;
        if (path != null ? !path.equals(that.path) : that.path != null) return false;
        if (banners != null ? !banners.equals(that.banners) : that.banners != null) return false;
        if (item_data != null ? !item_data.equals(that.item_data) : that.item_data != null)
            return false;
        return item_title != null ? item_title.equals(that.item_title) : that.item_title == null;
    }

    @Override
    public int hashCode() {
        int result = button != null ? button.hashCode() : 0;
        result = 31 * result + (more_active_url != null ? more_active_url.hashCode() : 0);
        result = 31 * result + need_param;
        result = 31 * result + js_bridge;
        result = 31 * result + (item_type != null ? item_type.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (is_wap != null ? is_wap.hashCode() : 0);
        result = 31 * result + (is_login != null ? is_login.hashCode() : 0);
        result = 31 * result + (is_show_time_record != null ? is_show_time_record.hashCode() : 0);
        result = 31 * result + (need_slide != null ? need_slide.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (task_id != null ? task_id.hashCode() : 0);
        result = 31 * result + (baidu_appid != null ? baidu_appid.hashCode() : 0);
        result = 31 * result + (record_time != null ? record_time.hashCode() : 0);
        result = 31 * result + show_red_point;
        result = 31 * result + (invite_position != null ? invite_position.hashCode() : 0);
        result = 31 * result + (appid != null ? appid.hashCode() : 0);
        result = 31 * result + (serid != null ? serid.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + forbid_screenshot;
        result = 31 * result + (banners != null ? banners.hashCode() : 0);
        result = 31 * result + (item_data != null ? item_data.hashCode() : 0);
        result = 31 * result + (item_title != null ? item_title.hashCode() : 0);
        return result;
    }
}
