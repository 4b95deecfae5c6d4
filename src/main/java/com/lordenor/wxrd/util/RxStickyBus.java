/*
 * A single process-wide event bus built on one RxJava PublishSubject, where subscribers pick
 * events by class. Plain posts go straight to the subject. Sticky posts first store the event in a
 * map, under its class name or under a StickyEvent key, and then publish it like a plain post.
 * Observing sticky events merges the live stream with a one-time replay of the stored value, so a
 * subscriber that arrives late still gets the latest one. Stored events stay until they are
 * removed by type or key, or all are cleared.
 */
package com.lordenor.wxrd.util;

import com.lordenor.wxrd.event.StickyEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rx事件处理总线，支持Sticky事件
 */
public class RxStickyBus {

    /**
     * A PublishSubject delivers only to observers subscribed at the time of onNext, which is why
     * sticky events are also kept in stickyEvents.
     */
    private final Subject<Object> subject = PublishSubject.create();
    private Map<String, Object> stickyEvents = new ConcurrentHashMap<>();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RxStickyBus instance;

    private RxStickyBus() {
    }

    public static RxStickyBus getInstance() {
        if (instance == null) {
            synchronized (RxStickyBus.class) {
                if (instance == null) {
                    instance = new RxStickyBus();
                }
            }
        }
        return instance;
    }

    /**
     * 提交普通事件
     */
    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * 观察指定类型的事件
     */
    public <T> Observable<T> observeType(final Class<T> type) {
        return subject.ofType(type);
    }


    /**
     * 提交粘性事件(根据类型)
     */
    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            // The key is the runtime class's full name, so a newer event of the same class
            // replaces the older one; an event of a subclass is stored under its own name and is
            // not found by observeSticky(ParentClass.class).
            stickyEvents.put(event.getClass().getName(), event);
        }
        post(event);
    }

    /**
     * 观察粘性事件中指定类型事件
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> observeSticky(final Class<T> type) {
        Observable<T> observable = observeType(type);
        synchronized (stickyEvents) {
            Object event = stickyEvents.get(type.getName());
            if (event != null) {
                // The stored value is captured now, and the created source emits it on each
                // subscription, merged with the live events of the same type.
                return observable.mergeWith(Observable.create(emitter -> {
                    emitter.onNext(type.cast(event));
                }));
            }
            return observable;
        }
    }


    /**
     * 提交Key类型的粘性事件
     */
    public void postStickyEvent(StickyEvent event) {
        synchronized (stickyEvents) {
            stickyEvents.put(event.key, event);
        }
        post(event);
    }

    /**
     * 观察Key类型的粘性事件
     */
    public <T> Observable<T> observeStickyByKey(final Class<T> type, String key) {
        Observable<T> observable = observeType(type);
        synchronized (stickyEvents) {
            Object event = stickyEvents.get(key);
            if (event != null) {
                return observable.mergeWith(Observable.create(emitter -> {
                    // The key is not tied to a class, so if it holds an event that is not a T,
                    // type.cast throws ClassCastException when the replay is subscribed.
                    emitter.onNext(type.cast(event));
                }));
            }
            return observable;
        }
    }

    /**
     * 移除粘性事件
     */
    @SuppressWarnings("unchecked")
    public <T> T removeSticky(Class<T> type) {
        synchronized (stickyEvents) {
            // Returns null when nothing is stored under the class name.
            return type.cast(stickyEvents.remove(type.getName()));
        }
    }
    public void removeStickyByKey(String key) {
        synchronized (stickyEvents) {
            stickyEvents.remove(key);
        }
    }


    public void removeAllSticky() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }
}
