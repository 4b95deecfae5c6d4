package com.lordenor.wxrd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The status bar tint of a fragment opened in MoreActivity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SystemBar {
    boolean show() default true;

    /** A colour resource. */
    int color() default android.R.color.transparent;
}
