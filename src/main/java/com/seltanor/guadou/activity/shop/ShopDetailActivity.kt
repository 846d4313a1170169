/*
 * Shows a shop or platform detail screen, started with either a shop id or a serialized
 * ProductShop in the Intent. onCreate sets up the header, search box and EventBus registration,
 * then calls getData, which picks a path. An id goes to queryShopInfo, which fetches the platform
 * details, sets up the buttons and sharing, and then either shows the empty state or adds a
 * ChannelFragment. A ProductShop fills the header directly and adds the fragment keyed by shop id.
 * shopId is shared state written by getData and read later by toPdd, and the fragment is added at
 * most once per instance.
 */
package com.seltanor.guadou.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.seltanor.fentu.R
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.ChannelFragment
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.ProductsInfo
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.activity.product.checkTaobaoAuth
import com.seltanor.guadou.activity.search.SearchActivity
import com.seltanor.guadou.activity.web.ShopWebViewActivity
import com.seltanor.guadou.activity.web.TaobaoShopWebViewActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.ShareDialog
import com.seltanor.guadou.entity.ShopDetail
import com.seltanor.guadou.global.getUserInfoAsync
import com.seltanor.guadou.product.control.PddProductControl
import com.seltanor.guadou.util.addLoggedInOnClickListener
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.hideKeyboard
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.EventMessage
import com.seldalor.activity.UiHelper
import com.seldalor.base.view.cleartext.ClearableEditText

import de.greenrobot.event.EventBus

class ShopDetailActivity : BaseActivity() {
    /**
     * Stays null until the first queryShopProduct call. Its null check is what stops repeated
     * getData runs from stacking fragments in fl_content.
     */
    var productFragment:ChannelFragment? = null
    /**
     * Set by getData before anything reads it. toPdd's auth callback reuses it to reload the shop.
     */
    lateinit var shopId:String
    companion object{
        const val PRODUCT_SHOP = "PRODUCT_SHOP"
        const val SHOP_ID = "SHOP_ID"
        /**
         * Goes through the SHOP_ID extra, so the activity takes the queryShopInfo path and treats
         * the id as a platform id.
         */
        fun startPlatformDetail(context: Context,id:String){
            context.startActivity(startShopDetailIntent(context, id))
        }
        /**
         * Puts no SHOP_ID extra, so getData falls through to its ProductShop branch.
         */
        fun startShopDetail(context: Context, shop: ProductShop){
            context.startActivity(Intent(context,ShopDetailActivity::class.java).putExtra(PRODUCT_SHOP,shop))
        }
        fun startShopDetailIntent(context: Context, id:String):Intent {
            return Intent(context,ShopDetailActivity::class.java).putExtra(SHOP_ID,id)
        }
    }

    private fun getData(){
        // A missing extra becomes an empty string, and an empty string selects the ProductShop
        // branch below.
        shopId = intent.getStringExtra(ShopDetailActivity.SHOP_ID)?:""
        if (shopId.isNotEmpty()){
            queryShopInfo(shopId)
        }else{
            // This branch needs PRODUCT_SHOP to be present whenever SHOP_ID is absent or empty.
            val productShop = intent.getSerializableExtra(PRODUCT_SHOP) as ProductShop
            shopId = productShop.shopId
            findViewById<TextView>(R.id.tv_title).text = productShop.shopName
            findViewById<View>(R.id.ll_shop_info).setVisible()
            findViewById<ImageView>(R.id.iv_store).loadImage(productShop.shopIcon)
            findViewById<TextView>(R.id.tv_store_name).text = productShop.shopName
            findViewById<View>(R.id.ll_shop_info).addOnClickListener{
                // The request runs only inside checkTaobaoAuth's callback. It turns the shop id
                // into a commission URL, which is opened together with the shop link.
                checkTaobaoAuth(this) {
                    request(FentuApplication.retrofit.transformShopById(shopId), {
                        TaobaoShopWebViewActivity.startAction(this,productShop.shopLink,it.d!!.commission_url)
                    })
                }
            }
            // isPlatform false stores the id as shop_id, and the empty adName means no ad module.
            queryShopProduct(shopId,"",false,true)
        }
    }

    /**
     * The header fields are filled from the data already loaded, while the empty-state text and
     * image come from a separate second request.
     */
    fun getEmptyInfo(data: ShopDetail){
        findViewById<ConstraintLayout>(R.id.cl_content).setBackgroundColor(Color.WHITE)
        findViewById<Group>(R.id.group_empty).setVisible()
        findViewById<ImageView>(R.id.iv_shop_logo).loadImage(data.platform_icon)
        findViewById<TextView>(R.id.tv_back_info).text = data.platform_subtitle
        request(FentuApplication.retrofit.getShopEmptyInfo(), {
            findViewById<TextView>(R.id.tv_empty_info).text = it.d!!.text
            findViewById<ImageView>(R.id.iv_empty_info).loadImage(it.d!!.image)
        })
    }

