/*
 * Fetches mentor contact details from the server and shows them in a dialog with the QR code image
 * and account number. onCreateView inflates the layout into content, then starts the request; the
 * response handler onSupplierRes fills the views inside content. Long-pressing the QR code saves
 * it to storage on the application's background handler. Tapping the account copies it to the
 * clipboard, shows a toast, and calls toWeixin one second later.
 */
package com.seltanor.guadou.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.TeacherSupplier
import com.seltanor.guadou.toWeixin
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getBmpWithUrl
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.toast
import com.seldalor.activity.BitmapSaver
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper

class TeacherDialog : DialogFragment() {
    /**
     * Assigned in onCreateView before the request is started, so onSupplierRes always finds it
     * set.
     */
    lateinit var content: View

    @SuppressLint("SetTextI18n")
    private fun onSupplierRes(supplier: TeacherSupplier) {
        content.findViewById<ImageView>(R.id.codeImg).apply {
            loadImage(supplier.teacher_qrcode, R.drawable.seltanor_default_bg)
        }
        // The listener returns toSaveCode's result, so without storage permission the long press
        // is left unconsumed.
        content.findViewById<ImageView>(R.id.codeImg).setOnLongClickListener {
            toSaveCode(supplier.teacher_qrcode)
        }
        content.findViewById<TextView>(R.id.tv_save_wechat).apply {
            text = "微信号：${supplier.teacher_account}\n长按保存二维码"
        }
        content.findViewById<TextView>(R.id.codeTv).apply {
            addOnClickListener {
                UiHelper.copyToClipboard(content.context, supplier.teacher_account)
                toast("导师微信号复制成功")
                post(1000L) {
                    content.context.toWeixin()
                }
            }
        }
    }

    /**
     * Returns false only when the storage permission check fails. Otherwise it queues the download
     * and save, then returns true at once, before the save has finished. Save errors are only
     * printed.
     */
    private fun toSaveCode(codeUrl: String): Boolean {
        if (!UiHelper.checkStoragePermission(context)) {
            return false
        }

        val handler = FentuApplication.getInstance().subHandler
        handler!!.post {
            // The dialog may be closed before this runs; the application context then stands in.
            getBmpWithUrl(context ?: FentuApplication.getContext(), codeUrl) { bitmap ->
                try {
                    val file = BitmapSaver.saveBitmap(context, bitmap, true)
                    if (!TextUtils.isEmpty(file)) {
                        // If the dialog is gone by now, the success toast still shows, but the
                        // media-scan broadcast is skipped.
                        val ctx: Context = context ?: run {
                            ToastHelper.show("二维码保存成功")
                            return@getBmpWithUrl
                        }
                        // Let the media scanner index the saved image
                        val uri = Uri.parse("file://" + file!!)
                        ctx.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                        ToastHelper.show("二维码保存成功")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        content = inflater.inflate(R.layout.dialog_teacher, container, false)
        content.findViewById<ImageView>(R.id.iv_close).addOnClickListener {
            dismiss()
        }
        request(FentuApplication.retrofit.getTeacher()) {
            // The non-null assertion throws if the response carries no d.
            onSupplierRes(it.d!!)
        }
        return content
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, where the dialog and its window exist; the transparent background
        // leaves only the layout's own drawing visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
