package com.seltanor.fentu

/** Runs the main looper until [value] gives an answer, or fails after [millis]. */
fun <T> await(what: String, millis: Long = 10000, value: () -> T?): T {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) value()?.let { return it } ?: AppHarness.pump(50)
    throw AssertionError("no $what")
}
