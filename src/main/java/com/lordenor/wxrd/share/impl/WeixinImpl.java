/*
 * Wraps the WeChat open SDK for login, sharing and launching mini programs, and chains the app's
 * server calls that turn a WeChat auth code into a signed-in user. share() shows a toast and hands
 * off to shareByLib, which picks a path from the numeric shareWay and ShareInfo flags. That path
 * is either a one-key share through ShareUtils, or a thumbnail preload followed by shareWx,
 * sharePicture or shareMiniProgram. Each of those three builds a SendMessageToWX.Req and registers
 * the onShared callback with WXAction under the request's transaction. For login, authorize sends
 * a SendAuth.Req, and requestUserInfo later takes the resulting SendAuth.Resp through
 * weixin_openid, then wx_userinfo, then possibly third_login. Results go to whatever
 * mRequestListener holds when each response arrives, so setRequestListener must be called before
 * the chain starts.
 */
package com.lordenor.wxrd.share.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.callerio.news.helper.WeixinLoginHelper;
import cn.callerio.news.utils.SP2Util;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.MiniProgram;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.HttpManager.ResponseParamsListener;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.WxAuthInfo;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.SensorsUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.galmetra.cloudtask.R;
import com.galmetra.cloudtask.wxapi.WXAction;

import java.util.Map;

public class WeixinImpl extends BaseAuthorize {

    /**
     * Package name of the WeChat client; shareWx and sharePicture check for it before building a
     * request. The field is static but not final, so it can be reassigned.
     */
    public static String WX_PACKAGE_NAME = "com.tencent.mm";

    /**
     * Edge length in pixels of share thumbnails. createScaledBitmap gets 100 for both width and
     * height, so a 200x100 image is stretched to a square rather than cropped.
     */
    public final static int THUMB_SIZE = 100;
    /**
     * Sent as the state of the auth request, and compared with the action in requestUserInfo to
     * decide whether the third_login call runs.
     */
    public static final String WX_LOGIN_STATE = "login";
    public static final String WX_THIRDBIND_STATE = "bind";
    public static String current_wx_appid;

    /**
     * Created in the constructor. openApp, shareWx and sharePicture recreate it if it is null, but
     * authorize, shareMiniProgram and registerApp use it without that check.
     */
    private IWXAPI mApi;

    private AuthListener mListener;

    /**
     * Receives the outcome of the server calls started by requestUserInfo and setWeixinUserInfo.
     * While it is null, those outcomes are dropped without notice.
     */
    private ResponseParamsListener mRequestListener;

    /**
     * The key is used as the WeChat app id. The SDK's third createWXAPI argument, true, asks it to
     * verify the client signature.
     */
    public WeixinImpl(String key) {
        super(key);
        mApi = WXAPIFactory.createWXAPI(mContext, key, true);
    }

