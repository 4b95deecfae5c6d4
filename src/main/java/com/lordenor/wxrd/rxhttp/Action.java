/*
 * Marker interface that groups the action callbacks under Function; it declares no methods.
 */
package com.lordenor.wxrd.rxhttp;

public interface Action extends Function {

}
