package com.seltanor.fentu

import android.view.View
import android.view.ViewGroup

/** The view and every view below it, depth first. */
fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

/** Rebuilds [a] as Android does after a rotation, and returns the new instance once it is in front. */
fun recreated(a: android.app.Activity): android.app.Activity {
    val resumed = { androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED) }
    val before = resumed().toList()
    a.recreate()
    AppHarness.pump(1000)
    return resumed().single { it.javaClass == a.javaClass && it !in before }
}
