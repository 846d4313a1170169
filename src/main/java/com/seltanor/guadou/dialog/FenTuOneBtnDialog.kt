/*
 * Shows a one-button notice whose message is rendered from HTML, with an optional big title and a
 * close icon. The button runs onNext and then dismisses the dialog, while the close icon only
 * dismisses. onStart makes the window background transparent and turns off cancelling, so back
 * presses and outside taps do not close the dialog.
 */
package com.seltanor.guadou.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setVisible

/**
 * 分兔--单按钮弹窗
 *
 */
class FenTuOneBtnDialog(private val content: String, private val btnText: String, private val title: String = "") :
    DialogFragment() {
    var onNext: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fentu_one_btn, container, false).apply {
            // An empty title leaves the big title view as the layout defines it; only a non-empty
            // title is set, after setVisible is called on that view.
            if (title.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_big_title).setVisible()
                findViewById<TextView>(R.id.tv_big_title).text = title
            }
            findViewById<TextView>(R.id.tv_title).text = Html.fromHtml(content)
            findViewById<TextView>(R.id.tv_next).text = btnText

            findViewById<ImageView>(R.id.iv_close_dialog).addOnClickListener {
                dismiss()
            }

            findViewById<TextView>(R.id.tv_next).addOnClickListener {
                // onNext runs before dismiss, which is the reverse of the order in FenTuDialog.
                onNext()
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        isCancelable = false
    }
}
