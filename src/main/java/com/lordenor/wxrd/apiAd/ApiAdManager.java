package com.lordenor.wxrd.apiAd;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ServerUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ads fetched from ad networks' APIs: their clicks and installs are reported to the networks'
 * tracking URLs.
 */
public class ApiAdManager {

    private static final ApiAdManager INSTANCE = new ApiAdManager();

    /**
     * Ads whose app is being installed, by package name; AppInstallReceiver reports their
     * installs.
     */
    public HashMap<String, ApiAdModel> installAdMap = new HashMap<>();

    private OkHttpClient client;

    public static ApiAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * A click on {@code view} counts as a click on the ad (reported as ad stat {@code type} of
     * task {@code adTaskId}) and then runs {@code onClick}.
     */
    public void bindAd(Context context, String adTaskId, int type, ApiAdModel model, Runnable onClick, View view) {
        view.setOnClickListener(v -> {
            ServerUtils.collectAdStat(type, "click", 2, BaseDataParse.parseInt(adTaskId));
            if (onClick != null) {
                onClick.run();
            }
        });
    }

    /**
     * Calls each tracking URL once (GET, result ignored).
     */
    public void reportInstall(List<String> trackUrls) {
        if (trackUrls == null) {
            return;
        }
        synchronized (this) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        for (String url : trackUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Loger.e(ApiAdManager.class, "install track " + url + ": " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }
}
