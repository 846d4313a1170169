/*
 * Entry screen for a friend-helping offer on one product, passed as a serialized extra by start.
 * It shows the product with the maximum helping return, the final price and the share amount from
 * product.helping_activity. The share button goes to ProductShareActivity. The help button opens
 * the activity page in a titled web view, going through a Taobao auth check first for Taobao
 * products.
 */
package com.seltanor.guadou.activity.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seldalor.browser.ComWebViewActivity
import kotlinx.android.synthetic.main.activity_helping_entry.*

class HelpingEntryActivity : BaseActivity() {
    companion object {
        fun start(context: Context, product: Product) {
            context.startActivity(Intent(context, HelpingEntryActivity::class.java).putExtra("product", product))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_helping_entry)
        // Requires start() to have passed a non-null Product; the non-null cast throws otherwise.
        val product = intent.getSerializableExtra("product") as Product
        val info = product.helping_activity
        tv_title.text = "好友助力"
        iv_back.addOnClickListener { finish() }
        iv_product.loadImage(product.product_main_picture)
        tv_product_title.text = product.product_title
        tv_help_max.text = "助力最高返¥${product.getHelpingMax()}"
        // Html.fromHtml renders the font tag so the final price shows in its own colour inside the
        // sentence.
        tv_help_tip.text = Html.fromHtml("邀请好友助力到手只需 <font color='#FEA92F'>${info.getFinalPrice()}</font> 元")
        btn_share.text = "分享赚¥${info.getShareAmount()}"
        btn_share.addOnClickListener { ProductShareActivity.toShare(this, product) }
        btn_help.addOnClickListener {
            // Taobao products need auth first, as in HelpingActivityClickListener.
            if (product.isTaobao()) {
                // For Taobao the page is opened from checkTaobaoAuth's callback rather than
                // directly.
                checkTaobaoAuth(this) { ComWebViewActivity.startWithTitle(this, info.activity_page) }
            } else {
                ComWebViewActivity.startWithTitle(this, info.activity_page)
            }
        }
    }
}
