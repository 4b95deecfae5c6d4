package com.lordenor.wxrd.widget;

/**
 * How long a drawable state change takes to fade; NONE switches at once.
 */
public enum Duration {
    NONE
}
