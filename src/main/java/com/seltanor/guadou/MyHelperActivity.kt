/*
 * Help screen that fetches customer-service details and shows the account text and a QR code
 * image. The copy button is wired only after that data arrives; it copies the account, confirms
 * with a toast and then opens WeChat through toWeixin.
 */
package com.seltanor.guadou

import android.os.Bundle
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.toast
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.UiHelper
import kotlinx.android.synthetic.main.activity_my_helper.*

class MyHelperActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_helper)
        tv_title.text = "帮助中心"
        iv_back.addOnClickListener { finish() }
        tv_problem.addOnClickListener { PageLinkManager.getInstance().openPageLink(this, "fentu://problem") }
        request(FentuApplication.retrofit.getCustomer()) {
            val customer = it.d!!
            tv_account.text = customer.customer_account
            iv_qrcode.loadImage(customer.customer_qrcode)
            // Captures customer from this response, so the copied text is the fetched account.
            btn_copy.addOnClickListener {
                UiHelper.copyToClipboard(this, customer.customer_account)
                toast("复制成功")
                toWeixin()
            }
        }
    }
}
