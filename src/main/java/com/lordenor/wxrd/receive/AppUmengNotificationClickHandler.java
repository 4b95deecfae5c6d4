/*
 * Handles Umeng notification clicks. Each built-in action first runs the library's default
 * behaviour, then logs a MobclickAgent event named after the action. Custom actions are routed by
 * whether the app is alive. With no live activity, the raw custom payload goes to SplashActivity.
 * Otherwise the payload is parsed as JSON and given to dispatchCustomMessage, which picks a screen
 * from the numeric "action" value. That screen can be an article page, the message centre (behind
 * login) or a web page (behind login when asked). The click is then tracked.
 */
package com.lordenor.wxrd.receive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.PushMsgNotice;
import com.lordenor.wxrd.bean.PushType;
import com.lordenor.wxrd.ui.MessageFragment;
import com.lordenor.wxrd.ui.ReplyMessageListFragment;
import com.lordenor.wxrd.ui.SystemMessageListFragment;
import com.lordenor.wxrd.ui.UserMessageListFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.galmetra.cloudtask.R;

import java.util.HashMap;
import java.util.Map;

/**
 * AppUmengNotificationClickHandler
 * <p>
 * 自己实现的消息处理类
 */
public class AppUmengNotificationClickHandler extends UmengNotificationClickHandler {

	public static final String CUSTOM_TYPE = "custom";
	private static final String CLASS_NAME = AppUmengNotificationClickHandler.class.getName();

	/**
	 * Dismissal runs the default behaviour and then only records a "dismiss_notification" event.
	 */
	@Override
	public void dismissNotification(Context context, UMessage msg) {
		super.dismissNotification(context, msg);

		MobclickAgent.onEvent(context, "dismiss_notification");
	}

