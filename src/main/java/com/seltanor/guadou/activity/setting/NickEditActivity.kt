/*
 * Lets the user change their nickname. The edit field is filled in once the user info arrives
 * asynchronously, and the title bar's right-hand text acts as the save button. Saving checks the
 * text, sends it through updateAccount, stores the returned user data as the global userInfo, and
 * closes the screen after a short delay.
 */
package com.seltanor.guadou.activity.setting

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoAsync
import com.seltanor.guadou.global.userInfo
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.putText
import com.seltanor.guadou.util.toast
import com.seldalor.base.view.cleartext.ClearableEditText

class NickEditActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nick_edit)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.addOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_title).text = "昵称"

        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.text = "保存"
        findViewById<TextView>(R.id.tv_right).setTextColor(Color.BLACK)

        getUserInfoAsync {
            findViewById<ClearableEditText>(R.id.et_nick).putText(it.nickname)
        }

        tvRight.addOnClickListener {
            // Blank means empty or whitespace only; nothing is sent and the screen stays open.
            if (findViewById<ClearableEditText>(R.id.et_nick).text.isNullOrBlank()) {
                toast("昵称不能为空")
                return@addOnClickListener
            }
            // Counts UTF-16 chars of the raw text, spaces included, so 12 characters pass and 13
            // are rejected.
            if (findViewById<ClearableEditText>(R.id.et_nick).text.length > 12) {
                toast("请输入12个以内的字符")
                return@addOnClickListener
            }
            FentuApplication.retrofit.updateAccount(findViewById<ClearableEditText>(R.id.et_nick).text.toString()).request {
                toast("昵称修改成功")
                // The global userInfo now refers to the response object, so isLogin is set on that
                // new object after the assignment.
                userInfo = it.d!!
                userInfo.isLogin = true
                // finish is deferred by 500 ms through post rather than called at once.
                post(500) {
                    finish()
                }
            }
        }

    }
}
