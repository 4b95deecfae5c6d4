/*
 * Three int result codes, exposed as implicit public static final constants.
 */
package com.lordenor.wxrd.preference.preference;

public interface ResultCode {
    int resultCode100 = 100;
    int resultCode1 = 1;
    int resultCode2 = 2;
}
