package com.lordenor.wxrd.user;

/**
 * State of the user's actions in this process.
 */
public class UserActionManager {

    /** Whether the user's actions were set up in this launch; reset when MainActivity ends. */
    public static boolean initialized;
}
