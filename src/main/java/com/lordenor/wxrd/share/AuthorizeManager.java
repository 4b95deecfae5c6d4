package com.lordenor.wxrd.share;

import com.lordenor.wxrd.share.listener.AuthListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One platform instance per (class, app key), made on first use.
 */
public class AuthorizeManager {

    private static final AuthorizeManager INSTANCE = new AuthorizeManager();

    private final Map<String, BaseAuthorize> instances = new HashMap<>();
    private final Map<Class<?>, BaseAuthorize> latest = new HashMap<>();

    public static AuthorizeManager get() {
        return INSTANCE;
    }

    public synchronized <T extends BaseAuthorize> T getInstance(Class<T> type, String key) {
        BaseAuthorize instance = instances.get(type.getName() + "/" + key);
        if (instance == null) {
            try {
                instance = type.getConstructor(String.class).newInstance(key);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            instances.put(type.getName() + "/" + key, instance);
        }
        latest.put(type, instance);
        return type.cast(instance);
    }

    /**
     * @param forCallback true when a platform's result screen asks: it gets the instance that
     *                    was last handed out for that class (whose request it answers) when
     *                    none is kept under the key it knows.
     */
    public synchronized <T extends BaseAuthorize> T getInstance(Class<T> type, String key, boolean forCallback) {
        if (forCallback && !instances.containsKey(type.getName() + "/" + key) && latest.containsKey(type)) {
            return type.cast(latest.get(type));
        }
        return getInstance(type, key);
    }

    /**
     * Sets (or, with null, clears) the listener of the instance under the key; clearing makes no
     * new instance.
     */
    public synchronized void setAuthListener(Class<? extends BaseAuthorize> type, String key, AuthListener listener) {
        BaseAuthorize instance = instances.get(type.getName() + "/" + key);
        if (instance != null || listener != null) {
            (instance != null ? instance : getInstance(type, key)).setAuthListener(listener);
        }
    }
}
