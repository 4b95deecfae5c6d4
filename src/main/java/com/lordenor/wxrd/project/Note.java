package com.lordenor.wxrd.project;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Notes a change of a module in a version.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Note {
    AbandonModule module();

    String description();

    String version();
}
