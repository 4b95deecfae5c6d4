package com.lordenor.wxrd.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lechuan.midunovel.base.util.FoxBaseGsonUtil;
import com.lechuan.midunovel.view.FoxCustomerTm;
import com.lechuan.midunovel.view.FoxNsTmListener;
import com.lechuan.midunovel.view.video.bean.FoxResponseBean;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ToastUtils;

/**
 * The TuiA (Fox) interactive ad that a web page's task opens ("tui_a_hudong_native"): a window
 * without a view of its own that loads the ad of the position and opens the ad's page. It closes
 * when no ad is filled or the ad's page is closed.
 */
public class TuiANativeInterstitialActivity extends Activity {

    public static void start(Activity activity, String positionId, String taskField, int playTime, String score) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, TuiANativeInterstitialActivity.class).putExtra("position_id", positionId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FoxCustomerTm foxCustomerTm = new FoxCustomerTm(this);
        foxCustomerTm.setAdListener(new FoxNsTmListener() {
            @Override
            public void onReceiveAd(String result) {
                FoxResponseBean.DataBean bean = FoxBaseGsonUtil.GsonToBean(result, FoxResponseBean.DataBean.class);
                if (bean == null) {
                    finish();
                    return;
                }
                foxCustomerTm.adExposed();
                foxCustomerTm.adClicked();
                foxCustomerTm.openFoxActivity(bean.getActivityUrl());
            }

            @Override
            public void onFailedToReceiveAd() {
                ToastUtils.show("广告没有加载成功");
                finish();
            }

            @Override
            public void onAdActivityClose(String url) {
                finish();
            }
        });
        foxCustomerTm.loadAd(BaseDataParse.parseInt(getIntent().getStringExtra("position_id")), App.getUid());
    }
}
