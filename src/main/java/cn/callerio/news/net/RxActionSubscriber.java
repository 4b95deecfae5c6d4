package cn.callerio.news.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a Retrofit answer: hands the answer to onNext and any error (an ApiError, a
 * RetrofitException, or what onNext threw) to onError; without onError the error is only printed.
 * A caller that names no type argument still reads its answer as a BaseResponseModel.
 */
public class RxActionSubscriber<T extends BaseResponseModel> implements Observer<T> {

    public interface OnNext<M extends BaseResponseModel> {
        void accept(M model) throws Exception;
    }

    public interface OnError {
        void accept(Throwable e) throws Exception;
    }

    private final OnNext<T> onNext;
    private final OnError onError;
    private Disposable disposable;

    public RxActionSubscriber() {
        this(null, null);
    }

    public RxActionSubscriber(OnNext<T> onNext) {
        this(onNext, null);
    }

    public RxActionSubscriber(OnNext<T> onNext, OnError onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        if (onNext == null) {
            return;
        }
        try {
            onNext.accept(t);
        } catch (Throwable e) {
            disposable.dispose();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (onError == null) {
            e.printStackTrace();
            return;
        }
        try {
            onError.accept(e);
        } catch (Throwable inner) {
            inner.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }
}
