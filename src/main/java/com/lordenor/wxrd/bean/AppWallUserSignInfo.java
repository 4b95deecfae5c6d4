package com.lordenor.wxrd.bean;

/**
 * The app wall's sign-in info (appWallUserSignInfo); no member is read.
 */
public class AppWallUserSignInfo {
}
