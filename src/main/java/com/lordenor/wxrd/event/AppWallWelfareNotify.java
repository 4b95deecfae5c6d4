package com.lordenor.wxrd.event;

/**
 * 标题：福利刷新通知
 */

public class AppWallWelfareNotify {
}
