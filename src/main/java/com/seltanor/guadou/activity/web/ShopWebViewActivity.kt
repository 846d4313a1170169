/*
 * Shows a shop's web page in an embedded browser under a header built from a ShopDetail.
 * startAction puts the URL and the ShopDetail into the Intent. onCreate reads them back and closes
 * the screen if either is missing; otherwise initView fills the header, loads the page and calls
 * initOverseasShop to set up the dialogs and the bottom bar. Back presses and key events go to the
 * browser first, so its history is walked before the activity closes. The activity is registered
 * on EventBus from onCreate until onDestroy, and any EventMessage makes the browser handle a login
 * success.
 */
package com.seltanor.guadou.activity.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.product.ProductCouponDialog
import com.seltanor.guadou.dialog.ShopCustomerDialog
import com.seltanor.guadou.dialog.ShopInfoDialog
import com.seltanor.guadou.dialog.ShopTipDialog
import com.seltanor.guadou.entity.ShopDetail
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSave
import com.seltanor.guadou.util.toast
import com.seldalor.activity.EventMessage
import com.seldalor.browser.webcore.BrowserContainer
import com.seldalor.browser.webcore.BrowserCore

import de.greenrobot.event.EventBus

class ShopWebViewActivity : BaseActivity() {

    /**
     * Set in onCreate from the Intent; initView and the methods after it use it with !!, relying
     * on onCreate's null check.
     */
    var url: String? = null

    /**
     * Same lifetime as url; only non-null values reach initView.
     */
    var shopInfo: ShopDetail? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_shop)
        // Registers only once; onDestroy unregisters under the same isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        findViewById<ImageView>(R.id.iv_close).addOnClickListener { finish() }

        url = intent.getStringExtra(URL)
        // The cast is to a nullable type, so a missing extra gives null and is caught by the check
        // below.
        shopInfo = intent.getSerializableExtra(SHOP_INFO) as ShopDetail?
        if (url == null || shopInfo == null) {
            // Either extra missing shows an error toast and finishes, so initView never runs with
            // null data.
            toast("抱歉，服务开小差了")
            finish()
        } else {
            initView()
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).addOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tv_title_store).text = shopInfo!!.platform_title
        findViewById<TextView>(R.id.tv_title_store_sub).text = shopInfo!!.platform_subtitle
        // An empty country icon hides the flag view instead of loading an empty path.
        if (shopInfo!!.country_icon.isEmpty()) {
            findViewById<ImageView>(R.id.iv_product_country).setGone()
        } else {
            findViewById<ImageView>(R.id.iv_product_country).loadImage(shopInfo!!.country_icon)
        }

        BrowserCore.setupForUrl(this, url)

        LogUtils.logi("url = $url")
        // Lets the browser core consume back key events, which onKeyDown passes to it.
        findViewById<BrowserContainer>(R.id.browserContainer).browserCore.setHandleBackKeyEvent(true)
        findViewById<BrowserContainer>(R.id.browserContainer).loadUrl(url!!)

        initOverseasShop()
    }

    private fun initOverseasShop() {
        if (shopInfo!!.plan_is_overseas) {
            // The key is per platform title, e.g. "X" gives "X_tip"; once "showed" is saved, later
            // visits get ShopInfoDialog instead of ShopTipDialog.
            val key = shopInfo!!.platform_title + "_tip"
            if (spGetString(key).isEmpty()) {
                //首次展示海外购说明
                val dialog = ShopTipDialog(shopInfo!!)
                dialog.show(supportFragmentManager, "shopTip")
                spSave(key, "showed")
            } else {
                //普通海外购弹窗提示
                ShopInfoDialog(shopInfo!!).show(supportFragmentManager, "shopInfo")
            }

            findViewById<TextView>(R.id.tv_shop_info).addOnClickListener {
                //普通海外购弹窗提示
                ShopInfoDialog(shopInfo!!).show(supportFragmentManager, "shopInfo")
            }
            findViewById<TextView>(R.id.tv_shop_coupon).addOnClickListener {
                //优惠券弹窗
                ProductCouponDialog(shopInfo!!.platform_plan.platform_coupon).show(supportFragmentManager, "shopCoupon")
            }
            findViewById<TextView>(R.id.tv_shop_custom).addOnClickListener {
                //专属人工客服弹窗
                ShopCustomerDialog(shopInfo!!).show(supportFragmentManager, "shopCustomer")
            }
            // Scrolling up (scrollY 300 to 250) shows the bottom bar, while scrolling down or not
            // moving vertically hides it.
            findViewById<BrowserContainer>(R.id.browserContainer)
                    .setBrowerCoreScrollListener { scrollX, scrollY, oldScrollX, oldScrollY ->
                        if (scrollY < oldScrollY) {
                            findViewById<ConstraintLayout>(R.id.cl_bottom).setVisible()
                        } else {
                            findViewById<ConstraintLayout>(R.id.cl_bottom).setGone()
                        }
                    }
        } else {
            // Shops without an overseas plan never show the bottom bar.
            findViewById<ConstraintLayout>(R.id.cl_bottom).setGone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        findViewById<BrowserContainer>(R.id.browserContainer).onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The browser core gets the key first, and the default handling runs only when it returns
        // false.
        return findViewById<BrowserContainer>(R.id.browserContainer).browserCore.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    /**
     * super is called only when the browser has no history left.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (findViewById<BrowserContainer>(R.id.browserContainer).canGoBack()) {
            findViewById<BrowserContainer>(R.id.browserContainer).goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * EventBus delivers each posted EventMessage here on the main thread; the message content is
     * ignored.
     */
    fun onEventMainThread(em: EventMessage?) {
        findViewById<BrowserContainer>(R.id.browserContainer).handleLoginSuccess()
    }

    companion object {
        const val URL = "URL"
        const val SHOP_INFO = "SHOP_INFO"
        /**
         * Uses the same URL and SHOP_INFO keys that onCreate reads.
         */
        fun startAction(context: Context, url: String, shopInfo: ShopDetail) {
            val intent = Intent(context, ShopWebViewActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(SHOP_INFO, shopInfo)
            context.startActivity(intent)
        }
    }
}
