package com.lordenor.wxrd.event;

/**
 * 标题：金币数变化通知
 */

public class AppWallUserScoreNotify {
}
