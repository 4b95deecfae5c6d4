/*
 * Receives WeChat SDK results, turns each into an app action, and then mostly closes itself.
 * onCreate and onNewIntent pass the incoming intent to the WeChat API, which calls back onResp.
 * onResp picks the WeixinImpl for the app id that made the request and branches by response type.
 * Auth and shown-message results go to its AuthListener. Mini program returns open a web page or
 * the splash screen. Successful shares run the callback registered in WXAction under the
 * response's transaction.
 */
package com.galmetra.cloudtask.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.bean.WxMiniModel;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.JsonUtils;
import com.galmetra.cloudtask.BuildConfig;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  private static final int LAUNCH_REQUEST_CODE = 0x21020001;
  private IWXAPI wxApi;

  @Override
  public void onCreate(Bundle saveInstanceState) {
    super.onCreate(saveInstanceState);
    // 通过WXAPIFactory工厂，获取IWXAPI的实例
    wxApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, false);
    // handleIntent parses the intent and calls onReq or onResp on this activity.
    wxApi.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The activity may be reused, so the newer intent replaces the stored one before it is
    // handled.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
    req.getType();
  }

  private void handleShowMessage(ShowMessageFromWX.Req req) {
    WXMediaMessage wxMsg = req.message;
    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

    StringBuffer msg = new StringBuffer();
    msg.append("description: ").append(wxMsg.description).append("\n");
    msg.append("extInfo: ").append(obj.extInfo).append("\n");
    msg.append("filePath: ").append(obj.filePath);

    // Opens SplashActivity in a new task with the current time under the extra "time". Any
    // exception from starting it is printed and ignored.
    try {
      Intent intent = new Intent(this, SplashActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("time", System.currentTimeMillis());
      startActivity(intent);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void launchSplash() {
    Intent intent = new Intent(this, SplashActivity.class);
    // Copies every extra of the intent that opened this activity onto the splash intent.
    intent.putExtras(getIntent());
    startActivity(intent);
  }

  @Override
  public void onResp(BaseResp response) {
    // A one-shot app id set before the request takes priority over the build default. Clearing it
    // here makes later responses fall back to BuildConfig.WX_APP_ID.
    String wxId = TextUtils.isEmpty(WeixinImpl.current_wx_appid) ? BuildConfig.WX_APP_ID : WeixinImpl.current_wx_appid;
    WeixinImpl.current_wx_appid = null;
    WeixinImpl weixin = AuthorizeManager.get().getInstance(WeixinImpl.class, wxId, true);
    AuthListener authListener = weixin.getAuthListener();
    Logger.t("WXEntryActivity").d(response);
    switch (response.getType()) {
      case ConstantsAPI.COMMAND_PAY_BY_WX://支付
        Logger.t("WXEntryActivity").i("onPayFinish, errCode= %s response.transaction %s", response.errCode);
        break;

      case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
        if (authListener != null) {
          // Reported through onFail(true, null), the same call used for a denied or cancelled
          // login.
          authListener.onFail(true, null);
        }
        finish();
        break;

      case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
        // 小程序返回
        String extMsg = ((WXLaunchMiniProgram.Resp) response).extMsg;
        if (!TextUtils.isEmpty(extMsg)) {
          // extMsg holds JSON from the mini program. An is_wap value of 1 opens the URL in
          // WebViewFragment, and any other value opens it in WebAdFragment. A null parse result
          // opens nothing before finish().
          WxMiniModel wxModel = JsonUtils.fromJson(extMsg, WxMiniModel.class);
          if (wxModel != null && wxModel.is_wap == 1) {
            WebViewFragment.toWeb(this, "", wxModel.url);
          } else if (wxModel != null) {
            WebAdFragment.open(this, "", wxModel.url);
          }
        } else {
          // With no extMsg, the app's launcher screen is started in a new task.
          Intent intent = new Intent(this, SplashActivity.class);
          intent.addCategory(Intent.CATEGORY_LAUNCHER);
          intent.setAction(Intent.ACTION_MAIN);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
          startActivity(intent);
        }
        finish();
      }
      break;

      case ConstantsAPI.COMMAND_SENDAUTH: {
        // 授权登录
        switch (response.errCode) {
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            if (authListener != null) {
              authListener.onFail(true, null);
            }
            finish();
            break;
          case BaseResp.ErrCode.ERR_OK:
            SendAuth.Resp authResp = (SendAuth.Resp) response;
            if (authListener != null) {
              authListener.onComplete(authResp);
            }
            ActionManager.getInstance().notifyAction(2);
            finish();
            break;
        }
        break;
      }

      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
        // 分享到微信
        if (response.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(response.transaction)) {
          WXAction.getInstance().dispatch(response.transaction);
        }
        finish();
        break;
      }

    }
  }

}
