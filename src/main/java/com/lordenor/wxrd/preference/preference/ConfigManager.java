/*
 * Holds process-wide configuration lookups behind one shared instance. getNetConfig reads network
 * configs synchronously through NetInfoReader into its own map. requestConfig first looks for a
 * named config in readerCaches under the NetInfoReader entry and runs the task at once on a hit.
 * On a miss it reads on an IO thread and hands the result to the task on the Android main thread.
 * That async read fills readerCaches, so later requests for the same name are served
 * synchronously.
 */
package com.lordenor.wxrd.preference.preference;

import com.woodys.core.BaseApp;
import com.woodys.core.control.preference.config.Config;
import com.woodys.core.control.preference.config.LayoutInfo;
import com.woodys.core.control.preference.config.NetConfig;
import com.woodys.core.control.preference.reader.AssetReader;
import com.woodys.core.control.preference.reader.NetInfoReader;
import com.woodys.core.listener.Task;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager<K, T extends Config> {

    private static final ConfigManager instance = new ConfigManager();
    private final HashMap<String, NetConfig> netConfigs = new HashMap<>();
    private final HashMap<String, LayoutInfo> layoutInfos = new HashMap<>();
    private final HashMap<String, String> rawConfigs = new HashMap<>();
    /**
     * Keyed by the reader's simple class name, so two reader classes with the same simple name
     * share one entry; wrapped in a synchronized map because loads run on IO threads.
     */
    private final Map<String, HashMap<K, T>> readerCaches = Collections.synchronizedMap(new HashMap<>());

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Returns the cached map for this reader's class and reads it with the app context on first
     * use; a null read is stored too, and because null counts as missing, the next call reads
     * again.
     */
    private HashMap<K, T> loadReaderConfigs(final AssetReader<K, T> readerInstance) {
        String cacheKey = readerInstance.getClass().getSimpleName();
        HashMap<K, T> reaerConfigs = readerCaches.get(cacheKey);
        if (reaerConfigs == null) {
            reaerConfigs = readerInstance.read(BaseApp.getAppContext());
            readerCaches.put(cacheKey, reaerConfigs);
        }
        return reaerConfigs;
    }

    /**
     * Synchronized because a miss clears and refills the shared netConfigs map: every cached entry
     * is thrown away and the whole set is reread, so asking for a name that does not exist rereads
     * each time and returns null.
     */
    public final synchronized NetConfig getNetConfig(String configName) {
        NetConfig netConfig = netConfigs.get(configName);
        if (null == netConfig) {
            netConfigs.clear();
            HashMap<String, NetConfig> temp = NetInfoReader.getInstance().read(BaseApp.getAppContext());
            if (temp != null && !temp.isEmpty()) {
                netConfigs.putAll(temp);
            }
            netConfig = netConfigs.get(configName);
        }
        return netConfig;
    }

    /**
     * The subscribe body runs on an IO thread and emits only when the name is found, so a missing
     * name completes without calling the task; errors from the reader are printed, not rethrown.
     */
    private <A extends AssetReader, T extends Config> void loadConfigAsync(final String configName, final A reader, final Task<T> task) {
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) throws Exception {
                HashMap<K, T> reaerConfigs = (HashMap<K, T>) loadReaderConfigs(reader);
                T config = null;
                if (reaerConfigs != null) {
                    config = reaerConfigs.get(configName);
                }
                if (config != null) {
                    e.onNext(config);
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> dispatchConfig(task, config), throwable -> printError(throwable));
    }

    private static void dispatchConfig(Task task, Config config) throws Exception {
        if (task != null && config != null) {
            task.run(config);
        }
    }

    private static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * A cache hit runs the task on the caller's thread; a miss, whether no cache yet or no such
     * name, goes async, so the task may run later on the main thread or never; a null task is
     * allowed on both paths.
     */
    public void requestConfig(String configName, Task<T> task) {
        String cacheKey = NetInfoReader.class.getSimpleName();
        HashMap<K, T> reaerConfigs = (HashMap<K, T>) readerCaches.get(cacheKey);
        if (reaerConfigs != null) {
            T config = reaerConfigs.get(configName);
            if (config != null) {
                if (task != null) {
                    task.run(config);

                }
                return;
            }
        }
        loadConfigAsync(configName, new NetInfoReader(), task);
    }

    public void release() {
    }
}
