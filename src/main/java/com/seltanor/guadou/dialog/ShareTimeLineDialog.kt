/*
 * A DialogFragment with a close icon and one button; the button runs onOpenWechat and then
 * dismisses. onStart makes the window background transparent and turns cancelling off. The
 * callback is a plain property, so an instance the framework rebuilds holds the empty default.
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

class ShareTimeLineDialog : DialogFragment() {

    var onOpenWechat: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_share_timeline, container, false)
        view.findViewById<ImageView>(R.id.iv_close_dialog) addOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_open_wechat) addOnClickListener {
            onOpenWechat()
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // With the window's own background cleared, only the inflated layout is visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps no longer close it, so only the two controls dismiss it.
        isCancelable = false
    }

}
