package com.seltanor.guadou.activity.home

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

var unreadMsgCountTotal = 0

/**
 * Slides the view horizontally by 70% of its own width over 500 ms. fillAfter keeps the end
 * offset. With isHide it moves from 0.7 back to rest, otherwise from rest out to 0.7.
 */
fun View.doFloatAnim(isHide: Boolean) {
    if (isHide) {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.7f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 500
        animation.fillAfter = true
        startAnimation(animation)
    } else {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.7f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 500
        animation.fillAfter = true
        startAnimation(animation)
    }
}
