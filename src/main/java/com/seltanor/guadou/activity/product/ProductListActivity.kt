/*
 * Hosts a product list screen: a caller builds the launch intent with startIntent, and onCreate
 * reads the ProductsInfo back, shows its page title and places a ChannelFragment for it into the
 * content frame.
 */
package com.seltanor.guadou.activity.product

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.seltanor.fentu.R
import com.seltanor.guadou.ChannelFragment
import com.seltanor.guadou.ProductsInfo
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.util.addOnClickListener
import kotlinx.android.synthetic.main.activity_product_list.*

class ProductListActivity : BaseActivity() {

    companion object {
        const val PRODUCT_INFO = "product_info"
        fun startIntent(context: Context, productsInfo: ProductsInfo) = Intent(context, ProductListActivity::class.java).apply {
            putExtra(PRODUCT_INFO, productsInfo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra there is nothing to show, and the return keeps the layout and the cast
        // below from running.
        if (!intent.hasExtra(PRODUCT_INFO)) {
            finish()
            return
        }

        setContentView(R.layout.activity_product_list)

        // The cast assumes the extra is a ProductsInfo, as startIntent puts it.
        val productInfo = intent.getSerializableExtra(PRODUCT_INFO) as ProductsInfo
        iv_back.addOnClickListener{finish()}
        tv_title.text = productInfo.page_title

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl_content, ChannelFragment("", productInfo))
        transaction.commit()
    }
}
