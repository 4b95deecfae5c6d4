package com.woodys.core.control.preference.config;

/**
 * A named entry of a config asset.
 */
public abstract class Config {
    /** The name the entry is looked up by. */
    public String name;
}
