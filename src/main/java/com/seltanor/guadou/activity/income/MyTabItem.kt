/*
 * Wraps one tab, whose view is inflated from view_income_tab on first access, with name as its
 * label and index as its tag. setSelect restyles it: white text when selected, and the
 * dominant_hue colour otherwise. positionType picks the selected background: -1 gives a
 * left-rounded shape, 1 a right-rounded shape, and any other value a plain red fill.
 */
package com.seltanor.guadou.activity.income

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

import com.seltanor.fentu.R
import androidx.core.content.ContextCompat as PermissionChecker

import kotlinx.android.synthetic.main.view_income_tab.view.*

class MyTabItem(
    val index: Int,
    val name: String,
    val inflater: LayoutInflater,
    val startTime: String,
    val endTime: String,
    private val positionType: Int
) {
    // Inflated with a null parent, so the caller must add this view to a container itself.
    val view: View by lazy {
        inflater.inflate(R.layout.view_income_tab, null).apply {
            tvInc0.text = name
            tag = index
        }
    }


    // Calling with no argument deselects the tab.
    fun setSelect(isSelect: Boolean = false) {
        if (isSelect) {
            view.tvInc0.setTextColor(Color.WHITE)
        } else {
            view.tvInc0.setTextColor(PermissionChecker.getColor(view.context, R.color.dominant_hue))
        }
        // Only the selected background depends on position. Every deselected tab becomes
        // transparent.
        when (positionType) {
            -1 -> {
                if (isSelect) {
                    view.setBackgroundResource(R.drawable.bg_red_corner_left_full)
                } else {
                    view.setBackgroundResource(R.color.transparent)
                }
            }
            1 -> {
                if (isSelect) {
                    view.setBackgroundResource(R.drawable.bg_red_corner_right_full)
                } else {
                    view.setBackgroundResource(R.color.transparent)
                }
            }
            else -> {
                if (isSelect) {
                    view.setBackgroundResource(R.color.text_red)
                } else {
                    view.setBackgroundResource(R.color.transparent)
                }
            }
        }
    }

}
