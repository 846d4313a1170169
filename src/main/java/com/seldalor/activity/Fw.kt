package com.seldalor.activity

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

typealias dx<T> = io.reactivex.functions.Consumer<T>
typealias ex<T, R> = io.reactivex.functions.Function<T, R>
typealias Yw = io.reactivex.functions.Action

/**
 * An RxJava Observable under the short method names that the app's code calls.
 */
class Fw<T>(private val source: Observable<T>) {
    fun a(count: Long): Fw<T> = Fw(source.take(count))
    fun <R> a(mapper: ex<T, R>): Fw<R> = Fw(source.map(mapper))
    fun a(window: Long, unit: TimeUnit): Fw<T> = Fw(source.throttleFirst(window, unit))
    fun a(scheduler: Scheduler): Fw<T> = Fw(source.observeOn(scheduler))
    fun a(onNext: dx<T>): Disposable = source.subscribe(onNext)
    fun a(onNext: dx<T>, onError: dx<Throwable>, onComplete: Yw): Disposable = source.subscribe(onNext, onError, onComplete)
    fun e(): Disposable = source.subscribe()

    companion object {
        fun a(initialDelay: Long, period: Long, unit: TimeUnit): Fw<Long> = Fw(Observable.interval(initialDelay, period, unit))
        fun <T> a(source: ObservableOnSubscribe<T>): Fw<T> = Fw(Observable.create(source))
        fun <T : Any> a(item: T): Fw<T> = Fw(Observable.just(item))
    }
}

/** The main-thread scheduler. */
object Rw {
    fun a(): Scheduler = AndroidSchedulers.mainThread()
}
