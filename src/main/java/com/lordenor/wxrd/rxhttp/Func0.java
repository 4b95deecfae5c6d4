package com.lordenor.wxrd.rxhttp;

/**
 * Supplier-style callback whose call takes no arguments and returns a T.
 */
public interface Func0<T> {
    T call();
}