	/**
	 * Each of these overrides keeps the library's default action and then records
	 * "click_notification" with an action tag naming the path taken.
	 */
	@Override
	public void launchApp(Context context, UMessage msg) {
		super.launchApp(context, msg);

		Map<String, String> map = new HashMap<>();
		map.put("action", "launch_app");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

	@Override
	public void openActivity(Context context, UMessage msg) {
		super.openActivity(context, msg);

		Map<String, String> map = new HashMap<>();
		map.put("action", "open_activity");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

	@Override
	public void openUrl(Context context, UMessage msg) {
		super.openUrl(context, msg);

		Map<String, String> map = new HashMap<>();
		map.put("action", "open_url");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

	@Override
	public void dealWithCustomAction(Context context, final UMessage msg) {
		Map<String, String> map = new HashMap<>();
		map.put("action", "custom_action");
		MobclickAgent.onEvent(context, "click_notification", map);
		final String custom = msg.custom;
		// With no live activity the payload is not parsed here; it is passed to SplashActivity as
		// the "custom" extra.
		if (!ActivityManager.getInstance().hasActivity()) {// 首先判断应用是被杀死了,已经跳转到启动页了,所以要在此判断
			Intent intent = new Intent(context, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("custom", custom);
			context.startActivity(intent);
		} else {
			Map<String, String> params = JsonUtils.toMap(custom);
			if (params != null) {
				dispatchCustomMessage(context, params, msg.title, msg.msg_id);
			} else {
				// A payload that JsonUtils cannot turn into a map falls back to the library's
				// default custom handling.
				super.dealWithCustomAction(context, msg);
			}
		}

	}

	/**
	 * 友盟自定义消息,用于区分消息类型跳转
	 *
	 * @param sourceTitle 来源消息的标题
	 * @param sourceId    来源消息的id
	 */
	public static void dispatchCustomMessage(final Context context, final Map<String, String> params, String sourceTitle, String sourceId) {
		// A missing or empty "action" leaves type at 0, which falls to the default branch and
		// opens nothing.
		int type = 0;
		final String value = params.get("action");
		if (!TextUtils.isEmpty(value)) {
			type = BaseDataParse.parseInt(value);
		}
		switch (type) {
			case PushType.ARTICLE_TYPE:
				// If the "object" JSON does not yield an Article, nothing is started, but the
				// click is still tracked below.
				final Article article = JsonUtils.fromJson(params.get("object"), Article.class);
				if (article != null) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					article.from = 11;
					intent.putExtra("item", article);
					// The launch time goes along with the article as the "time" extra.
					intent.putExtra("time", System.currentTimeMillis());
					context.startActivity(intent);

				}
				break;
			case PushType.SYSTEM_INFO_TYPE:
				final PushMsgNotice notice = JsonUtils.fromJson(params.get("object"), PushMsgNotice.class);
				Runnable pushMessage = new Runnable() {
					@Override
					public void run() {
						if (notice != null) {
							// The fragment is built only to get its class name and arguments,
							// which are copied into the MoreActivity intent so that activity can
							// rebuild it.
							MessageFragment f = MessageFragment.newInstance(R.string.my_message, App.getStringArray(R.array.message_type), new Class<?>[]{
									UserMessageListFragment.class, SystemMessageListFragment.class,
									ReplyMessageListFragment.class}, notice.type);
							Intent i = new Intent(context, MoreActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("class", f.getClass().getName());
							Bundle bundle = f.getArguments();
							if (bundle != null) {
								i.putExtras(bundle);
							}
							// "isRun" tells MoreActivity whether the app was in the foreground
							// when the notification was opened.
							i.putExtra("isRun", PackageUtils.isAppInForeground());
							context.startActivity(i);
						}
					}
				};
				// 当前未登录 则打开登录界面
				if (notice == null || App.isLogin()) {
					// A null notice runs the Runnable, which then does nothing, so a bad payload
					// never triggers a login prompt.
					pushMessage.run();
				} else {
					// When the user is not logged in, the message screen opens only from the login
					// listener's success callback.
					LoginHelper.checkLoginWithListener(context, new LoginListener() {

						@Override
						public void onSuccess(boolean loginState) {
							pushMessage.run();
						}
					});
				}
				break;
			case PushType.OPEN_WAP:
				// Login is required only when "need_login" is exactly "1".
				final boolean needLogin = "1".equals(params.get("need_login"));
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						String title = params.get("title");
						String url = params.get("url");
						String task_id = params.get("task_id");
						String recordTime = params.get("record_time");
						Bundle args = new Bundle();
						args.putString("title", title);
						// An empty url opens nothing.
						if (!TextUtils.isEmpty(url)) {
							// When a token_sign exists it is appended as a query part: "a/b"
							// becomes "a/b?" plus the token, and "a/b?x=1" becomes "a/b?x=1&" plus
							// the token.
							url = (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().token_sign)) ? url + (url.contains("?") ? "&" : "?") + App.getUserInfo().token_sign : url;
							args.putString("url", url);
							args.putString("task_id", task_id);
							args.putString("record_time", recordTime);
							args.putString("from", "PUSH");
							MoreActivity.startFragmentForResult(context, WebViewFragment.class, args, Intent.FLAG_ACTIVITY_NEW_TASK);
							// When called with an Activity, for example the splash screen
							// forwarding a payload, that activity is finished after the web page
							// is launched.
							if(context instanceof Activity) {
								((Activity)context).finish();
							}
						}
					}
				};
				if (needLogin && !App.isLogin()) {
					LoginHelper.checkLoginWithListener(context, new LoginListener() {

						@Override
						public void onSuccess(boolean loginState) {
							runnable.run();
						}
					});
				} else {
					runnable.run();
				}
				break;

			default:
				break;
		}
		// This tracking runs for every type, including unknown ones, and before any deferred login
		// completes.
		SensorParam.create().put("pushTitle", sourceTitle).put("pushResourceID", sourceId).put("contentType", value).track("AppMessageClick");

	}

	/**
	 * Records an "auto_update" click after the default handling.
	 */
	@Override
	public void autoUpdate(Context context, UMessage msg) {
		super.autoUpdate(context, msg);

		Map<String, String> map = new HashMap<>();
		map.put("action", "auto_update");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

}
