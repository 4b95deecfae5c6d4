package com.elririo.sdklibrary.constants;

import android.Manifest;

public class Constants {

    /** The permissions a download to storage needs. */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
