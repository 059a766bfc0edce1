package com.zenravel.core.network.manager;

import com.zenravel.core.network.model.MobyNetworkException;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one platform API call: onResult gets the answer, onError(MobyNetworkException) any
 * failure. Other errors are wrapped with status 0.
 */
public abstract class MobyObserver<T> extends DisposableObserver<T> {

    public abstract void onResult(T t);

    public abstract void onError(MobyNetworkException error);

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof MobyNetworkException) {
            onError((MobyNetworkException) e);
        } else {
            onError(new MobyNetworkException(0, e.getMessage(), e));
        }
    }

    @Override
    public void onComplete() {
        dispose();
    }
}
