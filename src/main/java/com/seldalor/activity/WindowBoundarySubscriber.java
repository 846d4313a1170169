package com.seldalor.activity;

import io.reactivex.internal.operators.observable.ObservableWindowBoundarySupplier$WindowBoundaryMainObserver;

/**
 * Inner observer that reports the first boundary signal, error or completion to the parent once.
 * @param <T> the row value type
 * @param <B> the boundary value type
 */
public final class WindowBoundarySubscriber<T, B> extends AbstractDisposableObserver<B> {

    public final ObservableWindowBoundarySupplier$WindowBoundaryMainObserver<T, B> parent;
    /**
     * Ensures the parent hears at most one signal. Later onNext and onComplete calls are dropped,
     * and later errors go to RxPlugins.
     */
    public boolean done;

    public WindowBoundarySubscriber(ObservableWindowBoundarySupplier$WindowBoundaryMainObserver<T, B> parent) {
        this.parent = parent;
    }

    @Override
    public void onNext(B t) {
        if (done) {
            return;
        }
        done = true;
        // Disposed before notifying the parent so no further boundary items reach this observer.
        dispose();
        parent.innerNext(this);
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxPlugins.onError(t);
            return;
        }
        done = true;
        parent.innerError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        parent.innerComplete();
    }
}
