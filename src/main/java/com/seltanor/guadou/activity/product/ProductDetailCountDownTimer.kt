/*
 * Drives a countdown display: on each tick the remaining milliseconds are split into hours,
 * minutes and seconds and written as two-digit text into three TextViews found under the given
 * view.
 */
package com.seltanor.guadou.activity.product

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.seltanor.fentu.R

class ProductDetailCountDownTimer(private val view: View, private val totalTime: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
    }

    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds left; for example, 3725000 ms gives 3725, which shows as 01:02:05.
        var ms = millisUntilFinished / 1000
        // Hours are not capped, so 100 or more hours prints three digits.
        var hour = (ms / 60 / 60).toInt().toString()
        if (hour.length < 2) view.findViewById<TextView>(R.id.tv_timer_hour).text =
            "0$hour"
        else view.findViewById<TextView>(R.id.tv_timer_hour).text = hour

        ms %= 60 * 60
        var minute = ("0" + (ms / 60).toInt())
        view.findViewById<TextView>(R.id.tv_timer_minute).text = minute.substring(minute.length - 2, minute.length)

        ms %= 60
        var second = ("0" + (ms / 1).toInt())
        view.findViewById<TextView>(R.id.tv_timer_second).text = second.substring(
            second.length - 2,
            second.length
        )
    }
}
