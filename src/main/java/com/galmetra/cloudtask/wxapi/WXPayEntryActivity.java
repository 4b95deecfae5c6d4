/*
 * Receives WeChat Pay results. A successful payment completes the pending web payment stored in
 * WebViewUtils, a failed or cancelled one shows a toast, and the activity finishes after every
 * response.
 */
package com.galmetra.cloudtask.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.galmetra.cloudtask.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

  private IWXAPI wxApi;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wxApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, false);
    wxApi.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
  }

  @Override
  public void onResp(BaseResp resp) {
    Logger.t("WXPayEntryActivity").i("errStr %s errCode %s transaction %s openId %s ", resp.errStr, resp.errCode, resp.transaction, resp.openId);
    // 5: 微信支付结果
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      // Only OK, communication error and user cancel are handled. Any other code just finishes.
      if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        // Both the pending callback and the order info must be set, or a success result is
        // ignored.
        if (WebViewUtils.pendingPayCallback != null && WebViewUtils.pendingOrderInfo != null) {
          RunUtils.run(WXPayEntryActivity::notifyPaymentResult);
        }
      } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
        ToastUtils.showSimpleToast("支付失败");
      } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        ToastUtils.showSimpleToast("支付取消");
      }
    }
    finish();
  }

  private static void notifyPaymentResult() {
    try {
      // The callback receives a JSON string with error_code 0 and the pending order_info. If
      // building it throws, the callback is skipped, but the state below is still cleared.
      JSONObject object = new JSONObject();
      object.put("error_code", 0);
      object.put("order_info", WebViewUtils.pendingOrderInfo);
      WebViewUtils.pendingPayCallback.onCallBack(object.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // 重置状态
    WebViewUtils.pendingOrderInfo = null;
    WebViewUtils.pendingPayCallback = null;
  }
}
