/*
 * Pairs a FoxCustomerTm with a readiness flag; dataBean is not set by the constructor and stays
 * null until assigned.
 */
package com.lordenor.wxrd.bean;

import com.lechuan.midunovel.view.FoxCustomerTm;
import com.lechuan.midunovel.view.video.bean.FoxResponseBean;

public class TuiAModel {
    public FoxCustomerTm foxCustomerTm;
    public boolean isReady;

    public FoxResponseBean.DataBean dataBean;

    public TuiAModel(FoxCustomerTm foxCustomerTm, boolean isReady) {
        this.foxCustomerTm = foxCustomerTm;
        this.isReady = isReady;
    }
}
