/*
 * Shows a non-cancelable message whose lifetime is driven by the success_view animation. When the
 * animation reports it is finished, the dialog dismisses itself and then calls onAnimFinish.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import kotlinx.android.synthetic.main.dialog_success.view.*

class SuccessDialog(val msg : String) : DialogFragment() {
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its message and callback, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    var onAnimFinish : () -> Unit = {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var v = inflater.inflate(R.layout.dialog_success, container, false)
        // This is set before the view is returned, so neither back press nor outside touch can
        // close the dialog before the animation ends.
        isCancelable = false
        v.run {
            tv_message.text = msg
            // Dismissal is requested before the callback, so whatever the caller starts in
            // onAnimFinish runs while this dialog is already closing.
            success_view.setOnAnimFinishListener {
                dismiss()
                onAnimFinish.invoke()
            }
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
