/*
 * On each connectivity broadcast, it sorts the active network into disconnected, mobile or Wi-Fi
 * and stores the result in static fields. It then posts an empty NetEvent so listeners can compare
 * the previous status with the current one.
 */
package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.Loger;

public class NetStatusReceiver extends BroadcastReceiver {

	public static final String NETWORK_MOBILE = "MOBILE";
	public static final String NETWORK_WIFI = "WIFI";
	public static final String NETWORK_NONE = "none";
	public static final int STATUS_DISCONNECTED = 10;
	public static final int STATUS_MOBILE = 11;
	public static final int STATUS_WIFI = 12;

	/**
	 * Both fields are shared statics; 0 means no broadcast has been handled yet, since the status
	 * codes start at 10.
	 */
	public static int currentStatus;
	public static int lastStatus;


	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNet = manager.getActiveNetworkInfo();
			currentStatus = STATUS_DISCONNECTED;
			if (activeNet != null && activeNet.isAvailable()) {
				// Type names are matched exactly; an available network of any other type, for
				// example ethernet, keeps STATUS_DISCONNECTED.
				if (NETWORK_MOBILE.equals(activeNet.getTypeName())) {
					currentStatus = STATUS_MOBILE;
				} else if (NETWORK_WIFI.equals(activeNet.getTypeName())) {
					currentStatus = STATUS_WIFI;
				}

			} else {
				currentStatus = STATUS_DISCONNECTED;
			}

			// On the first broadcast, lastStatus is set equal to currentStatus, so the first event
			// shows no change.
			if (lastStatus == 0) {
				lastStatus = currentStatus;
			}

			Loger.debug("lastStatus:" + lastStatus + " status:" + currentStatus);
			// NetEvent carries no data; lastStatus still holds the previous value until the post
			// call returns.
			BusProvider.post(new NetEvent());
			lastStatus = currentStatus;

		}
	}

}
