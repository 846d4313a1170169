/*
 * Shows an advertising popup whose image is fetched from a URL before the dialog appears. Tapping
 * the image opens the record's page link and closes the popup.
 */
package com.seltanor.guadou.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup

import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getBmpWithUrl
import com.seldalor.activity.PageLinkManager
import com.seldalor.ad.entity.AdRecordItem

import kotlinx.android.synthetic.main.dialog_popup.*

class PopupDialog(context: Context) : Dialog(context) {


    fun doShow(adItem: AdRecordItem) {
        getBmpWithUrl(context, adItem.pictureWebpFirst) {
            try {
                // show() must come first because it runs onCreate, which sets the layout that
                // rv_popup and cl_dialog are looked up in.
                show()
                rv_popup.setImageBitmap(it)
                if (!TextUtils.isEmpty(adItem.uniqueCode)) {
                    // The unique code is attached only when it is present; otherwise the tag is
                    // left unset.
                    cl_dialog.tag = adItem.uniqueCode
                }
                rv_popup.addOnClickListener {
                    PageLinkManager.getInstance().openPageLink(context, adItem.haimiScheme)
                    dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_popup)
        btClose.addOnClickListener { dismiss() }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = this.window
        // The popup is centered, full width and as tall as its content, with a transparent
        // background so only the layout's own shapes are visible.
        dialogWindow!!.setGravity(Gravity.CENTER)
        val lp = dialogWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }



}
