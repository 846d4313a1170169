/*
 * Shows a product detail page for a product passed in the launching Intent, either as a whole
 * serialized Product or as a product id. requestProduct drives the flow. It fills the page at once
 * from an Intent product behind a spinner overlay, or shows a skeleton placeholder when only an id
 * is given. It then always fetches fresh detail, stores it in the product field and reruns
 * initProductDetail before initCouponInfo loads platform tags and coupons. The product field is
 * shared with the share and buy click handlers, and at most one coupon countdown runs at a time.
 * EventBus registration in onCreate pairs with unregistering and timer cancellation in onDestroy.
 */
package com.seltanor.guadou.activity.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.store.StoreActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.ProductImgBanner
import com.seltanor.guadou.view.ProgressDrawable
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.seltanor.guadou.view.skeleton.SkeletonView
import com.google.android.material.appbar.AppBarLayout
import com.seldalor.active.FixedContentBehavior
import com.seldalor.activity.EventMessage
import com.seldalor.activity.UiHelper
import com.seldalor.browser.webcore.BrowserCore
import com.nex3z.flowlayout.FlowLayout

import de.greenrobot.event.EventBus

import java.util.Date

/**
 * Activity for the product detail page; it also acts as an EventBus subscriber through
 * onEventMainThread, so any EventMessage makes it reload the product.
 */
class HaimiProductDetailActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys: PRODUCT_ID and PRODUCT decide how requestProduct loads data, and FROM
         * is stored next to either one.
         */
        const val PRODUCT_ID = "product_id"
        const val PRODUCT = "product"
        const val FROM = "from"

        fun startAction(context: Context, productId: String, from: String = "") {
            context.startActivity(startIntent(context, productId, from))
        }

        /**
         * Builds the launch Intent for an id. FLAG_ACTIVITY_NEW_TASK lets callers holding a
         * non-Activity Context start the screen.
         */
        fun startIntent(context: Context, productId: String, from: String = ""): Intent {
            return Intent(context, HaimiProductDetailActivity::class.java).apply {
                putExtra(PRODUCT_ID, productId)
                putExtra(FROM, from)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * Passes the whole Product as a Serializable extra, which requestProduct casts back, so
         * the page can render before the server replies.
         */
        fun startAction(context: Context, product: Product, from: String = "") {
            val intent = Intent(context, HaimiProductDetailActivity::class.java)
            intent.putExtra(PRODUCT, product)
            intent.putExtra(FROM, from)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Null until set from the Intent or a response; each successful detail response replaces it.
     */
    private var product: Product? = null

    /**
     * Set only when the screen is opened by id; hidden once the detail response arrives.
     */
    private var skeletonView: SkeletonScreen? = null

    /**
     * Holds the running coupon countdown so it can be cancelled on a restart or on destroy.
     */
    private var timer: CountDownTimer? = null

    /**
     * Spinner animation shown in the loading overlay when a Product was passed in the Intent.
     */
    private var progressDrawable = ProgressDrawable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded so a second register call for the same subscriber is never made.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_haimi_product)

        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_share).setBackgroundResource(R.drawable.bg_small_haimi_yellow_btn)

        findViewById<TextView>(R.id.tv_share).addOnClickListener {
            share(this, product!!)
        }
        findViewById<TextView>(R.id.tv_buy).addOnClickListener {
            buy()
        }
        // Runs after every click listener is attached, because the first render can happen
        // synchronously inside this call.
        requestProduct()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks, which would otherwise keep writing into this Activity's views after
        // it is gone.
        timer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Fills the country icon, platform tags and coupon section from a second request keyed by
     * product and platform id.
     */
    private fun initCouponInfo(product: Product) {
        request(FentuApplication.retrofit.queryProductCoupon(product.product_id, product.platform_id), { resp ->
            val countryIcon = resp.d!!.platform_info.country_icon
            if (countryIcon == null || countryIcon.isEmpty()) {
                findViewById<ImageView>(R.id.iv_product_country).setGone()
            } else {
                findViewById<ImageView>(R.id.iv_product_country).setVisible()
                findViewById<ImageView>(R.id.iv_product_country).loadImage(resp.d!!.platform_info.country_icon)
            }
            // Cleared first because a later reload calls this again, and the old tags would
            // otherwise stay alongside the new ones.
            findViewById<FlowLayout>(R.id.fl_product_tags).removeAllViews()
            val tags = resp.d!!.platform_info.platform_tags
            findViewById<FlowLayout>(R.id.fl_product_tags).setVisible(tags.isNotEmpty())
            for (tag in tags) {
                // Inflated without attaching so that addView below adds each tag exactly once.
                val cur = findViewById<FlowLayout>(R.id.fl_product_tags).inflate(R.layout.view_product_tag, false) as TextView
                cur.text = tag.name
                findViewById<FlowLayout>(R.id.fl_product_tags).addView(cur)
            }
            val productCouponData = resp.d!!.product_coupon_data
            findViewById<Group>(R.id.group_coupon).setVisible(productCouponData.isNotEmpty())
            // Only the first coupon is shown inline and drives the countdown. The "more" button
            // opens a dialog with the full list.
            if (productCouponData.size > 0) {
                findViewById<Group>(R.id.group_time).setVisible()
                findViewById<View>(R.id.layout_time).setVisible()
                initTimer(findViewById<View>(R.id.layout_time), productCouponData[0].coupon_end_time)
                findViewById<TextView>(R.id.tv_coupon).text = productCouponData[0].coupon_title
                findViewById<TextView>(R.id.tv_coupon_more).addOnClickListener {
                    ProductCouponDialog(productCouponData).show(supportFragmentManager, "coupon")
                }
            }
        })
    }

    /**
     * Runs once for an Intent product and again after each server response, so every view write
     * here must tolerate a repeat. A null product closes the screen.
     */
    private fun initProductDetail() {
        if (product == null) {
            productErr()
            return
        }
        product?.run {
            findViewById<TextView>(R.id.tv_title_store).text = platform_title
            findViewById<TextView>(R.id.tv_title_store_sub).text = platform_subtitle
            findViewById<TextView>(R.id.tv_store_name).text = platform_title
            findViewById<TextView>(R.id.tv_store_sub).text = platform_subtitle
            findViewById<ImageView>(R.id.iv_store).loadImage(shop_icon)

            findViewById<ProductImgBanner>(R.id.banner_image).setupImages(getImages())

            findViewById<TextView>(R.id.tv_product_title).text = getHaimiProductTitle()
            // The recommend banner and its background appear only for a non-empty reason.
            // LinkMovementMethod makes links in the recommend() text tappable.
            if (recommend_reason.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_recommend).setGone()
            } else {
                findViewById<View>(R.id.view_background).setVisible()
                findViewById<TextView>(R.id.tv_recommend).setVisible()
                findViewById<TextView>(R.id.tv_recommend).movementMethod = LinkMovementMethod.getInstance()
                findViewById<TextView>(R.id.tv_recommend).text = recommend()
            }
            // Favourite state is asked for only when logged in; otherwise tv_mark keeps its layout
            // default.
            if (getUserInfoSync().isLogin) {
                request(FentuApplication.retrofit.checkHaimiMark(product_id), { resp ->
                    findViewById<TextView>(R.id.tv_mark).isSelected = resp.d!!.favorited

                    // The label follows the selected state: "已收藏" when favourited, "收藏" otherwise.
                    findViewById<TextView>(R.id.tv_mark).text = if (findViewById<TextView>(R.id.tv_mark).isSelected) "已收藏" else "收藏"
                })
            }
            // checkLogin gates the toggle; the server answers with the new favourited state and a
            // message that is toasted.
            findViewById<TextView>(R.id.tv_mark).addOnClickListener {
                if (checkLogin(this@HaimiProductDetailActivity)) {
                    request(FentuApplication.retrofit.setHaimiMark(product_id), { resp ->
                        toast(resp.m)
                        findViewById<TextView>(R.id.tv_mark).isSelected = resp.d!!.favorited

                        findViewById<TextView>(R.id.tv_mark).text = if (findViewById<TextView>(R.id.tv_mark).isSelected) "已收藏" else "收藏"
                    })
                }
            }

            findViewById<ImageView>(R.id.iv_store).loadImage(platform_icon, R.drawable.ic_shop_default)
            findViewById<TextView>(R.id.tv_store_name).text = platform_title
            findViewById<ConstraintLayout>(R.id.ll_store_info).addOnClickListener {
                val intent = Intent(this@HaimiProductDetailActivity, StoreActivity::class.java)
                intent.putExtra("platformId", platform_id)
                startActivity(intent)
            }

            // A blank description hides the web view and pins the app bar with
            // FixedContentBehavior. Otherwise the description is loaded as a URL under the
            // standard scrolling behaviour.
            if (product_description.isNullOrBlank()) {
                findViewById<BrowserCore>(R.id.web_detail).setGone()
                (findViewById<AppBarLayout>(R.id.detail_content).layoutParams as CoordinatorLayout.LayoutParams).behavior =
                        FixedContentBehavior()
            } else {
                findViewById<BrowserCore>(R.id.web_detail).setVisible()
                (findViewById<AppBarLayout>(R.id.detail_content).layoutParams as CoordinatorLayout.LayoutParams).behavior =
                        AppBarLayout.Behavior()
                findViewById<BrowserCore>(R.id.web_detail).loadUrl(product_description)
                // Returning true cancels link navigations started inside the page, so the web view
                // stays on the description.
                findViewById<BrowserCore>(R.id.web_detail).webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        return true
                    }
                }
                // On each offset change a drag callback allowing drags is reinstalled on the app
                // bar's behaviour. A new listener is added on every rerun with a description.
                findViewById<AppBarLayout>(R.id.detail_content).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                    override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
                        val behavior = (findViewById<AppBarLayout>(R.id.detail_content).layoutParams as CoordinatorLayout.LayoutParams).behavior
                        if (behavior is AppBarLayout.Behavior) {
                            behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                                override fun canDrag(appBar: AppBarLayout): Boolean {
                                    return true
                                }
                            })
                        }
                    }
                })
            }
        }
    }

    /**
     * Puts an empty string on the clipboard before passing the current product, if any, to the
     * shared buy helper.
     */
    private fun buy() {
        UiHelper.copyToClipboard(this@HaimiProductDetailActivity, "")
        product?.let { buy(this@HaimiProductDetailActivity, it) }
    }

    /**
     * Counts down to couponEndTime. An end time already past sets the ended label and hides the
     * whole time layout instead.
     */
    private fun initTimer(parentView: View, couponEndTime: String) {
        val nextTime = DateUtils.ymdhmsToLong(couponEndTime)
        if (nextTime < Date().time) {
            parentView.findViewById<TextView>(R.id.tv_time_lab).text = "优惠已结束"
            parentView.setGone()
            return
        }
        val timerTime = nextTime - Date().time

        // Any earlier countdown is cancelled so two timers never write the same views.
        timer?.cancel()

        timer = object : CountDownTimer(timerTime, 1000) {
            override fun onTick(mss: Long) {
                val second = mss / 1000
                val mtcount = 60L
                val minute = second / mtcount
                val hour = minute / mtcount
                val day = hour / 24
                // For example, mss 200,000,000 gives second 200000, minute 3333, hour 55 and day
                // 2, so "2" days show and minutes hide. With mss 5,400,000, day is 0, so hour
                // shows "1" and minute shows 5400 % 3600 / 60 = "30". Days equal to 1 fall to this
                // else branch, and total hours, such as 30, are shown.
                if (day > 1) {
                    parentView.findViewById<Group>(R.id.group_day).setVisible()
                    parentView.findViewById<TextView>(R.id.tv_timer_day).text = day.toInt().toString()
                    parentView.findViewById<Group>(R.id.group_minute).setGone()
                } else {
                    parentView.findViewById<Group>(R.id.group_day).setGone()
                    parentView.findViewById<TextView>(R.id.tv_timer_hour).text = hour.toInt().toString()
                    parentView.findViewById<TextView>(R.id.tv_timer_minute).text = (second % 3600 / mtcount).toInt().toString()
                    parentView.findViewById<Group>(R.id.group_minute).setVisible()
                }
            }

            // The label and hide mirror the already-expired case in initTimer.
            override fun onFinish() {
                parentView.findViewById<TextView>(R.id.tv_time_lab).text = "优惠已结束"
                parentView.setGone()
            }
        }
        timer?.run {
            start()
        }
    }

    /**
     * Used when no product can be shown: toasts the sold-out message and closes the screen.
     */
    private fun productErr() {
        toast("商品太火爆~~已经抢完了~~")
        finish()
    }

    /**
     * Also rerun on every EventMessage, which rebuilds the placeholder and fetches again.
     */
    private fun requestProduct() {
        if (intent.hasExtra(PRODUCT)) {
            product = intent.getSerializableExtra(PRODUCT) as Product
            findViewById<FrameLayout>(R.id.fl_loading).setVisible()
            findViewById<ImageView>(R.id.iv_progress).background = progressDrawable
            progressDrawable.start()
            initProductDetail()
        } else {
            val view: SkeletonView = Skeleton.build(findViewById<ConstraintLayout>(R.id.content))
            view.skeletonLayoutId = R.layout.view_skeleton_product_detail
            skeletonView = view
            skeletonView?.show()
        }

        // PRODUCT_ID wins when both extras exist. With neither, the screen closes before any
        // request is made.
        val productDetail = when {
            intent.hasExtra(PRODUCT_ID) -> {
                FentuApplication.retrofit.getProductDetailById(intent.getStringExtra(PRODUCT_ID))
            }
            intent.hasExtra(PRODUCT) -> {
                FentuApplication.retrofit.getProductDetailById(product!!.product_id)
            }
            else -> {
                productErr()
                return
            }
        }
        request(productDetail, { resp ->
            skeletonView?.hide()
            // A non-null product means the spinner overlay was used instead of the skeleton, so it
            // is stopped and hidden.
            if (product != null) {
                progressDrawable.stop()
                findViewById<FrameLayout>(R.id.fl_loading).setGone()
            }
            product = resp.d!!
            initProductDetail()
            initCouponInfo(product!!)
        }, error = {
            post(500) {
                if (product != null) {
                    progressDrawable.stop()
                    findViewById<ImageView>(R.id.iv_progress).setGone()
                    findViewById<TextView>(R.id.tv_loading_status).setVisible()
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * The greenrobot onEventMainThread name makes delivery happen on the main thread; the event
     * content is ignored and the whole product reloads.
     */
    fun onEventMainThread(event: EventMessage?) {
        requestProduct()
    }
}
