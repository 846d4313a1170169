package com.seldalor.activity

import java.io.Closeable
import java.io.IOException

/** Closes streams, ignoring failures to close. */
object StorageUtils {
    @JvmStatic
    fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}