    fun queryShopInfo(shopId: String){
        request(FentuApplication.retrofit.queryShopDetail(shopId), {
            val data: ShopDetail = it.d!!
            findViewById<TextView>(R.id.tv_title).text = data.platform_title
            // The bottom button group and the share button are both controlled by
            // platform_has_button.
            findViewById<Group>(R.id.group_bottom_btn).setVisible(data.platform_has_button)
            findViewById<LinearLayout>(R.id.iv_share).setVisible(data.platform_has_button)
            findViewById<LinearLayout>(R.id.iv_share).addOnClickListener{
                toShare(data)
            }
            findViewById<TextView>(R.id.tv_btn).text = "去${data.platform_title}${data.platform_subtitle}"
            // Routing happens when the button is clicked. If either the name or the id matches jd,
            // the Kepler page opens; if either matches pdd, the authorization check runs; anything
            // else opens the web view.
            findViewById<TextView>(R.id.tv_btn).addLoggedInOnClickListener {
                if (data.platform_name == "jd" || data.platform_id == "1001"){
                    UiHelper.openKeplerPage(this,data.jd_sdk_original_url,data.platform_link)
                }else if (data.platform_name == "pdd" || data.platform_id == "1714"){
                    toPdd(data)
                }else{
                    ShopWebViewActivity.startAction(this, data.platform_link, data)
                }
            }

            // Overseas plans need one more request. When it returns, the plan is stored on data
            // and the button's listener is replaced so it opens commission_url. Until then, a
            // click follows the routing above.
            if (data.plan_is_overseas){
                request(FentuApplication.retrofit.queryOverseasShopPlan(shopId), {planInfo->
                    data.platform_plan = planInfo.d!!
                    findViewById<TextView>(R.id.tv_btn).addLoggedInOnClickListener {
                        ShopWebViewActivity.startAction(this, data.platform_plan.commission_url, data)
                    }
                })
            }


            // The empty state is shown only when all three flags are false. Otherwise the search
            // group follows platform_searchable.
            if (!it.d!!.platform_searchable && !it.d!!.platform_has_product && !it.d!!.platform_has_admodule){
                getEmptyInfo(it.d!!)
            }else{
                findViewById<Group>(R.id.group_search).setVisible(it.d!!.platform_searchable)
                // If platform_has_admodule is true and platform_name is "jd", adName becomes
                // "ad_jd"; if it is false, adName is empty. needProductList mirrors
                // platform_has_product.
                queryShopProduct(
                    shopId,
                    if (it.d!!.platform_has_admodule) "ad_" + it.d!!.platform_name else ""
                    ,true,it.d!!.platform_has_product
                )
            }
        }, error = {
            toast("商家信息出错啦~~")
            post(500){
                finish()
            }
        })
    }

    /**
     * Does nothing once a fragment exists. page_title is read from tv_title at call time, and both
     * callers set the title before calling. isPlatform decides whether the id goes into
     * platform_id or shop_id.
     */
    fun queryShopProduct(shopId:String, adName:String,isPlatform:Boolean = true, needProductList:Boolean = true){
        if (productFragment == null){
            val productsInfo = ProductsInfo()
            if (isPlatform) {
                productsInfo.platform_id = shopId
            }else{
                productsInfo.shop_id = shopId
            }
            productsInfo.page_title = findViewById<TextView>(R.id.tv_title).text.toString()
            productsInfo.needProduct = needProductList
            productFragment = ChannelFragment(adName,productsInfo)
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.fl_content,productFragment!!)
            ft.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checking first avoids a second registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_shop_detail)
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.iv_right).setVisible()
        findViewById<LinearLayout>(R.id.iv_right).addOnClickListener {
            // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
            // activities above it are cleared.
            startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        findViewById<ClearableEditText>(R.id.et_search).setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed. Any other action returns false and keeps
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    return true
                }
                return false
            }
        })
        findViewById<TextView>(R.id.tv_search).addOnClickListener {
            search()
        }
        getData()
    }

    private fun search(){
        findViewById<ClearableEditText>(R.id.et_search).clearFocus()
        // Blank or whitespace-only input shows a toast instead. Otherwise the query and the
        // current page title are passed to SearchActivity.
        if (!findViewById<ClearableEditText>(R.id.et_search).text.toString().isBlank()){
            findViewById<ClearableEditText>(R.id.et_search).hideKeyboard()
            SearchActivity.startAction(this
                ,findViewById<ClearableEditText>(R.id.et_search).text.toString()
                ,findViewById<TextView>(R.id.tv_title).text.toString()
            )
        }else{
            toast("请输入要搜索的内容")
        }
    }

    fun toPdd(shopInfo: ShopDetail){
        getUserInfoAsync(false) {
            // When the user is authorized, the platform link opens at once. Otherwise the auth
            // dialog's callback reloads the shop through queryShopInfo, which rebinds the views
            // but does not add a second fragment.
            if (it.pdd_authorization){
                ShopWebViewActivity.startAction(this, shopInfo.platform_link, shopInfo)
            }else{
                PddProductControl.showAuthDialog(this){
                    queryShopInfo(shopId)
                }
            }
        }
    }

    fun toShare(shopDetail: ShopDetail) {
        // The link is copied before the dialog opens, so it stays on the clipboard even if the
        // dialog is dismissed.
        UiHelper.copyToClipboard(this, shopDetail.platform_shorten_link)
        toast("分享链接已复制")
        val shareInfo = WXHelper.ShareInfo()
        shareInfo.imageUrl = shopDetail.platform_icon
        shareInfo.title = "粉兔超级补贴&${shopDetail.platform_title}官方进行时"
        shareInfo.description = "来就享亿万补贴，0套路！"
        shareInfo.url = shopDetail.platform_shorten_link
        val dialog = ShareDialog()
        // The timeline and chat handlers send the same ShareInfo and differ only in the last
        // argument passed to sendUrlMessageToWX.
        dialog.onTimeLine = {
            WXHelper.instance!!.sendUrlMessageToWX(this, shareInfo, 1)
        }
        dialog.onWechat = {
            WXHelper.instance!!.sendUrlMessageToWX(this, shareInfo, 0);
        }
        dialog.show(supportFragmentManager, "share")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any EventMessage, null included, reruns getData. On the id path this re-requests the shop
     * and rebinds the click listeners.
     */
    fun onEventMainThread(msg: EventMessage?){
        getData()
    }
}
