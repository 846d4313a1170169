/*
 * Subscribes to an API Observable on the IO scheduler and delivers results on the Android main
 * thread. Each Seltanor reply is routed by its login and validity checks before the caller's next
 * callback sees it, and emitted values of any other type reach no callback. Network and HTTP
 * failures show a fixed retry message and call error. The other three functions forward to the
 * first one with a different argument order, so callers can put the callback last or call it on
 * the observable.
 */
package com.seltanor.guadou.comm

import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.bean.Seltanor
import com.seltanor.guadou.global.onSessionExpired
import com.seltanor.guadou.global.toLogin
import com.seltanor.guadou.util.toast
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * completed may be null to skip it. It runs when the stream ends normally, which includes the case
 * where the reply failed validate(), but it does not run after onError.
 */
fun <T> request(observable: Observable<T>, next: (T) -> Unit, completed: (() -> Unit)? = { }, error: () -> Unit = { }, showToast: Boolean = true) {
    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                completed?.invoke()
            }

            // The Disposable is not kept, so the caller gets no handle to cancel a request started
            // here.
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(value: T) {
                // A logged-out Seltanor result triggers re-login; an invalid one shows its message
                // and calls error; only valid ones reach next.
                if (value is Seltanor<*, *>) {
                    if (value.isNotLogin()) {
                        onSessionExpired()
                        toLogin(FentuApplication.getInstance())
                    } else if (!value.validate()) {
                        if (showToast) {
                            // The toast text is the wrapper's m field.
                            toast(value.m)
                        }
                        error()
                    } else {
                        next(value)
                    }
                }
            }

            // Retrofit's RxJava adapter reports non-2xx responses as well as IO and parsing
            // failures here, and on this path neither next nor completed runs.
            override fun onError(e: Throwable) {
                if (showToast) {
                    toast("网络异常，请重试")
                }
                e.printStackTrace()
                error()
            }
        })
}

/**
 * The same request with the callback written after the call: `request(call) { ... }`.
 */
@JvmName("requestThen")
fun <T> request(observable: Observable<T>, showToast: Boolean = true, next: (T) -> Unit) = request(observable, next, showToast = showToast)

/**
 * The same request, called on the observable: `call.request({ ... })` or `call.request { ... }`.
 */
@JvmName("requestCall")
fun <T> Observable<T>.request(next: (T) -> Unit, completed: (() -> Unit)? = { }, error: () -> Unit = { }, showToast: Boolean = true) =
    request(this, next, completed, error, showToast)

/**
 * Its JVM signature (Observable, boolean, Function1) would match requestThen's, so it needs its
 * own JvmName to avoid a clash.
 */
@JvmName("requestCallThen")
fun <T> Observable<T>.request(showToast: Boolean = true, next: (T) -> Unit) = request(this, next, showToast = showToast)
