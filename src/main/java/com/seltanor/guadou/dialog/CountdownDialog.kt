/*
 * Shows a confirmation dialog with a message, a cancel button and a confirm button. The confirm
 * button stays disabled through a 15-second countdown. The caller passes the message to the
 * constructor and assigns onCancel and onConfirm; each button dismisses first and then runs its
 * callback. A Timer started in onCreateView ticks every second on its own thread and hands each
 * label change to post.
 */
package com.seltanor.guadou.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.post
import java.util.Timer
import java.util.TimerTask

class CountdownDialog constructor(private val content: String) : DialogFragment() {
    /**
     * No-argument constructor, which lets the framework instantiate the fragment when it recreates
     * it.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its text, onCancel and onConfirm, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    var onCancel: () -> Unit = {}
    var onConfirm: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fentu_normal, container, false)
        view.findViewById<TextView>(R.id.tv_dialog_content).run {
            text = content
        }
        view.findViewById<TextView>(R.id.btn_cancel).addOnClickListener {
            dismiss()
            onCancel()
        }
        view.findViewById<TextView>(R.id.btn_confirm).run {
            isEnabled = false
            addOnClickListener {
                dismiss()
                onConfirm()
            }
        }

        val timer = Timer()
        // The timer task captures this count and decrements it. It starts at 15, so the first tick
        // labels 14s, and the fifteenth tick, about 15 seconds in, reaches 0, enables the button
        // and drops the count from its label. The sixteenth tick sees -1 and cancels the timer.
        var mTime = 15
        view.findViewById<TextView>(R.id.btn_confirm).run {
            text = "注销($mTime" + "s)"
        }
        timer.schedule(object : TimerTask() {
            override fun run() {
                mTime -= 1
                if (mTime >= 0) {
                    post {
                        if (mTime > 0) {
                            view.findViewById<TextView>(R.id.btn_confirm).run {
                                text = "注销($mTime" + "s)"
                            }
                        } else {
                            view.findViewById<TextView>(R.id.btn_confirm).run {
                                isEnabled = true
                                text = "注销"
                            }
                        }
                    }
                } else {
                    timer.cancel()
                }
            }
        }, 1000, 1000)
        return view
    }
}