    public void openApp(Activity activity) {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, mKey, true);
        }
        // Registers the app id with the client before launching it.
        mApi.registerApp(mKey);
        mApi.openWXApp();
    }

    @Override
    public void authorize(final Activity activity) {
        // The request is sent only when the WeChat client reports itself installed; otherwise the
        // user gets a toast. The auth response does not come back here: requestUserInfo expects
        // that SendAuth.Resp as its first argument.
        if (mApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = WX_LOGIN_STATE;
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            mApi.sendReq(req);
        } else {
            ToastUtils.showToast(App.getFormattedString(R.string.wx_no_support));
        }
    }

    /**
     * Dispatches on shareWay. Code 1 shares a webpage to the timeline, code 2 shares to a chat,
     * code 8 shares a picture to the timeline and code 6 shares a picture to a chat; any other
     * code does nothing. A flag value of 1 in the ShareInfo switches to a one-key share. With a
     * null info, codes 1 and 2 do nothing, while codes 8 and 6 reach sharePicture, which then
     * shows the share-failed toast if WeChat is installed.
     */
    public void shareByLib(final Activity activity, final int shareWay, final ShareInfo info,
                           final Runnable onShared) {
        switch (shareWay) {
            case 1:
                if (info != null) {
                    // 一键分享
                    if (info.share_way_wechat_timeline == 1) {
                        shareOneKey(activity, shareWay, info, true);
                    } else {
                        // Both callbacks make the same call, so the timeline share goes ahead
                        // whether or not the thumbnail preload succeeds.
                        ArticleUtils.preloadImage(info.thumb, new ResponseParamsListener() {

                            @Override
                            public void onFail(boolean isNetworkError, Exception error) {
                                shareWx(info, false, onShared);
                            }

                            @Override
                            public void onSuccess(boolean success, int responseCode,
                                                  Map<String, String> headers, String responseBody) {
                                shareWx(info, false, onShared);
                            }
                        });
                    }
                }
                break;
            case 2:
                if (info != null) {
                    // A mini-program share needs share_way_wechat set to 2 and a non-null
                    // miniProgram. If miniProgram is null while the flag is 2, control falls
                    // through to the plain webpage share below.
                    if (info.share_way_wechat == 2 && info.miniProgram != null) {
                        ArticleUtils.preloadImage(info.thumb, new ResponseParamsListener() {
                            @Override
                            public void onFail(boolean isNetworkError, Exception error) {
                                shareMiniProgram(info, onShared);
                            }

                            @Override
                            public void onSuccess(boolean success, int responseCode,
                                                  Map<String, String> headers, String responseBody) {
                                shareMiniProgram(info, onShared);
                            }
                        });
                    } else if (info.share_way_wechat == 1) {
                        shareOneKey(activity, shareWay, info, true);
                    } else {
                        ArticleUtils.preloadImage(info.thumb, new ResponseParamsListener() {

                            @Override
                            public void onFail(boolean isNetworkError, Exception error) {
                                shareWx(info, true, onShared);
                            }

                            @Override
                            public void onSuccess(boolean success, int responseCode,
                                                  Map<String, String> headers, String responseBody) {
                                shareWx(info, true, onShared);
                            }
                        });
                    }
                }
                break;
            case 8:
                // 一键分享
                if (info != null && info.share_way_wechat_timeline == 1) {
                    // This case calls ShareUtils directly with true. It is not routed through
                    // shareOneKey.
                    ShareUtils.oneKeyShareTimeline(activity, info, true);
                } else {
                    sharePicture(activity, info, false, onShared);
                }
                break;
            case 6:
                // 一键分享
                if (info != null && info.share_way_wechat == 1) {
                    ShareUtils.oneKeySharePicture(activity, info);
                } else {
                    sharePicture(activity, info, true, onShared);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The lock on this covers only the dispatch. The preload callbacks that do the actual sending
     * run later, outside it.
     */
    @Override
    public void share(final Activity activity, final int shareWay, final ShareInfo info, final Runnable onShared) {
        ToastUtils.showCustomToastById(R.string.open_wx);
        synchronized (this) {
            shareByLib(activity, shareWay, info, onShared);
        }
    }

    /**
     * The flag passed to ShareUtils is true whenever isFriendCircle is non-null, so Boolean.FALSE
     * also yields true; only null yields false.
     */
    public void shareOneKey(Activity activity, int shareWay, ShareInfo info, Boolean isFriendCircle) {
        switch (shareWay) {
            case 1://朋友圈
                ShareUtils.oneKeyShareTimeline(activity, info, isFriendCircle != null);
                break;
            case 2:
                ShareUtils.oneKeyShareFriend(activity, info);
                break;
            case 6:
                ShareUtils.oneKeySharePicture(activity, info);
                break;
            case 8:
                ShareUtils.oneKeyShareTimeline(activity, info, isFriendCircle != null);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a webpage message to a chat when toSession is true, or to the timeline when it is
     * false. Nothing is sent when the WeChat package is missing or info is null; each case shows
     * its own toast instead.
     */
    private void shareWx(final ShareInfo info, final boolean toSession, final Runnable onShared) {
        if (PackageUtils.isPackageInstalled(WX_PACKAGE_NAME)) {
            if (mApi == null) {
                mApi = WXAPIFactory.createWXAPI(mContext, mKey, true);
            }

            if (info != null) {
                mApi.registerApp(mKey);
                String path = info.thumb;
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webPageObj = new WXWebpageObject();
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webPageObj);
                String url = info.url;
                // Timeline shares prefer share_friend_url. For example, with toSession false, url
                // "a" and share_friend_url "b", "b" is sent. If share_friend_url is empty, "a" is
                // sent, and chat shares always send info.url.
                if (!toSession && !TextUtils.isEmpty(info.share_friend_url)) {
                    url = info.share_friend_url;
                }
                webPageObj.webpageUrl = url;
                msg.title = info.title;
                msg.description = TextUtils.isEmpty(info.description) ? App
                        .getFormattedString(R.string.wx_share_des) : info.description;

                // The thumbnail comes from the path when one is given, and from the launcher icon
                // otherwise. Any exception while loading or scaling falls back to the launcher
                // icon.
                Bitmap thumb = null;
                try {
                    if (!TextUtils.isEmpty(path))
                        thumb = ShareUtils.loadBitmap(path);
                    else
                        thumb = BitmapFactory.decodeResource(App.getAppResources(),
                                R.drawable.ic_launcher);
                    msg.thumbData = ShareUtils.bitmapToBytes(
                            Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
                } catch (Exception e) {
                    thumb = BitmapFactory.decodeResource(App.getAppResources(),
                            R.drawable.ic_launcher);
                    msg.thumbData = ShareUtils.bitmapToBytes(
                            Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
                } finally {
                    // Recycling happens only after thumbData has been encoded to bytes, so the
                    // message carries the bytes, not the bitmap.
                    if (thumb != null) {
                        thumb.recycle();
                    }
                }
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp doubles as the key under which WXAction holds onShared, so the
                // callback can be matched to the SDK's response for this request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                if (toSession) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                // Registering before sendReq ensures the callback is already stored when the
                // response arrives.
                if (onShared != null) {
                    WXAction.getInstance().register(req.transaction, onShared);
                }
                // 调用api发送消息
                mApi.sendReq(req);
            } else {
                ToastUtils.showToastById(R.string.share_fail);
            }
        } else {
            ToastUtils.showToastById(R.string.wechat_client_inavailable);
        }
    }

    /**
     * Follows shareWx's checks, URL choice and text fallbacks, but also substitutes a default
     * title. It then replaces the message's media object with a WXImageObject built from the
     * full-size picture. The picture source is chosen in order: the thumb path, then info.bitmap,
     * then the launcher icon.
     */
    private void sharePicture(final Activity activity, final ShareInfo info, final boolean toSession,
                              final Runnable onShared) {
        if (PackageUtils.isPackageInstalled(WX_PACKAGE_NAME)) {
            if (mApi == null) {
                mApi = WXAPIFactory.createWXAPI(mContext, mKey, true);
            }
            if (info != null) {
                mApi.registerApp(mKey);
                String path = info.thumb;
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webPageObj = new WXWebpageObject();
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webPageObj);

                String url = info.url;
                if (!toSession && !TextUtils.isEmpty(info.share_friend_url)) {
                    url = info.share_friend_url;
                }
                if (!TextUtils.isEmpty(url)) {
                    webPageObj.webpageUrl = url;
                }
                msg.title = TextUtils.isEmpty(info.title) ? App
                        .getFormattedString(R.string.wx_share_title) : info.title;
                msg.description = TextUtils.isEmpty(info.description) ? App
                        .getFormattedString(R.string.wx_share_des) : info.description;

                Bitmap thumb = null;
                try {
                    if (!TextUtils.isEmpty(path)) {
                        thumb = ShareUtils.loadBitmap(path);
                    } else if (info.bitmap != null) {
                        thumb = info.bitmap;
                    } else {
                        thumb = BitmapFactory.decodeResource(App.getAppResources(),
                                R.drawable.ic_launcher);
                    }

                    // The scaled copy becomes thumbData, while the unscaled bitmap becomes the
                    // image payload.
                    msg.thumbData = ShareUtils.bitmapToBytes(
                            Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
                    WXImageObject imgObj = new WXImageObject(thumb);
                    msg.mediaObject = imgObj;
                } catch (Exception e) {
                    thumb = BitmapFactory.decodeResource(App.getAppResources(),
                            R.drawable.ic_launcher);
                    msg.thumbData = ShareUtils.bitmapToBytes(
                            Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);

                    WXImageObject imgObj = new WXImageObject(thumb);
                    msg.mediaObject = imgObj;

                } finally {
                    // info.bitmap belongs to the caller, so it is never recycled here. Only
                    // bitmaps that this method loaded or decoded are released, and only after both
                    // payloads are built.
                    if (thumb != null && thumb != info.bitmap) {
                        thumb.recycle();
                    }
                }
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                if (toSession) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                if (onShared != null) {
                    WXAction.getInstance().register(req.transaction, onShared);
                }

                // 调用api发送消息
                mApi.sendReq(req);
            } else {
                ToastUtils.showToastById(R.string.share_fail);
            }
        } else {
            ToastUtils.showToastById(R.string.wechat_client_inavailable);
        }
    }

    /**
     * Expects object[0] to be a SendAuth.Resp and object[1] an action. An optional object[2] holds
     * an app id; when it is missing or empty, the build's WX_APP_ID is used. A call with fewer
     * than two elements throws before any request is made.
     */
    @Override
    public void requestUserInfo(final Activity activity, Object... object) {
        final SendAuth.Resp resp = (SendAuth.Resp) object[0];
        final String action = object[1].toString();
        // 默认的appid
        String rootAppId = com.galmetra.cloudtask.BuildConfig.WX_APP_ID;
        String appId = object.length > 2 ? object[2].toString() : rootAppId;
        if (TextUtils.isEmpty(appId)) {
            appId = rootAppId;
        }
        // The secret is looked up for the chosen app id, so a mini-program or alternate app id
        // gets its own secret.
        String secret = !TextUtils.isEmpty(appId) ? ShareConstants.getWxSecret(appId) : rootAppId;
        Loger.e("微信授权成功");
        // Step one sends the app id, secret and auth code to weixin_openid; the answer supplies
        // the access_token and openid that step two needs.
        HttpManager.requestWithParams(this, "weixin_openid",
                new ResponseParamsListener() {

                    @Override
                    public void onFail(boolean isNetworkError, Exception error) {
                        if (mRequestListener != null) {
                            mRequestListener.onFail(isNetworkError, error);
                        }
                    }

                    @Override
                    public void onSuccess(boolean success, int responseCode,
                                          Map<String, String> headers,
                                          String responseBody) {
                        // An empty or unparsable body ends the chain without calling
                        // mRequestListener, so the caller gets neither onSuccess nor onFail.
                        if (TextUtils.isEmpty(responseBody)) {
                            return;
                        }
                        WxAuthInfo wxInfo = JsonUtils.fromJson(responseBody, WxAuthInfo.class);
                        if (wxInfo == null) {
                            return;
                        }
                        Loger.e("请求微信用户信息成功,开始请求客户端用户信息:"
                                + wxInfo);
                        // Step two fetches the WeChat profile using the token and openid from step
                        // one.
                        HttpManager.requestWithParams(WeixinImpl.this, "wx_userinfo",
                                new ResponseParamsListener() {

                                    @Override
                                    public void onFail(boolean isNetworkError, Exception error) {
                                        if (mRequestListener != null) {
                                            mRequestListener.onFail(isNetworkError, error);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(boolean success, int responseCode,
                                                          Map<String, String> headers,
                                                          String responseBody) {
                                        WxAuthInfo nextAuthInfo = JsonUtils.fromJson(responseBody,
                                                WxAuthInfo.class);
                                        if (nextAuthInfo != null) {
                                            // Actions other than login, register and "binding"
                                            // return the profile JSON to the listener. For
                                            // example, "bind" with a listener set ends here.
                                            // "login", "register" and "binding" always continue to
                                            // third_login, and so does any action when no listener
                                            // is set.
                                            if (!WX_LOGIN_STATE.equals(action)
                                                    && !WeixinLoginHelper.register.equals(action)
                                                    && !"binding".equals(action)
                                                    && mRequestListener != null) { // 绑定微信提现账号
                                                mRequestListener.onSuccess(true, 0, null,
                                                        JsonUtils.toJson(nextAuthInfo));
                                            } else {
                                                setWeixinUserInfo(activity, nextAuthInfo, action);
                                            }
                                        }
                                    }
                                },
                                wxInfo.access_token,
                                wxInfo.openid);
                    }
                }, appId, secret, resp.code);
    }

    /**
     * Saves the nickname and gender locally, then signs in on the server through third_login. The
     * call sends the action, the fixed "3", the profile fields, the device id and sensor data. It
     * also sends a cached old-version uid if one exists, and App.getUid() otherwise.
     */
    private void setWeixinUserInfo(final Activity activity, WxAuthInfo wxInfo, String action) {
        if (wxInfo != null) {
            // 微信登录
            PrefernceUtils.putString(13, wxInfo.nickname);
            PrefernceUtils.putString(15, wxInfo.getGendar());
            String uid = SP2Util.getString("old_version_uid_cache");
            HttpManager.requestWithParams(this, "third_login", new ResponseParamsListener() {
                @Override
                public void onFail(boolean isNetworkError, Exception error) {
                    if (mRequestListener != null) {
                        mRequestListener.onFail(isNetworkError, error);
                    }
                }

                @Override
                public void onSuccess(boolean success, int responseCode, Map<String, String> headers, String responseBody) {
                    // The cached uid is removed on any success response, even when the activity is
                    // gone, so it is sent at most once after the server answers.
                    SP2Util.remove("old_version_uid_cache");
                    // A null activity suppresses the listener call, although the cache has already
                    // been cleared.
                    if (activity == null) {
                        return;
                    }
                    if (mRequestListener != null) {
                        mRequestListener.onSuccess(success, responseCode,
                                headers, responseBody);
                    }
                }
            }, action, "3", wxInfo.nickname,
                    wxInfo.headimgurl,
                    wxInfo.sex,
                    wxInfo.openid,
                    wxInfo.unionid,
                    wxInfo.country, wxInfo.province, wxInfo.city,
                    DeviceUtils.getDeviceId(),
                    SensorsUtils.getSensorData(),
                    TextUtils.isEmpty(uid) ? App.getUid() : uid);
        }
    }

    @Override
    public void bindAccount(final Activity activity, Object... object) {
        // Binding follows the same path as login, with the same argument layout; the action in
        // object[1] decides where the chain ends.
        requestUserInfo(activity, object);
    }

    @Override
    public void setAuthListener(AuthListener listener) {
        mListener = listener;
    }

    public AuthListener getAuthListener() {
        return mListener;
    }

    @Override
    public void setRequestListener(ResponseParamsListener listener) {
        mRequestListener = listener;
    }

    /**
     * Pending server callbacks check for null, so clearing the listeners drops the results of any
     * request still in flight.
     */
    @Override
    public void removeAllListener() {
        mListener = null;
        mRequestListener = null;
    }

    // 分享的是小程序
    public void shareMiniProgram(ShareInfo info, Runnable onShared) {
        //初始化一个WXMiniProgramObject对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Sends a mini-program card, to chats only. It assumes info.miniProgram is non-null, which
        // shareByLib checks before calling. Unlike shareWx, it neither checks for the WeChat
        // package nor registers the app before sending.
        miniProgramObj.webpageUrl = info.url;//兼容低版本的网页连接
        miniProgramObj.miniprogramType = info.miniProgram.miniprogramType;//正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = info.miniProgram.serid;    // 小程序原始id
        miniProgramObj.path = info.miniProgram.path;            //小程序页面路径
        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = info.title;                    // 小程序消息title
        msg.description = info.description;        // 小程序消息desc

        // Thumbnail handling matches shareWx: the launcher icon is used when no path is given or
        // when loading fails, and the bitmap is recycled once the bytes are built.
        String thumb = info.thumb;
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(thumb)) {
                bitmap = ShareUtils.loadBitmap(thumb);
            } else {
                bitmap = BitmapFactory.decodeResource(App.getAppResources(),
                        R.drawable.ic_launcher);
            }
            msg.thumbData = ShareUtils.bitmapToBytes(
                    Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(App.getAppResources(),
                    R.drawable.ic_launcher);
            msg.thumbData = ShareUtils.bitmapToBytes(
                    Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
        // As in the other share paths, onShared is keyed by the transaction before the request
        // goes out.
        if (onShared != null) {
            WXAction.getInstance().register(req.transaction, onShared);
        }
        mApi.sendReq(req);
    }

    /**
     * 跳到小程序
     *
     * @param appid
     * @param userName
     * @param path
     */
    public void jumpToWeapp(String appid, String userName, String path) {
        // Builds a separate IWXAPI for the given app id instead of reusing mApi, and always asks
        // for miniprogramType 0. Exceptions propagate to the caller, unlike in the MiniProgram
        // overload.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 跳到小程序
     *
     * @param mini
     */
    public void jumpToWeapp(MiniProgram mini) {
        // Any exception, including one from a null mini, is caught and printed, so the caller gets
        // no signal that the launch failed.
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, mini.appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = mini.serid;  // 填小程序原始id
            req.path = mini.path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = mini.miniprogramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerApp(String appId) {
        // Registers another app id on the existing mApi, which the constructor created with mKey.
        mApi.registerApp(appId);
    }
}
