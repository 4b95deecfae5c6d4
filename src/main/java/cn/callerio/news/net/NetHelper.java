/*
 * Fetches pinned articles and caches their JSON under preference key 155.
 */
package cn.callerio.news.net;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;

public class NetHelper {

    //获取文章置顶数据
    public static void articleTop() {
        // Results arrive on the main thread through io_main. On failure the cache is overwritten
        // with an empty string, so older articles are not kept.
        ApiClient.Companion.getApiService().articleTop().compose(RxSchedulers.io_main()).subscribe(new RxActionSubscriber<BaseResponseModel<ArrayList<Article>>>(arrayListBaseResponseModel -> {
            String json = JsonUtils.toJson(arrayListBaseResponseModel.getItems());
            PrefernceUtils.putString(155,json);
        }, throwable -> PrefernceUtils.putString(155,"")));
    }
}
