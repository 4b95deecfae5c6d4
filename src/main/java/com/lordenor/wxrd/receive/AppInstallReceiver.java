/*
 * Handles package broadcasts. For every intent with a data string, it posts an AppInstallEvent
 * carrying the package name with the "package:" prefix removed. Only for ACTION_PACKAGE_ADDED does
 * it go further: it reports the install of a matching ad through ApiAdManager, then sends an
 * "install_success" request with the app key saved for that package and MiitHelper.oaid. When that
 * request's callback runs, it removes the saved record.
 */
package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.MiitHelper;
import com.woodys.core.control.logcat.Logcat;

import java.util.HashMap;

/**
 * 应用安装监听
 * 监听其它应用及广告的安装状况
 */
public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		// The event is posted for any action this receiver gets, not only for installs.
		String pkgName = intent.getDataString();
		if (!TextUtils.isEmpty(pkgName)) {
			BusProvider.post(new AppInstallEvent(pkgName.replace("package:", "")));
		}

		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {//安装完成才执行
			String dataString = intent.getDataString();
			Logcat.log(dataString);
			if (TextUtils.isEmpty(dataString)) {
				return;
			}
			// For example, "package:com.example.app" becomes "com.example.app", which is the form
			// used for the ad map lookup, the stored key and the request.
			if (dataString.startsWith("package:")) {
				dataString = dataString.replaceAll("package:", "");
			}
			final String packageName = dataString;

			reportInstalledAd(context, dataString);

			// The app key is read under the decimal string of the package name's hashCode, so each
			// package has its own stored entry.
			final String appKey = SP2Util.getString(String.valueOf(dataString.hashCode()));
			// The subscriber's callback gets the original package name through the captured final
			// copy and deletes the stored record.
			ApiClient.Companion.getApiService().appInstall(appKey, dataString, "install_success", MiitHelper.oaid)
					.compose(RxSchedulers.io_main())
					.subscribe(new RxActionSubscriber(model -> removeInstallRecord(packageName,model)));

		}
	}

	/**
	 * The entry is removed by the package name's hashCode passed as an int; the response model is
	 * not read.
	 */
	private static void removeInstallRecord(String packageName, BaseResponseModel baseResponseModel)
			throws Exception {
		SP2Util.remove(packageName.hashCode());
	}
	/**
	 * 上报广告安装状态
	 */
	private void reportInstalledAd(Context context, String packageName) {
		// The map is keyed by package name; a missing map or an unknown package returns without
		// reporting.
		HashMap<String, ApiAdModel> map = ApiAdManager.getInstance().installAdMap;
		if (map == null || !map.containsKey(packageName)) {
			return;
		}
		ApiAdModel apiAdModel = map.get(packageName);
		// A key that maps to null is skipped, so only a present model's installTrack is reported.
		if (apiAdModel != null) {
			ApiAdManager.getInstance().reportInstall(apiAdModel.installTrack);
		}

	}



}
