package com.lordenor.wxrd.util;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.RxHttp;

import java.util.List;

import cn.callerio.news.utils.SP2Util;

public class ChannelUtils {

    /**
     * Loads the video channels from the server ("video_channels") and keeps them under
     * "video_channel", which the video home shows at once on its next start.
     */
    public static void loadChannels(final Action1<List<ChannelItem>> onLoaded, final HttpAction onError) {
        RxHttp.callItems("video_channels", ChannelItem.class, (list, more, params) -> {
            if (list != null) {
                SP2Util.putString("video_channel", JsonUtils.toJson(list));
            }
            onLoaded.call(list);
        }, onError);
    }
}
