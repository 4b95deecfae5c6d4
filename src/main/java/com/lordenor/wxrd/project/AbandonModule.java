package com.lordenor.wxrd.project;

/**
 * Modules that were dropped or changed.
 */
public enum AbandonModule {
    ShareTip
}
