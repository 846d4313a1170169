/*
 * Shows a full-screen guide with text supplied by the caller, and marks the guide as finished as
 * soon as its view is built. Both tv_over and iv_guide3 only close the dialog and write nothing
 * further, so the stored GUIDE_OVER value does not depend on how the dialog ends.
 */
package com.seltanor.guadou.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.spSave

import kotlinx.android.synthetic.main.dialog_guide_share.view.*

class GuideShareDialog(private val content: String) : DialogFragment() {
    // No-argument form used when the framework re-instantiates the fragment; its empty text is
    // never shown.
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        // A copy rebuilt by the framework lost its text, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Saved before the user acts, so even a back press leaves the guide marked GUIDE_OVER.
        spSave("GUIDE", "GUIDE_OVER")
        val view = inflater.inflate(R.layout.dialog_guide_share, container, false)
        view.tv_over.addOnClickListener { dismiss() }
        view.tv_content.text = content
        view.iv_guide3.addOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        window!!.setGravity(Gravity.TOP)
        window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
    }
}
