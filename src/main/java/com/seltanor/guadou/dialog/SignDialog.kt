/*
 * Shows a cancelable pop-up with two buttons whose actions come from the caller through onCancel
 * and onUpdate, which default to no-ops.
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
import com.seltanor.guadou.util.addOnClickListener
import kotlinx.android.synthetic.main.dialog_sign.view.*

class SignDialog : DialogFragment() {
    var onCancel : () -> Unit = {}
    var onUpdate : () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var v = inflater.inflate(R.layout.dialog_sign, container, false)
        v.run {
            // Each button runs its callback and then dismisses. Both callbacks are plain fields,
            // so a framework-recreated instance falls back to the no-op defaults.
            btClose.addOnClickListener {
                onCancel.invoke()
                dismiss()
            }
            tv_update.addOnClickListener { onUpdate.invoke(); dismiss() }
        }
        isCancelable = true
        return v
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume and replaces the default dialog frame, leaving only the
        // layout's own background visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
