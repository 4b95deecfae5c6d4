/*
 * Receives broadcasts, but its onReceive is empty, so every intent delivered to it is ignored.
 */
package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

	}
}
