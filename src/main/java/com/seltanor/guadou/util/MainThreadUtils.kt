/*
 * Schedules lambdas after a delay in milliseconds, either on the main looper or on one background
 * HandlerThread kept on the application instance.
 */
package com.seltanor.guadou.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.seltanor.guadou.FentuApplication

fun post(delay: Long, runnable: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(runnable, delay)
}

fun postSub(delay: Long = 0, runnable: () -> Unit) {
    // Lazily create the shared background handler
    if (FentuApplication.instance.subHandler == null) {
        val subThread = HandlerThread("subThread")
        subThread.start()
        FentuApplication.instance.subHandler = Handler(subThread.looper)
    }
    FentuApplication.instance.subHandler!!.postDelayed(runnable, delay)
}

/**
 * Without this JVM name the extension would clash with post(Long, runnable), since both take a
 * long and a function; it lets 500L post { } delay by 500 ms.
 */
@JvmName("postAfter")
infix fun Long.post(runnable: () -> Unit) = post(this, runnable)

fun post(runnable: () -> Unit) {
    post(0, runnable)
}
