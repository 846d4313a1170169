/*
 * Combines FuseableObserver and DisposableHandle into one generic type, adding no members.
 */
package com.seldalor.activity;

public interface TypedSourceContract<T> extends FuseableObserver<T>, DisposableHandle {
}
