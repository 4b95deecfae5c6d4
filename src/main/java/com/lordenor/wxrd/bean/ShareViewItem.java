/*
 * Builds the list of share targets shown to the user, each pairing a platform key with a display
 * name and an icon resource. The list comes either from a JSON string saved in preferences or from
 * a server-supplied array of platform keys. Otherwise a fixed default of six entries is used; both
 * public builders fall back to it when their source yields nothing.
 */
package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.galmetra.cloudtask.R;

import java.util.ArrayList;

public class ShareViewItem {
    /**
     * 朋友圈
     */
    public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
    public static final String WEIXIN = "WEIXIN";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZONE";
    public static final String SYSTEM = "SYSTEM";
    public static final String FONT = "FONT";
    public static final String REPORT = "REPORT";

    /**
     * 分享平台对应的字符串
     */
    public String share_platform;
    /**
     * 分享渠道的名称
     */
    public String share_platform_name;

    public int iconRes;
    public String drawadble_res;

    public ShareViewItem(String share_platform, String share_platform_name, int iconRes) {
        this.share_platform = share_platform;
        this.share_platform_name = share_platform_name;
        this.iconRes = iconRes;
    }

    /**
     * Default order is WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, SYSTEM, then FONT; REPORT is never added
     * here.
     */
    private static ArrayList<ShareViewItem> defaultSharePlatform() {
        ArrayList<ShareViewItem> al = new ArrayList<>();
        al.add(new ShareViewItem(WEIXIN_CIRCLE, "朋友圈", R.drawable.share_weixin_circle_icon));
        al.add(new ShareViewItem(WEIXIN, "微信", R.drawable.share_weixin_icon));
        al.add(new ShareViewItem(QQ, "手机QQ", R.drawable.share_qq_icon));
        al.add(new ShareViewItem(QZONE, "QQ空间", R.drawable.share_qzone_icon));
        al.add(new ShareViewItem(SYSTEM, "系统分享", R.drawable.share_system_icon));
        al.add(new ShareViewItem(FONT, "字体大小", R.drawable.zt_icon));

        return al;
    }


    public static ArrayList<ShareViewItem> sharePlatform() {
        // Uses the parsed list when ListUtils.isEmpty reports entries; otherwise it returns the
        // six-item default.
        ArrayList<ShareViewItem> al = JsonUtils.fromJsonList(PrefernceUtils.getString(208), ShareViewItem.class);
        if (!ListUtils.isEmpty(al))
            return al;
        return defaultSharePlatform();
    }

    /**
     * The array and each of its elements must be non-null, since length and equals are called on
     * them. Unknown keys, FONT and REPORT are skipped and server order is kept. For example,
     * {"QQ","FOO"} yields just the QQ item, while {"FOO"} or an empty array yields the default
     * list.
     */
    public static ArrayList<ShareViewItem> sharePlatform(String[] serverSharePlatform) {
        ArrayList<ShareViewItem> al = new ArrayList<>();

        if (serverSharePlatform.length > 0){
            for (int i = 0; i < serverSharePlatform.length; i++) {
                if (serverSharePlatform[i].equals(WEIXIN)) {
                    al.add(new ShareViewItem(WEIXIN, "微信", R.drawable.share_weixin_icon));
                } else if (serverSharePlatform[i].equals(WEIXIN_CIRCLE)) {
                    al.add(new ShareViewItem(WEIXIN_CIRCLE, "朋友圈", R.drawable.share_weixin_circle_icon));
                } else if (serverSharePlatform[i].equals(QQ)) {
                    al.add(new ShareViewItem(QQ, "手机QQ", R.drawable.share_qq_icon));
                } else if (serverSharePlatform[i].equals(QZONE)) {
                    al.add(new ShareViewItem(QZONE, "QQ空间", R.drawable.share_qzone_icon));
                } else if (serverSharePlatform[i].equals(SYSTEM)) {
                    al.add(new ShareViewItem(SYSTEM, "系统分享", R.drawable.share_system_icon));
                }
            }
            if (!ListUtils.isEmpty(al))
                return al;

        }

        return defaultSharePlatform();
    }

    public @interface SharePlatform {

    }
}
