/*
 * Supplies schedulers for background work, choosing between Schedulers.io() and a shared thread
 * pool each time it is called.
 */
package cn.callerio.news.net;

import cn.callerio.news.utils.SP2Util;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.ThreadPoolExecutorInstance;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Subscription and disposal run on the background scheduler, while results are delivered on
     * the Android main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        // Both conditions must hold to use the pooled executor, and the flag is re-read from
        // SP2Util on every call.
        if (App.isHuaweiRom && SP2Util.getBoolean("huawei_control_thread_process")) {
            return observable -> observable.subscribeOn(Schedulers.from(ThreadPoolExecutorInstance.getInstance().getExecutor()))
                    .unsubscribeOn(Schedulers.from(ThreadPoolExecutorInstance.getInstance().getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return observable -> observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Makes the same choice as io_main, for callers that need only the scheduler.
     */
    public static Scheduler getIOScheduler() {
        if (App.isHuaweiRom && SP2Util.getBoolean("huawei_control_thread_process")) {
            return Schedulers.from(ThreadPoolExecutorInstance.getInstance().getExecutor());
        } else {
            return Schedulers.io();
        }
    }

}
