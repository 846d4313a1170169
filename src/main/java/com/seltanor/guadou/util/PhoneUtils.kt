/*
 * Reads the default display's initial density, initial width and base width through reflection on
 * the hidden WindowManagerGlobal window manager service, storing them in companion fields. Each
 * field stays -1 until getDefaultDisplayDensity succeeds in setting it.
 */
package com.seltanor.guadou.util

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.Display

class PhoneUtils {
    companion object {
        /**
         * Once set, this holds the initial density of the default display, not a display id.
         */
        var defaultDisplay = -1
        var baseDisplayWidth = -1
        var defaultDisplayWidth = -1
        fun getDefaultDisplayDensity() {
            try {
                // 反射方法：android.view.WindowManagerGlobal.getWindowManagerService
                @SuppressLint("PrivateApi") val c =
                    Class.forName("android.view.WindowManagerGlobal")
                var method = c.getMethod("getWindowManagerService")
                method.isAccessible = true

                // 反射方法：windowManagerService.getInitialDisplayDensity(displayId)
                val o = method.invoke(c)
                method = o.javaClass.getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
                method.isAccessible = true
                defaultDisplay = method.invoke(o, Display.DEFAULT_DISPLAY) as Int
                method = o
                    .javaClass
                    .getMethod(
                        "getInitialDisplaySize",
                        Int::class.javaPrimitiveType,
                        Point::class.java
                    )
                method.isAccessible = true
                // The size methods write the size into the Point passed in, and only its x is
                // kept.
                var point = Point()
                method.invoke(o, Display.DEFAULT_DISPLAY, point)
                defaultDisplayWidth = point.x
                method = o
                    .javaClass
                    .getMethod(
                        "getBaseDisplaySize",
                        Int::class.javaPrimitiveType,
                        Point::class.java
                    )
                method.isAccessible = true
                point = Point()
                method.invoke(o, Display.DEFAULT_DISPLAY, point)
                baseDisplayWidth = point.x
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
