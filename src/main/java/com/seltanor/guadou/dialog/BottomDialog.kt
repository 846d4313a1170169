/*
 * Shows a full-width dialog pinned to the bottom of the screen with two action rows and a cancel
 * row. Callers assign topOnClick and bottomOnClick before showing it. Each action row runs its
 * callback and then dismisses, while cancel only dismisses. onStart restyles the window and turns
 * off back-press and outside-touch cancelling, so the three rows are the only way to close it.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener

class BottomDialog : DialogFragment() {

    /**
     * Both defaults do nothing, so a row whose callback was never assigned just closes the dialog.
     */
    var topOnClick : () -> Unit = {}
    var bottomOnClick : () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom, container, false)

        val tvTop = view.findViewById<TextView>(R.id.tv_top)
        tvTop.addOnClickListener {
            topOnClick()
            dismiss()
        }

        val tvBottom = view.findViewById<TextView>(R.id.tv_bottom)
        tvBottom.addOnClickListener {
            bottomOnClick()
            dismiss()
        }

        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.addOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.from_bottom)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        this.isCancelable = false
    }
}
