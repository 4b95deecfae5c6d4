/*
 * Gives the whole process one Otto event bus behind static post, register and unregister methods
 * that silently ignore null. Posts from background threads are moved to the main looper, so
 * subscribers receive events on the main thread.
 */
package com.lordenor.wxrd.provider;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static final AndroidBus bus = new AndroidBus();

    private BusProvider() {
        // No instances.
    }

    public static void post(Object obj) {
        if (null == obj) return;
        bus.post(obj);
    }

    public static void register(Object object) {
        if (null == object) return;
        bus.register(object);
    }

    public static void unregister(Object object) {
        if (null == object) return;
        bus.unregister(object);
    }

    public static class AndroidBus extends Bus {

        /**
         * Bound to the main looper, so its posts run on the main thread whichever thread creates
         * the bus.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public AndroidBus() {
            // ThreadEnforcer.ANY lets register and unregister run on any thread; only post is
            // redirected to the main thread.
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            // Events posted off the main thread are re-posted on it
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // Delivery happens asynchronously on the main looper. postOnMainThread calls post
                // again, which then takes the direct branch above.
                mainHandler.post(() -> postOnMainThread(event));
            }
        }


        private void postOnMainThread(final Object event) {
            post(event);
        }

        @Override
        public void register(Object object) {
            super.register(object);
        }

        @Override
        public void unregister(Object object) {
            super.unregister(object);
        }
    }

}
