package com.lordenor.wxrd.util;

import java.io.Closeable;
import java.io.File;

public class IOUtils {

    /**
     * Deletes a file, or a directory with everything in it. Returns whether nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
