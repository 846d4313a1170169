/*
 * Shows an image dialog that cannot be cancelled. Its picture depends on isVip, and tapping the
 * picture runs an action supplied by the caller.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener

class LevelDialog(private val isVip: Boolean = false, private val onAction: () -> Unit) : DialogFragment() {
    /**
     * No-argument form used when the framework re-instantiates the fragment, with a no-op action
     * and the non-VIP image.
     */
    constructor() : this(false, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its action, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_level, container, false).apply {
            findViewById<ImageView>(R.id.cancel).addOnClickListener { dismiss() }
            findViewById<ImageView>(R.id.iv_level).setImageResource(if (isVip) R.drawable.bg_vip_dialog else R.drawable.bg_hehuoren_dialog)
            findViewById<ImageView>(R.id.iv_level).addOnClickListener {
                // The action runs before dismiss(). The cancel icon closes the dialog without
                // running it.
                onAction()
                dismiss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Back presses and outside touches are ignored, so the cancel icon and the picture are the
        // only ways to close the dialog. The window is transparent, full width and as tall as its
        // content.
        isCancelable = false
    }
}
