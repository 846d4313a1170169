/*
 * Builds a non-cancelable consent dialog whose text shows two agreement titles in blue, each
 * clickable to open a web page through ComWebViewActivity. The agree button only invokes the agree
 * callback, while the close icon finishes the hosting activity. onStart clears the window
 * background.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener
import com.seldalor.browser.ComWebViewActivity

class ProtocolDialog : DialogFragment() {
    /**
     * Offsets count characters before each title. With a two-character app name, the first span
     * covers 30 to 36, from the opening 《 through 》 of the service agreement title, and the second
     * covers 41 to 47, the privacy policy title with its marks.
     */
    private fun getContent(): SpannableString {
        val appName = resources.getString(com.seltanor.fentu.R.string.app_name)
        val len = appName.length

        val st =
            "感谢您对${appName}一直以来的信任！\n我们依照新的监管要求条例更新了《${appName}用户服务协议》、《隐私政策》，为采取相应安全保护措施，尽力保护您的个人信息安全可控，特向你说明如下：\n1、您在使用${appName}各项产品或服务时，将会提供与具体功能相关的个人信息(可能涉及帐号、位置、交易等信息)。\n2、未经您的再次同意，我们不会将上述信息用于您未授权的其他用途或目的。\n3、未经监护人同意，我们不会收集使用14周岁以下(含14周岁)未成年人个人信息，且不会利用其信息推送新闻、时政信息、广告等定向推送活动。"
        val sp = SpannableString(st)
        // Offsets of the two agreement titles, which depend on the app name length
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#0099ff")),
            len + 28,
            len * 2 + 36,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#0099ff")),
            len * 2 + 37,
            len * 2 + 43,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Same range as the first colour span. Overriding updateDrawState without calling super
        // skips the default link colouring, so only the underline is turned off and the blue
        // colour stays.
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebViewActivity.startWithTitle(
                    context!!,
                    "https://portal.example/release/agreement/"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, len + 28, len * 2 + 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ComWebViewActivity.startWithTitle(
                    context!!,
                    "http://portal.example/release/userprivate/"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, len * 2 + 37, len * 2 + 43, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return sp
    }

    /**
     * Defaults to a no-op and the dialog never dismisses itself, so the host must assign this
     * before showing, or agreeing does nothing.
     */
    var agree: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_protocol, container, false).run {
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
            findViewById<TextView>(R.id.tv_content).movementMethod =
                LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_content).text = getContent()
            findViewById<TextView>(R.id.tv_agree).addOnClickListener {
                agree()
            }
            // Back presses and outside touches cannot close it, so the user must agree or leave
            // through the close icon.
            isCancelable = false
            findViewById<ImageView>(R.id.btClose).addOnClickListener {
                // Closing declines by ending the whole hosting activity; throws if the fragment is
                // detached.
                this@ProtocolDialog.activity!!.finish()

            }
            this
        }
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
