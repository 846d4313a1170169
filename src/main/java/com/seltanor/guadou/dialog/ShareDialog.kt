/*
 * Shows a bottom-anchored share picker with a title and three actions. Each share action runs its
 * callback and then dismisses, while cancel only dismisses. The callbacks default to no-ops, so
 * the host assigns onWechat and onTimeLine before showing.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener

class ShareDialog(
    val title: String = "分享方式"
) : DialogFragment() {

    var onWechat: () -> Unit = {}
    var onTimeLine: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_share, container, false)
            .run {
                findViewById<TextView>(R.id.tv_dialog_title).text = this@ShareDialog.title
                findViewById<TextView>(R.id.tv_cancel).addOnClickListener {
                    dismiss()
                }
                findViewById<TextView>(R.id.tv_share_wechat).addOnClickListener {
                    // The callback runs before dismiss, while the fragment is still attached.
                    this@ShareDialog.onWechat()
                    dismiss()
                }
                findViewById<TextView>(R.id.tv_share_timeline).addOnClickListener {
                    this@ShareDialog.onTimeLine()
                    dismiss()
                }
                this
            }
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full screen width and content height, placed at the bottom and animated with the
            // from_bottom style.
            attributes.width =
                WindowManager.LayoutParams.MATCH_PARENT
            attributes.height =
                WindowManager.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(com.seltanor.fentu.R.style.from_bottom)
        }
        // Back presses and outside touches are ignored, leaving cancel or a share action as the
        // only ways to close.
        isCancelable = false
    }
}
