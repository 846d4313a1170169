/*
 * A bottom-anchored dialog with a title, a close icon and three action buttons. Each action button
 * runs its matching callback property and then dismisses the dialog. Callers assign onWechat,
 * onTimeLine and onSave before a tap; if they don't, the tap only closes the dialog. onCreate
 * builds and wires the content, and onStart then sets the window's position, size, background and
 * animation.
 */
package com.seltanor.guadou.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener

class ShareDialogWithSave(context: Context, val title: String = "选择分享方式") : Dialog(context) {

    /**
     * Each click handler reads the property when it is tapped, so a callback assigned after show()
     * still takes effect.
     */
    var onWechat: () -> Unit = {}
    var onTimeLine: () -> Unit = {}
    var onSave: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_web_img)
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<ImageView>(R.id.img_dialog_close) addOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share_wechat) addOnClickListener {
            onWechat()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_share_timeline) addOnClickListener {
            onTimeLine()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_share_down) addOnClickListener {
            onSave()
            dismiss()
        }
    }


    /**
     * onStart runs every time the dialog is shown, so this window setup is applied again on each
     * show.
     */
    override fun onStart() {
        super.onStart()
        window!!.setGravity(Gravity.BOTTOM)
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = layoutParams
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.from_bottom)
        // Back presses still cancel the dialog, because setCancelable is left at its default.
        setCanceledOnTouchOutside(false)
    }
}
