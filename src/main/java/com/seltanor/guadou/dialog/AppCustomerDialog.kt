/*
 * Bottom sheet that shows customer contact entries from customerInfo. An "account" entry fills a
 * text view and a copy button that copies the value, raises a toast and then hands toWeixin to the
 * post helper. A "qrcode" entry loads its URL into an image, with a save button that fetches the
 * bitmap and stores it. Any other type is skipped. An instance rebuilt from saved state has an
 * empty list and dismisses itself in onCreate.
 */
package com.seltanor.guadou.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.entity.CustomerInfo
import com.seltanor.guadou.toWeixin
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getBmpWithUrl
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.toast
import com.seldalor.activity.BitmapSaver
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper

class AppCustomerDialog(val customerInfo: ArrayList<CustomerInfo>) : BaseBottomSheetDialogFragment() {
    constructor() : this(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its contacts, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_app_customer, container, false)
        view.findViewById<ImageView>(R.id.iv_close).addOnClickListener {
            dismiss()
        }
        // Each type binds to one fixed view. If the list has two entries of the same type, the
        // later one overwrites the text, image and click listener.
        customerInfo.forEach { info ->
            when (info.type) {
                "account" -> {
                    view.findViewById<TextView>(R.id.tv_code).text = info.value
                    view.findViewById<Button>(R.id.btn_copy).addOnClickListener {
                        UiHelper.copyToClipboard(view.context, info.value)
                        toast("复制成功")
                        1000L post {
                            view.context.toWeixin()
                        }
                    }
                }
                "qrcode" -> {
                    view.findViewById<ImageView>(R.id.iv_code).loadImage(info.value)
                    view.findViewById<Button>(R.id.btn_save_img).addOnClickListener {
                        // Without storage permission the handler returns without saving, and
                        // nothing in it retries afterwards.
                        if (!UiHelper.checkStoragePermission(view.context)) return@addOnClickListener
                        // The bitmap is fetched from the same URL shown in iv_code. The save and
                        // its success toast happen only inside this callback.
                        view.context.getBmpWithUrl(info.value) { bmp: Bitmap ->
                            BitmapSaver.saveBitmap(view.context, bmp)
                            ToastHelper.show("二维码保存成功")
                        }
                    }
                }
                else -> {
                }
            }
        }

        return view
    }
}
