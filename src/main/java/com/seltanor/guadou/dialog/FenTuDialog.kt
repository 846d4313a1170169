/*
 * Shows a confirm dialog with a text message and Cancel and Confirm buttons. Each button dismisses
 * the dialog and then runs its matching callback. The callbacks are plain properties set by the
 * caller after construction, so they are not kept when the fragment is recreated.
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

class FenTuDialog(private val content: String) : DialogFragment() {
    /**
     * The no-arg constructor lets the framework recreate the fragment, and a copy built this way
     * carries empty content.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its text and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    /**
     * Both callbacks default to no-ops, so a caller may set only one of them.
     */
    var onCancel: () -> Unit = {}
    var onConfirm: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fentu_normal, container, false).apply {
            val tvContent = findViewById<TextView>(R.id.tv_dialog_content)
            tvContent.text = content

            val btnCancel = findViewById<TextView>(R.id.btn_cancel)
            btnCancel.addOnClickListener {
                dismiss()
                onCancel()
            }
            val btnConfirm = findViewById<TextView>(R.id.btn_confirm)
            btnConfirm.addOnClickListener {
                dismiss()
                onConfirm()
            }
        }
    }
}
