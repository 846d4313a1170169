package com.seldalor.activity;

import io.reactivex.annotations.SchedulerSupport;

public abstract class CompletableSourceBase implements CompletableSource {
    /**
     * Implement this method in subclasses to handle the incoming CompletableObservers.
     * <p>There is no need to call any of the plugin hooks on the current Completable instance or
     * the CompletableObserver; all hooks and basic safeguards have been
     * applied by {@link #subscribe(CompletableObserver)} before this
     * method gets called.
     * @param observer the CompletableObserver to handle, not null
     */
    public abstract void subscribeActual(CompletableObserver observer);
    

    /**
     * Carries any throwable out of subscribe as an unchecked exception and keeps the original as
     * its cause.
     */
    public static NullPointerException createNpe(Throwable e) {
        NullPointerException ex = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
        ex.initCause(e);
        return ex;
    }

    /**
     * The plugin hook may replace the observer and must not return null. NullPointerExceptions
     * pass through unchanged. Other non-fatal errors go to RxPlugins.onError and are rethrown
     * wrapped in an NPE, since subscribe declares no checked exceptions.
     */
    @Override
    @SchedulerSupport(SchedulerSupport.NONE)
    public final void subscribe(CompletableObserver observer) {
        Objects.requireNonNull(observer, "observer is null");

        try {
            observer = RxPlugins.onSubscribe(this, observer);

            Objects.requireNonNull(observer, "The RxJavaPlugins.onSubscribe hook returned a null CompletableObserver. Please check the handler provided to RxJavaPlugins.setOnCompletableSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");

            subscribeActual(observer);
        } catch (NullPointerException ex) { // NOPMD
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxPlugins.onError(ex);

            throw createNpe(ex);
        }
    }
}
