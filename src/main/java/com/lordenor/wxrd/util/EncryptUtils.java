package com.lordenor.wxrd.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * The lower-case hex MD5 of the text (a one-way key, e.g. for upload names).
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
