/*
 * Wraps the pull-to-refresh frame with a HomeRefreshHeadView as its header, and exposes that
 * header's pull callback, tint and completion animation. It also routes touch moves by their
 * dominant axis. The helper methods cast headerView to HomeRefreshHeadView, so the header set in
 * init must stay in place.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.seltanor.guadou.util.post
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlin.math.abs

class HomeRefreshHeadLayout(context: Context, attr: AttributeSet) :
        PtrFrameLayout(context, attr) {
    init {
        val view = HomeRefreshHeadView(context)
        headerView = view
        addPtrUIHandler(view)
    }

    fun canPull(next: (Boolean) -> Unit) {
        (headerView as HomeRefreshHeadView).canPull = next
    }

    fun setAnimTint(color: Int) {
        (headerView as HomeRefreshHeadView).setAnimTint(color)
    }

    private var lastMotionY = 0f//初始y坐标
    private var lastMotionX = 0f//初始x坐标

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val y: Float = ev.rawY
        val x: Float = ev.rawX
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionY = y
                lastMotionX = x
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = y - lastMotionY
                val deltaX = x - lastMotionX
                // Movement is measured from ACTION_DOWN, not from the previous move. For example,
                // dx 30 with dy 10 goes to dispatchTouchEventSupper, while dy 30 with dx 10 goes
                // through the normal pull handling.
                return if (abs(deltaX) > abs(deltaY)) super.dispatchTouchEventSupper(ev) else super.dispatchTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun startCompleteAnim() {
        (headerView as HomeRefreshHeadView).startCompleteAnim()
        post(600) {
            refreshComplete()
        }
    }
}
