package com.woodys.core.control.preference.config;

/**
 * A layout entry of a config asset.
 */
public class LayoutInfo extends Config {
}
