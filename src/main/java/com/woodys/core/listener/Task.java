package com.woodys.core.listener;

/**
 * A piece of work run with a value, e.g. a config once it is loaded.
 */
public interface Task<T> {
    void run(T t);
}
