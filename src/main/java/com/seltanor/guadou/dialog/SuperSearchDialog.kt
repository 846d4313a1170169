/*
 * A confirm/cancel dialog that shows a caller-given subtitle and, when either button is tapped,
 * closes itself before running the matching callback. Both callbacks are plain properties that do
 * nothing by default, so a caller must assign them before a tap for anything to happen.
 */
package com.seltanor.guadou.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.addOnClickListener

class SuperSearchDialog(private val title: String) : BaseDialogFragment() {
    /**
     * The framework needs this no-argument constructor to rebuild the fragment; such a copy gets
     * an empty title.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its title and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    var onNext: () -> Unit = {}
    var onCancel: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_super_search, container, false)
        root.findViewById<TextView>(R.id.tv_sub_title).text = title
        // Each button calls dismiss first and then its callback, so the callback runs once the
        // dialog has already started closing.
        root.findViewById<TextView>(R.id.confirm).addOnClickListener {
            dismiss()
            onNext()
        }
        root.findViewById<TextView>(R.id.cancel).addOnClickListener {
            dismiss()
            onCancel()
        }
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtils.logi("SuperSearchDialog dismiss")
    }

}
