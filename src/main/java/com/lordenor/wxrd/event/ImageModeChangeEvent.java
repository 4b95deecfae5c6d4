package com.lordenor.wxrd.event;

/**
 * The image mode (images shown or not) changed.
 */
public class ImageModeChangeEvent {
}
