/*
 * Collects user feedback text, shows a live length counter out of 300 and links to the help
 * screen. Submit sends the text through the feedback request. On success it shows a dialog and
 * closes the activity once the dialog's animation ends.
 */
package com.seltanor.guadou.activity.setting

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.MyHelperActivity
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.SuccessDialog
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.addOnClickListener

class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_help).addOnClickListener {
            startActivity(Intent(this@FeedbackActivity,MyHelperActivity::class.java))
        }

        // The counter updates after every edit using the text's current length.
        findViewById<EditText>(R.id.et_feedback).addTextChangedListener(object: TextWatcherWrapper(){
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_num).text = "${s?.length}/300"
            }
        })

        findViewById<TextView>(R.id.tv_submit).addOnClickListener {
            // The text is read at tap time, so what is sent is the field's content when submit is
            // pressed; the success lambda runs only after the request completes.
            request(FentuApplication.retrofit.feedback(findViewById<EditText>(R.id.et_feedback).text.toString()),{
                val successDialog = SuccessDialog("提交成功")
                // Finishing is deferred to the end of the dialog's animation, so the dialog is
                // seen before the screen closes.
                successDialog.onAnimFinish = { finish() }
                successDialog.show(supportFragmentManager,"success")
            })
        }

    }
}
