/*
 * Presents a small feedback prompt as a DialogFragment with three text actions: open the in-app
 * feedback screen, open the app's page in a store app for rating, or just close. Each action
 * dismisses the dialog after doing its work. onStart sizes the window to its content, centres it
 * and clears its background.
 */
package com.seltanor.guadou.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.setting.FeedbackActivity
import com.seltanor.guadou.util.addOnClickListener

class FeedBackDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_feedback, container, false).apply {
            val tvFeedback = findViewById<TextView>(R.id.tv_feedback)
            tvFeedback.addOnClickListener {
                context.startActivity(Intent(context, FeedbackActivity::class.java))
                dismiss()
            }

            val tvCancel = findViewById<TextView>(R.id.tv_cancel)
            tvCancel.addOnClickListener {
                dismiss()
            }

            //前往应用市场打分
            val tvMarket = findViewById<TextView>(R.id.tv_market)
            tvMarket.addOnClickListener {
                try {
                    // The market scheme with the app's own package name is handed to whatever
                    // store app can open it. If none can, the exception is only printed.
                    val uri = Uri.parse("market://details?id=${context.packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // This runs after the try block, so the dialog closes even when no store app could
                // be opened.
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window?.let { window ->
            window.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setGravity(Gravity.CENTER)
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
