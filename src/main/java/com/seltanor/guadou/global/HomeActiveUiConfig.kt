/*
 * Holds the shared home background config, whose getBgColor falls back to roseRed whenever color
 * cannot be parsed.
 */
package com.seltanor.guadou.global

import android.graphics.Color
import com.seltanor.guadou.roseRed

var homeBgConfig: HomeActiveUiConfig = HomeActiveUiConfig()

class HomeActiveUiConfig {
    var enabled = false
    var image = ""
    var color = ""

    fun getBgColor(): Int {
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            roseRed
        }
    }
}
