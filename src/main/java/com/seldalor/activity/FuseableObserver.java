package com.seldalor.activity;

/**
 * Adds a fusion-mode request, answered with an int mode, to Observable2.
 */
public interface FuseableObserver<T> extends Observable2<T> {
    /**
     * Request the given fusion mode.
     * @param mode the fusion mode requested
     */
    int requestFusion(int mode);
}
