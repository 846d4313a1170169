/*
 * Shows the user's available wallet balance and pages a two-column grid of products from the "tlj"
 * category. getProducts loads page 1 on open and the next page whenever the LoadMoreRecycleView
 * asks for more, with pageIndex as the state shared between those calls. The balance is refetched
 * on every resume. Leaving may first show a StopDialog built from that balance and the loaded
 * products.
 */
package com.seltanor.guadou.activity.active

import android.os.Bundle
import android.text.Html
import androidx.recyclerview.widget.GridLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.MyInviteActivity
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.ProductAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.StopDialog
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.browser.ComWebViewActivity
import kotlinx.android.synthetic.main.activity_taolj_active.*

class TaoLJActiveActivity : BaseActivity() {
    override fun setStatusBarColor() {
        StatusUtil.setTranslucentForImageView(this, 0, null)
    }

    var productAdapter = ProductAdapter("礼金专区").apply { uiType = "grid_two_tlj" }

    // isFirst=true resets to page 1 and replaces the adapter's list; false advances pageIndex and
    // appends the result.
    private fun getProducts(isFirst: Boolean = true) {
        if (isFirst) {
            pageIndex = 1
        } else {
            pageIndex++
        }
        request(FentuApplication.retrofit.getProductList(catId = "tlj", page = pageIndex),
                {
                    if (isFirst) {
                        productAdapter.refresh(it.d!!)
                    } else {
                        productAdapter.addList(it.d!!)
                    }
                    // Once the adapter holds at least the server's total, an empty Product is
                    // appended instead of enabling more loading; e.g. total 20 served 10 at a time
                    // sets needMore after page 1 and appends the empty item after page 2.
                    if (productAdapter.itemCount >= it.e!!.total) {
                        productAdapter.addProduct(Product())
                    } else {
                        rv_products.needMore = true
                    }
                })
    }

    override fun onBackPressed() {
        // With more than three loaded products, leaving goes through the dialog, which finishes
        // the activity only through onGoAway.
        if (productAdapter.productList.size > 3) {
            val dialog = StopDialog(StopDialog.TYPE_LJ,
                Html.fromHtml("您还有<big>" + tv_lj.text + "</big>元补贴未使用"),
                productAdapter.productList as ArrayList<Product>
            )
            dialog.onGoAway = {
                finish()
            }
            dialog.show(supportFragmentManager, "stopDialog")
        } else {
            finish()
        }
    }

    private var pageIndex = 1

    private fun getAccount() {
        request(FentuApplication.retrofit.getCommissionSummary(), {
            tv_lj.text = it.d!!.tlj_wallet.available
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taolj_active)

        iv_back.addOnClickListener {
            onBackPressed()
        }

        tv_rule.addOnClickListener {
            ComWebViewActivity.startWithTitle(this, "https://rules.example/release/rules/2020tlj/")
        }

        rv_products.adapter = productAdapter
        val manager = GridLayoutManager(this, 2)

        // Items of view type 1 take one of the two columns, so two sit side by side; every other
        // type spans the full row.
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (productAdapter.getItemViewType(position) == 1) {//获取当前类型，每行占分割多少
                    1
                } else {
                    2
                }
            }
        })

        rv_products.layoutManager = manager

        rv_products.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                getProducts(false)
            }
        }

        tv_btn.addOnClickListener {
            if (checkLogin()) {
                MyInviteActivity.startForActive(this, "https://images.example/b250ead3f17d1280598f9f3fca91554b", "")
            }
        }

        getProducts()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed here rather than once in onCreate so tv_lj, which the back dialog also reads,
        // stays current after returning from other screens.
        getAccount()
    }

}
