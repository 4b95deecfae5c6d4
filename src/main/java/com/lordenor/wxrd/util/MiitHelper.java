package com.lordenor.wxrd.util;

/**
 * Holds the device's advertising id (OAID). The MIIT/MSA id SDK that reads it is not part of
 * this build, so the id stays empty: servers get "" as on a device that offers none.
 */
public class MiitHelper {

    public static String oaid = "";

    public static void init() {
        // nothing to read without the id SDK; oaid keeps its empty value
    }
}
