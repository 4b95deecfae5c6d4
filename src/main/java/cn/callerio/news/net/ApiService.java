/*
 * Declares the app's HTTP endpoints for Retrofit, each returning an RxJava Observable of a
 * wrapper: BaseResponseModel for single objects, ListResponseModel for lists, or RESTResult. GET
 * methods send arguments as query parameters in the URL, and methods marked FormUrlEncoded send
 * Field values as a form body. Paths resolve against the Retrofit base URL, except a path starting
 * with a slash, which keeps only the host. NetHelper shows the usage pattern: compose
 * RxSchedulers.io_main(), then subscribe.
 */
package cn.callerio.news.net;

import cn.callerio.news.model.AlipayBean;
import cn.callerio.news.model.CheckSn;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.model.RedPacketModel;
import cn.callerio.news.model.SignModel;
import cn.callerio.news.model.SystemInitModel;
import cn.callerio.news.model.WxPayBean;

import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.bean.AppConfig;
import com.lordenor.wxrd.bean.AppWallListObject;
import com.lordenor.wxrd.bean.AppWallUserSignInfo;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.FeedBack;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.HomeTaskModel;
import com.lordenor.wxrd.bean.HomeTopModel;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.OSSToken;
import com.lordenor.wxrd.bean.SharePoster;
import com.lordenor.wxrd.bean.SystemNotice;
import com.lordenor.wxrd.bean.TaskCode;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.bean.UserConfig;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.bean.WithDrawInfo;
import com.lordenor.wxrd.bean.ad.AdStrategy;
import com.lordenor.wxrd.share.ShareInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    //系统配置
    @GET("app_config")
    Observable<BaseResponseModel<AppConfig>> app_config();

    //提现记录列表
    @GET("v6/user/lists.json")
    Observable<BaseResponseModel<ArrayList<WithDrawInfo>>> withdrawList(@Query("page") int page);

    /**
     * Sends the code as a query parameter; the reply's CheckSn holds the integer check value.
     */
    @GET("v6/system/checkMsn.json")
    Observable<BaseResponseModel<CheckSn>> checkMsn(@Query("code") String code);


    //获取文章置顶数据
    @GET("v6/article/top_new.json")
    Observable<BaseResponseModel<ArrayList<Article>>> articleTop();

    /**
     * Returns the same ConfigExplainModel shape that ConfigExplainModel.get() parses from cached
     * JSON.
     */
    @GET("v6/config/explain.json")
    Observable<BaseResponseModel<ConfigExplainModel>> configExplain();

    //分享配置信息
    @GET("share_config")
    Observable<BaseResponseModel<SharePoster>> share_config();

    /**
     * Retrofit rejects FormUrlEncoded on a method with no Field parameter, so the POSTs below that
     * take no fields leave it off.
     */
    @FormUrlEncoded
    @POST("new_pkg_start")
    Observable<BaseResponseModel<LocalAd>> submitOpenInstallForm(@Field("tell_from") String tell_from);

    /**
     * Returns a Version object and sends no arguments.
     */
    @GET("up_config")
    Observable<BaseResponseModel<Version>> up_config();

    /**
     * Sends the user id as form field uid and returns the list of user-center items.
     */
    @FormUrlEncoded
    @POST("user_center")
    Observable<BaseResponseModel<ArrayList<UserCenterItemModel>>> userCenterEntrance(@Field("uid") String userId);

    /**
     * 兑换码拉取信息提交
     */
    @FormUrlEncoded
    @POST("code_open")
    Observable<BaseResponseModel<TaskCode>> interceptClipboard(@Field("code") String code);

    /**
     * Posts the mobile number, with the argument named validate sent as field code, and returns
     * UserInfo.
     */
    @FormUrlEncoded
    @POST("mobile_code_login")
    Observable<BaseResponseModel<UserInfo>> mobile_code_login(@Field("mobile") String phone, @Field("code") String validate);

    /**
     * @param uid 用户 id
     */
    @FormUrlEncoded
    @POST("user_info_app")
    Observable<BaseResponseModel<UserInfo>> user_info_app(@Field("uid") String uid);

    /**
     * The argument named rmb is sent as field order_info, and the int type is sent as its decimal
     * string.
     */
    @FormUrlEncoded
    @POST("recharge")
    Observable<BaseResponseModel<WxPayBean>> recharge(@Field("type") int type, @Field("money") String money, @Field("order_info") String rmb);


    /**
     * Paged by page number; feedback_put and set_user_info return the same FeedBack type.
     */
    @FormUrlEncoded
    @POST("feedback_get")
    Observable<BaseResponseModel<FeedBack>> feedback_get(@Field("page") int page);

    /**
     * 头像路径
     */
    @FormUrlEncoded
    @POST("user/update_avatar")
    Observable<BaseResponseModel<UserInfo>> update_avatar(@Field("avatar") String avatar);

    /**
     * POST with no body fields, hence no FormUrlEncoded; the reply is a RedPacketModel.
     */
    @POST("v6/user/apprentice_red.json")
    Observable<BaseResponseModel<RedPacketModel>> apprenticeRed();

    /**
     * Same reply shape as apprenticeRed, from the invite path.
     */
    @POST("v6/user/invite_red.json")
    Observable<BaseResponseModel<RedPacketModel>> inviteRed();

    /**
     * 上传用户的昵称和性别
     */
    @FormUrlEncoded
    @POST("user/set_user_info")
    Observable<BaseResponseModel<FeedBack>> set_user_info(@Field("nickname") String nickname, @Field("sex") String sex);

    /**
     * The leading slash makes this path absolute from the host and drops any path in the base URL.
     * Both arguments go in the query string, the second under the name token.
     */
    @GET("/app/user/weChatPayment")
    Observable<BaseResponseModel<AlipayBean>> alipayPayment(@Query("type") int type, @Query("token") String rmb);

    /**
     * Posts feedback as an integer type plus free text.
     */
    @FormUrlEncoded
    @POST("feedback_put")
    Observable<BaseResponseModel<FeedBack>> feedback_put(@Field("type") int type, @Field("content") String content);


    /**
     * 点击分享成功后提交
     *
     * @param taskid 任务代码
     * @param from   分享来源
     * @param extra  其他字符扩展
     */
    @FormUrlEncoded
    @POST("share_success")
    Observable<BaseResponseModel<Void>> share_success(@Field("task_id") String taskid, @Field("from") String from, @Field("extra") String extra);

    /**
     * The Void type parameter means no payload type is mapped, so only the wrapper itself is of
     * use.
     */
    @FormUrlEncoded
    @POST("v6/article/top_count.json")
    Observable<BaseResponseModel<Void>> top_count(@Field("id") String id);

    /**
     * Fetches UserConfig with no parameters.
     */
    @GET("v6/config/user/config.json")
    Observable<BaseResponseModel<UserConfig>> userConfig();

    /**
     * Returns ShareInfo for the invite, chosen by the integer type query.
     */
    @GET("v6/user/invite_qrcode.json")
    Observable<BaseResponseModel<ShareInfo>> getInviteInfo(@Query("type") int type);

    /**
     * init and countStart share the SystemInitModel reply type: init sends nothing, while
     * countStart posts the device id and uid.
     */
    @POST("v6/system/init.json")
    Observable<BaseResponseModel<SystemInitModel>> init();

    @FormUrlEncoded
    @POST("v6/count/start.json")
    Observable<BaseResponseModel<SystemInitModel>> countStart(@Field("device_id") String deviceId, @Field("uid") String uid);

    /**
     * Both the screen area and the display density travel as query strings.
     */
    @GET("v6/ad/openscreen.json")
    Observable<BaseResponseModel<LocalAd>> adOpenscreen(@Query("ad_area") String ad_area, @Query("display_density") String display_density);

    /**
     * Unlike most endpoints, this one returns a ListResponseModel wrapping a List of LocalAd.
     */
    @GET("v6/ad/lists.json")
    Observable<ListResponseModel<List<LocalAd>>> adList(@Query("image_type") int image_type);

    /**
     * Reports an ad-linked package install with its status and oaid; the reply carries only the
     * wrapper.
     */
    @FormUrlEncoded
    @POST("v6/ad/install.json")
    Observable<BaseResponseModel<Void>> appInstall(@Field("ad_id") String ad_id, @Field("package_name") String install_package, @Field("status") String status, @Field("oaid") String oaid);
    /**
     * All census data is packed into one string field, and the reply is a list of Void, so its
     * items map to nothing.
     */
    @FormUrlEncoded
    @POST("v6/ad/census.json")
    Observable<ListResponseModel<List<Void>>> adCensus(@Field("data") String data);

    /**
     * POST with no fields that returns the user's app wall sign info.
     */
    @POST("v6/Wall/get_user_info.json")
    Observable<BaseResponseModel<AppWallUserSignInfo>> appWallUserSignInfo();

    /**
     * app推广墙列表项
     */
    @FormUrlEncoded
    @POST("v6/Wall/wall_list.json")
    Observable<BaseResponseModel<AppWallListObject>> wall_list(@Field("oaid") String oaid);

    /**
     * App福利区列表项
     */
    @FormUrlEncoded
    @POST("v6/Wall/welfare_list.json")
    Observable<BaseResponseModel<AppWallListObject>> welfare_list(@Field("oaid") String oaid);

    /**
     * app安装反馈
     */
    @FormUrlEncoded
    @POST("v6/Wall/report.json")
    Observable<BaseResponseModel<AppWallListObject>> app_wall_installed_report(@Field("install_packages") String apps, @Field("oaid") String oaid);

    /**
     * app安装回调
     */
    @FormUrlEncoded
    @POST("v6/Wall/is_gain.json")
    Observable<RESTResult> app_wall_gain(@Field("id") String id, @Field("oaid") String oaid);

    /**
     * Both the clear and read calls include request_time, sent as a decimal long, and return
     * RESTResult.
     */
    @GET("v6/user/notification/clear.json")
    Observable<RESTResult> clearMessage(@Query("action") String action, @Query("request_time") long request_time);

    /**
     * 单条已读
     */
    @FormUrlEncoded
    @POST("v6/user/notification/read.json")
    Observable<RESTResult> markRead(@Field("id") String id, @Field("request_time") long request_time);


    /**
     * Paged notice lists; systemNoticeList and userMessage differ only by path.
     */
    @GET("v6/user/notification/system.json")
    Observable<ListResponseModel<List<SystemNotice>>> systemNoticeList(@Query("page") int page, @Query("request_time") long request_time);

    @GET("v6/user/notification/reply.json")
    Observable<ListResponseModel<List<SystemNotice>>> userMessage(@Query("page") int page, @Query("request_time") long request_time);

    /**
     * A third red-packet endpoint with the same RedPacketModel reply.
     */
    @POST("v6/user/novice_red.json")
    Observable<BaseResponseModel<RedPacketModel>> userNoticeRed();

    //清除新用户
    @GET("v6/clear/newuser.json")
    Observable<RESTResult> newNser();

    //注册验证手机号
    @FormUrlEncoded
    @POST("v6/user/mobile/register.json")
    Observable<BaseResponseModel<UserInfo>> account_register(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code, @Field("inviteCode") String inviteCode, @Field("validate") String validate);

    //签到
    @POST("v6/user/sign.json")
    Observable<BaseResponseModel<SignModel>> sign();

    /**
     * Posts mobile and code to a registration path but, unlike account_register, sends no
     * password, invite code or validate field.
     */
    @FormUrlEncoded
    @POST("v6/user/mobile/register/new.json")
    Observable<BaseResponseModel<UserInfo>> bindMobile(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Paged home task list; app_task_list returns the same HomeTaskModel with extra filters.
     */
    @FormUrlEncoded
    @POST("app_home_list")
    Observable<BaseResponseModel<HomeTaskModel>> app_home_list(@Field("page") int page);

    /**
     * app_home_top and get_task_type both return HomeTopModel, from different paths.
     */
    @GET("app_home_top")
    Observable<BaseResponseModel<HomeTopModel>> app_home_top();

    /**
     * Fetches a HomePopup with no parameters.
     */
    @GET("v6/popup/get.json")
    Observable<BaseResponseModel<HomePopup>> popup();

    @GET("get_task_type")
    Observable<BaseResponseModel<HomeTopModel>> get_task_type();

    /**
     * The reply is mapped into the nested RewardVideoRule type of RewardVideoAdManager.
     */
    @GET("v3/ad/rewar_video_config.json")
    Observable<BaseResponseModel<RewardVideoAdManager.RewardVideoRule>> rewardVideo();


    /**
     * Returns an OSSToken and takes no arguments.
     */
    @GET("oss_get_token")
    Observable<BaseResponseModel<OSSToken>> getOssToken();

    /**
     * Returns the AdStrategy and takes no arguments.
     */
    @GET("ad/strategy")
    Observable<BaseResponseModel<AdStrategy>> adStrategy();

    /**
     * Four integer filters; the arguments named oldOrNew and pay are sent as task_type and sort.
     */
    @FormUrlEncoded
    @POST("app_task_list")
    Observable<BaseResponseModel<HomeTaskModel>> app_task_list(@Field("page") int page, @Field("type") int type, @Field("task_type") int oldOrNew, @Field("sort") int pay);
}
