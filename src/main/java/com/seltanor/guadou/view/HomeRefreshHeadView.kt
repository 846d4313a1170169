/*
 * Header for the home pull-to-refresh frame: each frame UI callback only records a state, and
 * onUIPositionChange then sets the icon, status text and canPull callback from that state and the
 * pull progress. The layout calls startCompleteAnim before finishing the refresh. It swaps in a
 * completion animation and sets a flag that makes later begin-state updates show the completed
 * text until the next prepare. Each animation drawable is built with the tint last chosen by
 * setAnimTint.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltanor.fentu.R
import com.seltanor.guadou.util.AnimUtils
import com.seldalor.activity.PtrUIHandler
import com.seldalor.activity.ZoomScrollState
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.view_home_head_refresh.view.*

class HomeRefreshHeadView : FrameLayout, PtrUIHandler {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        addView(LayoutInflater.from(context).inflate(R.layout.view_home_head_refresh, this, false))
    }

    // Holds one of the companion constants; onUIReset, onUIRefreshPrepare, onUIRefreshBegin and
    // onUIRefreshComplete each set their matching value.
    private var state: Int = STATE_PREPARE

    companion object {
        const val STATE_RESET = -1
        const val STATE_BEGIN = 1
        const val STATE_PREPARE = 0
        const val STATE_FINISH = 2
    }

    override fun onUIReset(frame: PtrFrameLayout) {
        state = STATE_RESET
    }

    override fun onUIRefreshPrepare(frame: PtrFrameLayout) {
        isPreComplete = false

        state = STATE_PREPARE
    }

    private var animation: AnimationDrawable? = null
    override fun onUIRefreshBegin(frame: PtrFrameLayout) {
        state = STATE_BEGIN
    }

    // Once set, later STATE_BEGIN updates show the completed text instead of the refreshing text.
    // onUIRefreshPrepare clears it for the next pull.
    private var isPreComplete: Boolean = false
    fun startCompleteAnim() {
        isPreComplete = true
        tv_refresh_status.text = "加载完成"
        // Stops any refresh animation still running before the completion drawable replaces it.
        if (animation?.isRunning == true){
            animation?.stop()
            animation = null
        }
        animation = AnimUtils.getTintCompleteAnimation(context, tintColor)
        iv_anim.setImageDrawable(animation)

        if (!animation?.isRunning!!) {
            animation?.start()
        }
    }

    override fun onUIRefreshComplete(frame: PtrFrameLayout) {
        state = STATE_FINISH
    }

    private var tintColor: Int = Color.WHITE
    fun setAnimTint(color: Int) {
        tintColor = color
        tv_refresh_status.setTextColor(tintColor)
        iv_anim.setColorFilter(tintColor)
    }

    override fun onUIPositionChange(frame: PtrFrameLayout, isUnderTouch: Boolean, status: Byte, ptrIndicator: ZoomScrollState) {
        when (state) {
            STATE_RESET -> {
                canPull(true)
            }
            // Progress drives the icon directly: at 0.5 it is half visible and half size. Between
            // 1 and 1.2, alpha still follows progress but scale keeps its last value. From 1.2 up,
            // the icon is fixed at 1.1, the release prompt shows and a fresh animation starts on
            // every position update.
            STATE_PREPARE -> {
                iv_anim.alpha = ptrIndicator.progress
                val params = iv_anim.layoutParams as ConstraintLayout.LayoutParams
                if (ptrIndicator.progress <= 1) {
                    iv_anim.scaleX = ptrIndicator.progress
                    iv_anim.scaleY = ptrIndicator.progress
                    iv_anim.layoutParams = params
                }
                if (ptrIndicator.progress < 1.2) {
                    tv_refresh_status.text = "下拉刷新"
                } else {
                    iv_anim.scaleX = 1.1f
                    iv_anim.scaleY = 1.1f
                    iv_anim.layoutParams = params
                    frame.findViewById<TextView>(R.id.tv_refresh_status).text = "松开刷新"
                    startAnim()
                }
            }
            STATE_BEGIN -> {
                canPull(false)
                if (isPreComplete) {
                    tv_refresh_status.text = "加载完成"
                } else {
                    tv_refresh_status.text = "刷新中"
                }
            }
            STATE_FINISH -> {
                canPull(false)
                tv_refresh_status.text = "加载完成"
            }
        }
        // Past 1.2 the pull callback gets false whatever the state, so at exactly 1.2 the release
        // branch above runs without this call.
        if (ptrIndicator.progress > 1.2) {
            canPull(false)
        }

    }

    // Receives true only on position updates in the reset state, and false during begin, during
    // finish or on a pull past 1.2. HomeRefreshHeadLayout.canPull replaces it.
    var canPull: (Boolean) -> Unit = {}

    private fun startAnim() {
        animation = AnimUtils.getTintAnimation(context, tintColor)
        iv_anim.setImageDrawable(animation)
        if (!animation?.isRunning!!) {
            animation?.start()
        }
    }
}
