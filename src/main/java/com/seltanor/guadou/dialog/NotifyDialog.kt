/*
 * Shows a transparent notice dialog with a close icon and an update button, and each runs its own
 * caller callback before closing the dialog.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener

class NotifyDialog : DialogFragment() {

    /**
     * The caller sets these before showing the dialog. An instance recreated by the framework
     * starts with these no-op defaults.
     */
    var onCancel: () -> Unit = {}
    var onUpdate: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_notify, container, false).apply {
            findViewById<ImageView>(R.id.btClose).addOnClickListener {
                onCancel()
                dismiss()
            }
            findViewById<TextView>(R.id.tv_update).addOnClickListener {
                onUpdate()
                dismiss()
            }
        }
        // Cancelling by back press or outside touch closes the dialog without calling onCancel,
        // which only btClose triggers.
        isCancelable = true
        return view
    }

    override fun onResume() {
        super.onResume()
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
