/*
 * Opens the app in response to a Umeng system-notification click. The intent's "body" extra is
 * parsed as JSON, and that JSON's own "body" field is parsed again to get the message fields. A
 * "custom" value is either passed to SplashActivity as an extra or dispatched directly, depending
 * on whether the app is running. Otherwise "after_open" picks a named activity, a URL, or the
 * splash screen. Any missing or empty value falls back to starting SplashActivity and closing this
 * activity.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.umeng.message.UmengNotifyClickActivity;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.receive.AppUmengNotificationClickHandler;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.woodys.core.control.logcat.Logcat;
import com.galmetra.cloudtask.R;

import java.util.Map;

public class UmengSystemPushActivity extends UmengNotifyClickActivity{

	private static String TAG = UmengSystemPushActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.fragment_splash);
	}

	@Override
	public void onMessage(Intent intent) {
		// The superclass call comes first; the routing below only reads the intent it receives.
		super.onMessage(intent);			

		if (null == intent) {
			Logcat.tag(TAG).log("onMessage: intent null");
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			return;
		}
		String body = intent.getStringExtra("body");
		if (StringUtils.isEmpty(body)) {
			Logcat.tag(TAG).log("onMessage: body  null");
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			return;
		}
		// The payload is nested twice. For example, an extra of
		// {"body":"{\"after_open\":\"go_url\",\"url\":\"…\"}"} yields an outer map whose "body"
		// string parses to a map with after_open = go_url, which leads to openUrl.
		Map<String, String> json = JsonUtils.toMap(body);
		String result = json.get("body");
        if (!TextUtils.isEmpty(result)) {
            Logcat.tag(TAG).logFormat("message body1 %s ", result);
			Map<String, String> messageBody = JsonUtils.toMap(result);
			String custom = messageBody.get("custom");
			if(!TextUtils.isEmpty(custom)){
				// When the app is not running, the custom payload is passed as an extra so that it
				// goes through the normal splash startup; a running app receives it directly, with
				// empty strings as the last two arguments.
				if(!ActivityManager.getInstance().isAppRunning()){
					Intent splash = new Intent(this, SplashActivity.class);
					splash.putExtra("custom",custom);
					startActivity(splash);
					finish();
				}else{
					AppUmengNotificationClickHandler.dispatchCustomMessage(this, JsonUtils.toMap(custom),"", "");
					finish();
				}

			} else {
				String after_open = messageBody.get("after_open");
				if (!TextUtils.isEmpty(after_open)) {
					switch (after_open) {
						case "go_activity"://打开业务界面
							String activity = messageBody.get("activity");
							if (!TextUtils.isEmpty(activity)) {
								RunUtils.run(() -> openActivityByClassName(activity));
							} else {
								startActivity(new Intent(this, SplashActivity.class));
								finish();
							}
							break;
						case "go_url"://打开网页
							String url = messageBody.get("url");
							if (!TextUtils.isEmpty(url)) {
								RunUtils.run(() -> openUrl(url));
							} else {
								startActivity(new Intent(this, SplashActivity.class));
								finish();
							}
							break;
						// go_app has no branch of its own and falls through to the default, which
						// opens the splash screen.
						case "go_app"://打开app
						default://打开首页
							startActivity(new Intent(this, SplashActivity.class));
							finish();
							break;
					}
				} else {
					startActivity(new Intent(this, SplashActivity.class));
					finish();
				}
				// Logged only on the non-custom path; the custom path logs nothing after message
				// body1.
				Logger.i("UmengSystemPushActivity onMessage body %s", body);
			}


        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

	}
	//设置跳转页面
	private void openActivityByClassName(String activity){
		Intent intent = new Intent();
		// setClassName(Context, String) takes this app's package, so the value must be a fully
		// qualified class inside this app; an unknown class makes startActivity throw
		// ActivityNotFoundException.
		intent.setClassName(this, activity);
		startActivity(intent);
		finish();
	}
	//设置跳转页面
	private void openUrl(String url){
		Intent intent = new Intent();
		// A VIEW intent with the parsed Uri lets the system choose which app opens the link.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
		finish();
	}
}
