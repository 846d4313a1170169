package com.seldalor.activity

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The main-thread scheduler. */
object SchedulerProvider {
    fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
