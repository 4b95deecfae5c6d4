package com.galmetra.cloudtask;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * 魅族推送接收器，继承 org.android.agoo.mezu.MeizuPushReceiver
 */
public class MeizuTestReceiver extends MeizuPushReceiver {
}
