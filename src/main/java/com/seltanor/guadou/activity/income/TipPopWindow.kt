/*
 * Shows a tip string in a popup anchored below a given view. Each showTip call inflates a new
 * view_tip layout and builds a new PopupWindow sized to its content.
 */
package com.seltanor.guadou.activity.income

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import com.seltanor.fentu.R

import kotlinx.android.synthetic.main.view_tip.view.*

class TipPopWindow(private val context: Context) {

    fun showTip(tip: String, v: View) {
        //设置contentView
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.view_tip, null)
        val mPopWindow = PopupWindow(context)
        mPopWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        mPopWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        mPopWindow.contentView = contentView

        // A background is set so that, with outside touch enabled, tapping outside the popup
        // dismisses it.
        mPopWindow.setBackgroundDrawable(BitmapDrawable())
        mPopWindow.isOutsideTouchable = true

        contentView.tvTip.text = tip
        //显示PopupWindow
        mPopWindow.showAsDropDown(v)
    }
}
