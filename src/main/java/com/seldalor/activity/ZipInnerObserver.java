package com.seldalor.activity;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.operators.observable.ObservableZip$ZipCoordinator;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One instance per zipped source. It buffers its values and asks the parent coordinator to drain
 * after every signal.
 */
public final class ZipInnerObserver<T, R> implements Observer<T> {
    public final ObservableZip$ZipCoordinator<T, R> parent;
    public final ZipQueue<T> queue;

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    public volatile boolean done;
    public Throwable error;

    /**
     * Constructs the inner observer with the given buffer size and the parent coordinator.
     * @param parent the parent coordinator
     * @param bufferSize the bufferSize
     */
    public ZipInnerObserver(ObservableZip$ZipCoordinator<T, R> parent, int bufferSize) {
        this.parent = parent;
        this.queue = new ZipQueue<>(bufferSize);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only the first upstream Disposable is kept; a second onSubscribe is rejected.
        DisposableHelper.setOnce(upstream, d);
    }

    @Override
    public void onNext(T t) {
        queue.offer(t);
        parent.drain();
    }

    @Override
    public void onError(Throwable throwable) {
        // error is written before the volatile done, so a drain that reads done as true also sees
        // the error.
        error = throwable;
        done = true;
        parent.drain();
    }

    @Override
    public void onComplete() {
        done = true;
        parent.drain();
    }

    /**
     * Cancel the subscription to the source.
     */
    public void dispose() {
        DisposableHelper.dispose(upstream);
    }

}
