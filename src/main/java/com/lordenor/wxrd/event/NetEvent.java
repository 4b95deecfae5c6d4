package com.lordenor.wxrd.event;

/**
 * The network connection changed.
 */
public class NetEvent {
}
