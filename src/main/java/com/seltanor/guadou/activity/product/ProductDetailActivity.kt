/*
 * Shows one product's full details: it takes a serialized Product or only an id from the intent,
 * fills in prices, coupons, store, membership hints, a countdown and an embedded description page,
 * and wires up buy, share, favourite and store actions. requestProduct drives loading. It renders
 * a passed product at once or shows a skeleton, then fetches the full record and runs
 * initProductDetail again on the reply. Every rendering step and action reads the shared product
 * field. initProductDetail chooses among several header and bottom-bar layouts from the intent's
 * TLJ extra and the product's activity fields. Buy and share go through awaitForDetail, which
 * fetches the record first if it has no product_link, and EventBus events reload the whole page.
 */
package com.seltanor.guadou.activity.product

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.PlatformFlag
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.home.MemberActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.GuideOrderPop
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.loadImageWithCrossFadeAnim
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.strikeThrough
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.google.android.material.appbar.AppBarLayout
import com.seldalor.active.FixedContentBehavior
import com.seldalor.activity.AdRecyclerAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.BusEvent
import com.seldalor.activity.EventMessage
import com.seldalor.activity.StringUtils
import com.seldalor.activity.UiHelper
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_product_info.*
import kotlinx.android.synthetic.main.view_product_fentoo_tlj.view.*
import kotlinx.android.synthetic.main.view_product_head_tlj.view.*
import java.math.BigDecimal
import java.util.Date

/**
 * Subscribed to EventBus between onCreate and onDestroy; both onEventMainThread handlers reload
 * the product.
 */
class ProductDetailActivity : BaseActivity() {
    /**
     * Replaced by every fetch reply; most methods dereference it with !!, so they may only run
     * once a product is set.
     */
    var product: Product? = null
    private var skeletonView: SkeletonScreen? = null
    var walletAvailable = 0
    var tljAvailable = 0

    private var guidePop: GuideOrderPop? = null

    /**
     * Inflated only in requestProduct's skeleton path when the TLJ extra is present, which
     * toTLJProductIntent sets without a PRODUCT extra; the tlj branch of initProductDetail and
     * updatePayMoney read it.
     */
    lateinit var tljHeadView: View

    /**
     * Holds at most one countdown; initTimer cancels the old one before replacing it, and
     * onDestroy cancels it.
     */
    var timer: CountDownTimer? = null


    /**
     * An empty or null product_link marks the current record as incomplete. A waiting dialog is
     * shown, the full record is fetched and rendered, and only then does action run; otherwise
     * action runs at once. product must already be non-null.
     */
    fun awaitForDetail(action: () -> Unit) {
        product!!.apply {
            if (product_link.isNullOrEmpty()) {
                showWaiting()
                // Same endpoint choice by specialPid as in requestProduct, so both paths load the
                // same kind of record.
                val call = when(specialPid){
                    "DA_TAO_KE" -> FentuApplication.retrofit.getDaTaoKeProduct(product_id)
                    "TB_LIKE"-> FentuApplication.retrofit.getTbLikeProduct(product_id)
                    else -> FentuApplication.retrofit.getProductDetailById(product_id)
                }

                request(call,
                    {
                        // The page is rendered again before action runs, so buy or share sees the
                        // fetched fields and the UI matches them.
                        product = it.d!!
                        initProductDetail()
                        dismissWaiting()
                        action()
                    }, null, AwaitForDetailAction(this@ProductDetailActivity), false
                )
            } else {
                action()
            }
        }
    }

    fun buy() {
        awaitForDetail {
            UiHelper.copyToClipboard(this, "")
            // Passes the product that awaitForDetail just made complete.
            product?.let { buy(this, it) }
        }
    }

    fun createTlj(productId: String) {
        // Creation is wrapped in checkTaobaoAuth, and CreateTljAction carries this activity and
        // the product id.
        checkTaobaoAuth(this, CreateTljAction(this, productId))
    }

    /**
     * Reads an optional amount in cents and sends it with the create request. For example, a
     * checked cb_account with "12.34" typed gives 1234. When the box is unchecked or the text does
     * not parse, the exception is swallowed and null is sent.
     */
    fun createTljToTb(productId: String) {
        var tbCouponAmount: Int? = null
        try {
            val cbTb = findViewById<CheckBox>(R.id.cb_account)
            if (cbTb.isChecked) {
                val etAccount = findViewById<EditText>(R.id.et_account_money)
                val account = etAccount.text.toString().toDouble()
                // Math.round on a Double yields a Long, which is narrowed to Int cents.
                tbCouponAmount = Math.round(account * 100).toInt()
            }
        } catch (e: Exception) {
        }

        request(FentuApplication.retrofit.createTlj(productId, tbCouponAmount),
            {
                // Opens the returned tlj_url, then posts a BusEvent that this activity also
                // receives, so the page reloads.
                AlibcUtil.showUrl(this, it.d!!.tlj_url)
                EventBus.getDefault().post(BusEvent())
            }
        )
    }

    private fun getAccount() {
        // Used only by the tlj branch; CommissionSummaryAction handles the reply.
        request(FentuApplication.retrofit.getCommissionSummary(), CommissionSummaryAction(this))
    }

    /**
     * The adapter, the supporter and the request all use the same "fentu-product-ad" key. The list
     * is made visible only when the reply has at least one ad, and an empty reply leaves its
     * visibility as it was.
     */
    private fun getAd() {
        val adapter = AdRecyclerAdapter(this)
        val supporter = AdSupporter(this, adapter, false, "fentu-product-ad")
        rv_product_ad.layoutManager = LinearLayoutManager(this)
        rv_product_ad.adapter = adapter

        request(FentuApplication.retrofit.getAdData("fentu-product-ad"),
            {
                if (it.d!!.isNotEmpty()) {
                    rv_product_ad.setVisible()
                    supporter.setAds(it.d!!)
                }
            }, null, {}, false
        )
    }

    /**
     * Runs once for a product from the intent and again after every fetch, so listeners are
     * attached again and headers rebuilt on each call. A null product leads to productErr and an
     * early return.
     */
    private fun initProductDetail() {
        product ?: productErr().also { return }

        // from is empty when no FROM extra was given, so the tags below end with "-".
        val from = if (intent.hasExtra(FROM)) intent.getStringExtra(FROM) else ""

        btn_buy.tag = "自购省-" + product!!.product_id + product!!.product_title + "-" + from
        btn_share.tag = "分享赚-" + product!!.product_id + product!!.product_title + "-" + from

        // Only the presence of the TLJ extra matters, not its value.
        val tlj = intent.hasExtra(TLJ)
        //image
        banner_image.setupImages(product!!.getImages())
        setProductTitle(tv_shop_title, tv_product_title)

        // A coupon that is null, empty or "0" counts as none. The coupon and old price then turn
        // INVISIBLE and keep their space, while the price label is removed from layout.
        if (product!!.getProduct_coupon().isNullOrEmpty() || product!!.getProduct_coupon() == "0"){
            tv_coupon.visibility = View.INVISIBLE
            tv_old_price.visibility = View.INVISIBLE
            tv_real_price_lab.setGone()
        }else{
            tv_coupon.setVisible()
            tv_old_price.setVisible()
            tv_real_price_lab.setVisible()
            tv_coupon.text = "券 ¥${product!!.getProduct_coupon()}"
            tv_old_price.text = "¥${product!!.getProduct_original_price()}"
            tv_old_price.strikeThrough(true)
        }

        tv_real_price.text = product!!.getPreferential_price()

        UiHelper.setSalesText(this, tv_volume, product!!.product_volume)


        // LinkMovementMethod makes links in the text built by recommend() respond to taps.
        if (product!!.recommend_reason.isNullOrEmpty()) {
            tv_recommend.setGone()
            view_background.setGone()
        } else {
            view_background.setVisible()
            tv_recommend.setVisible()
            tv_recommend.movementMethod = LinkMovementMethod.getInstance()
            tv_recommend.text = product!!.recommend()
        }

        // Favourite state is only queried for a logged-in user; otherwise tv_mark keeps its layout
        // default.
        if (getUserInfoSync().isLogin){
            request(FentuApplication.retrofit.checkProductMark(product!!.product_id,
                product!!.platform_id),
                {
                    val mark = it.d!!
                    tv_mark.isSelected = mark.favorited
                    tv_mark.text = if (tv_mark.isSelected) "已收藏" else "收藏"
                }, null, {}, false
            )
        }

        // The listener gets the current product and the tlj flag, so a later render attaches one
        // built with the new data.
        tv_mark.addOnClickListener(MarkClickListener(product!!, this, tlj))

        //store info
        if (product!!.shop_name.length > 0) {
            // The store row's click goes to ShopClickListener when shop_has_products is true,
            // otherwise to TaobaoShopClickListener for isTaobao() products. Any other product gets
            // no click, and tv_store_detail turns invisible.
            iv_store.loadImageWithCrossFadeAnim(product!!.shop_icon, R.drawable.ic_shop_default)
            tv_store_name.text = product!!.shop_name

            if (product!!.shop_has_products) {
                ll_store_info.addOnClickListener(ShopClickListener(product!!, this, tlj))
            } else
                if (product!!.isTaobao()) {
                    ll_store_info.addOnClickListener(TaobaoShopClickListener(product!!, this, tlj))
                }else{
                    tv_store_detail.visibility = View.INVISIBLE
                }
        } else if (!product!!.platform_id.isNullOrEmpty()) {
            // No shop name but a platform id means the platform icon and title stand in for the
            // store; with neither, the row is removed.
            iv_store.loadImage(product!!.platform_icon, R.drawable.ic_shop_default)
            tv_store_name.text = product!!.platform_title

            ll_store_info.addOnClickListener(PlatformClickListener(product!!, this, tlj))
        } else {
            ll_store_info.setGone()
        }
        // The hint is hidden on tlj pages, for users without a current_level, and when partner and
        // self commission strings are equal. Otherwise level 0 gets the VIP text, 20 gets the
        // partner text and 40 hides it. Any other level keeps the group visible with the layout's
        // own text.
        if (tlj) {
            group_vip.setGone()
        } else if (getUserInfoSync().current_level == null) {
            group_vip.setGone()
        } else if (product!!.getPartnerCommission() == product!!.getSelfCommission()) {
            group_vip.setGone()
        } else {
            group_vip.setVisible()
            when (getUserInfoSync().current_level.level) {
                0 -> {
                    tv_vip_info.text =
                        "升级VIP会员可赚佣金¥${product!!.getVipCommission()}\n当前佣金¥${product!!.getSelfCommission()}"
                }
                20 -> {
                    tv_vip_info.text =
                        "升级合伙人可赚佣金¥${product!!.getPartnerCommission()}\n当前佣金¥${product!!.getSelfCommission()}"
                }
                40 -> {
                    group_vip.setGone()
                }
            }

            // MemberActivity opens only if checkLogin() returns true.
            tv_up_level.addOnClickListener {
                if (checkLogin()) {
                    startActivity(Intent(this, MemberActivity::class.java))
                }
            }
        }


        // The first match wins: an activity_title containing "0元购", then the TLJ extra, then
        // has_tlj_activity, then an active helping_activity, and otherwise the default bottom bar.
        if (product!!.activity_title.contains("0元购")) {
            cl_bottom.setGone()
            cl_bottom_free_bill.setVisible()
            iv_free_bill.setVisible()
            iv_share.setGone()
            rv_product_ad.setGone()
            tv_free_buy.text = Html.fromHtml(
                "<big>${product!!.getAtivityBeforePrice()}元购买</big></font>（首单返${product!!.getAtivityBeforePrice()}元）"
            )

            tv_real_price_lab.setVisible()
            tv_real_price_lab.text = "到手价"

            tv_recommend.setGone()
            view_background.setGone()
            // The tag is product id followed directly by title, with no separator.
            cl_bottom_free_bill.tag = product!!.product_id + product!!.product_title
            tv_free_buy.addOnClickListener { buy() }
        } else if (tlj) {
            // The header container is cleared before the pre-inflated tljHeadView is added, so a
            // re-render does not stack views or add tljHeadView to a second parent.
            rv_product_ad.setGone()
            cl_bottom.setGone()
            //adjust view
            fl_head_container.removeAllViews()
            fl_head_container.addView(tljHeadView)
            tv_create_tlj.addOnClickListener(TljClickListener(product!!, this, tlj))

            cl_bottom_tlj.setVisible()

            setProductTitle(tljHeadView.tv_shop_title_tlj, tljHeadView.tv_product_title_tlj)

            // The threshold appears both as the header price and as tv_after_lj_price;
            // updatePayMoney later recomputes the latter from the header text.
            tljHeadView.tv_lj_real_price.text =
                StringUtils.formatAmount(product!!.tlj_commission_threshold.toString())
            tljHeadView.tv_lj_old_price.text = "¥${product!!.getProduct_original_price()}"
            tljHeadView.tv_lj_old_price.strikeThrough(true)


            tv_after_lj_price.text =
                StringUtils.formatAmount(product!!.tlj_commission_threshold.toString())

            tljHeadView.tv_lj_dis.text = "-¥${product!!.getTljDiscountAmount()}"

            // A null or empty coupon is shown as "-¥0".
            tljHeadView.tv_coupon_dis.text = "-¥${if (product!!.getProduct_coupon().isNullOrEmpty()) "0" else product!!.getProduct_coupon()}"

            getAccount()


        } else {
            // A fresh header is inflated on every render into the cleared container, and its
            // countdown replaces any earlier one.
            if (product!!.has_tlj_activity) {
                rv_product_ad.setGone()
                cl_bottom.setGone()
                //adjust view
                fl_head_container.removeAllViews()

                var funToolTljView = LayoutInflater.from(this)
                    .inflate(R.layout.view_product_fentoo_tlj, fl_head_container, false)

                fl_head_container.addView(funToolTljView)

                setProductTitle(
                    funToolTljView.tv_shop_title_funtoo,
                    funToolTljView.tv_product_title_funtoo
                )

                funToolTljView.tv_funtoo_real_price.text = product!!.getPreferential_price()

                funToolTljView.tv_funtoo_old_price.text =
                    "¥${product!!.getProduct_original_price()}"
                funToolTljView.tv_funtoo_old_price.strikeThrough(true)
                funToolTljView.tv_lj_dis_funtoo.text =
                    "-¥${product!!.getSubsidyTljAmount()}"
                funToolTljView.tv_coupon_dis_funtoo.text =
                    "-¥${if (product!!.getProduct_coupon().isNullOrEmpty()) "0" else product!!.getProduct_coupon()}"

                cl_bottom.setVisible()
                // BigDecimal gives an exact decimal sum, e.g. "1.20" + "5" + "0.80" = "7.00". Each
                // of the three strings must parse as a number.
                tv_buy_earn.text = "¥${
                    BigDecimal(product!!.getSelfCommission()).add(BigDecimal(product!!.getProduct_coupon()))
                        .add(BigDecimal(product!!.getSubsidyTljAmount()))
                }"
                tv_share_earn.text = "¥${product!!.getSelfCommission()}"

                initTimer(funToolTljView)

                // Buy and share get listeners built for this activity mode with the current
                // product.
                btn_share.addOnClickListener(TljShareClickListener(product!!, this, tlj))
                btn_buy.addOnClickListener(TljActivityBuyAction(product!!, this))

            } else
                if (product!!.helping_activity!=null && product!!.helping_activity.is_helping) {

                    // In helping mode the buy button shows the final price, the commission line
                    // shows the maximum help return, and both earning labels are cleared.
                    val info = product!!.helping_activity
                    cl_bottom.setVisible()
                    tv_commission.setVisible()
                    tv_commission.text = "助力最高返¥${product!!.getHelpingMax()}"
                    tv_buy_earn.text = ""
                    tv_share_earn.text = ""
                    tv_buy.text = "" + info.getFinalPrice() + "元购买"

                    tv_share.text = "分享赚¥${info.getShareAmount()}"
                    tv_help_tip.setVisible()
                    tv_help_tip.text = Html.fromHtml(
                        "邀请好友助力到手只需 <font color='#FEA92F'>${info.getFinalPrice()}</font> 元"
                    )

                    btn_buy.addOnClickListener(HelpingActivityClickListener(this, tlj))

                } else {

                    cl_bottom.setVisible()
                    // A null or empty self commission hides the commission line but keeps its
                    // space.
                    if (product!!.getSelfCommission().isNullOrEmpty()) {
                        tv_commission.visibility = View.INVISIBLE
                    } else {
                        tv_commission.setVisible()
                        tv_commission.text = "赚¥${product!!.getSelfCommission()}"

                        // A subsidy other than empty or "0" shows the subsidy label and changes
                        // the commission text to subscriber_basic_amount.
                        if (!TextUtils.isEmpty(product!!.fentu_subsidy_amount) &&  product!!.fentu_subsidy_amount != "0" ) {
                            tv_subside.setVisible()
                            tv_subside.text = "补贴¥${StringUtils.formatAmount(product!!.fentu_subsidy_amount)}"

                            tv_commission.text = "赚¥${StringUtils.formatAmount(product!!.subscriber_basic_amount)}"
                        } else {
                            tv_subside.setGone()
                        }

                    }
                    // Coupon plus self commission, e.g. "2.5" + "10" = "12.5"; both strings must
                    // parse as numbers.
                    tv_buy_earn.text = "¥${
                        BigDecimal(product!!.getSelfCommission()).add(BigDecimal(product!!.getProduct_coupon()))
                    }"
                    tv_share_earn.text = "¥${product!!.getSelfCommission()}"
                    // Ads are only loaded in this default branch.
                    getAd()
                }
        }

        // Runs after the branch choice, so for isJD() products with an active gift it hides the
        // coupon even when the coupon check above showed it.
        if (product!!.isJD() && product!!.jd_gift_activity.is_gift) {
            tv_coupon.visibility = View.INVISIBLE
            group_jd_lj.setVisible()
            tv_jd_lj.text = product!!.jd_gift_activity.getGiftAmount()
        }

        web_detail.settings.setDomStorageEnabled(true)
        web_detail.settings.setDatabaseEnabled(true)
        web_detail.settings.setGeolocationEnabled(true)
        web_detail.settings.setAllowFileAccess(true)
        web_detail.settings.javaScriptEnabled = true
        web_detail.settings.useWideViewPort = true
        web_detail.settings.loadWithOverviewMode = true
        web_detail.setBackgroundColor(Color.parseColor("#01ffffff"))
        web_detail.webViewClient = ProductDetailWebViewClient()

        // A blank description hides the WebView and pins the header with FixedContentBehavior.
        // Otherwise the standard AppBarLayout behavior is installed and the description string is
        // loaded as a URL.
        if (product!!.product_description.isNullOrBlank()) {
            web_detail.setGone()
            (detail_content.layoutParams as CoordinatorLayout.LayoutParams).behavior =
                FixedContentBehavior()
        } else {
            web_detail.setVisible()
            (detail_content.layoutParams as CoordinatorLayout.LayoutParams).behavior =
                AppBarLayout.Behavior()
            // On every offset change, the drag callback is set again as long as the header still
            // uses AppBarLayout.Behavior.
            detail_content.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, _ ->
                val lp = detail_content.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = lp.behavior
                if (behavior is AppBarLayout.Behavior) {
                    behavior.setDragCallback(AppBarDragCallback())
                }
            })
            web_detail.loadUrl(product!!.product_description)
        }
        // The guide runs last so its popup is placed over the bottom bar in its final state.
        showGuide()

    }

    private fun initTimer(parentView: View) {
        // An end time already past shows 00:00:00 and starts no timer. Otherwise any previous
        // timer is cancelled before it is replaced, and the new one ticks every 1000 ms.
        val endTime = DateUtils.ymdhmsToLong(product!!.activity_end_time)
        if (endTime<Date().time){
            parentView.tv_timer_hour.text = "00"
            parentView.tv_timer_minute.text = "00"
            parentView.tv_timer_second.text = "00"
        }else{
            // For an end time 90 seconds ahead, leftTime is 90000 and is passed twice together
            // with the 1000 ms step.
            val leftTime = endTime - Date().time

            timer?.cancel()

            timer = ProductDetailCountDownTimer(parentView,leftTime,leftTime,1000)

            timer?.start()
        }
    }

    /**
     * finish() does not stop the calling code, so callers return right after this.
     */
    private fun productErr() {
        toast("商品太火爆~~已经抢完了~~")
        finish()
    }


    /**
     * With a PRODUCT extra the page renders at once, and a CLIP source stops there without a
     * network refresh. Without it, a skeleton covers the content, in the TLJ variant when that
     * extra is present. PRODUCT_ID is checked first, so an intent with both extras is fetched by
     * id. An intent with neither ends in productErr.
     */
    private fun requestProduct() {

        if (intent.hasExtra(PRODUCT)) {
            product = intent.getSerializableExtra(PRODUCT) as Product
            initProductDetail()
            val from = if (intent.hasExtra(FROM)) intent.getStringExtra(FROM) else ""
            if (from == CLIP){
                return
            }
        } else {
            // The skeleton path runs again on every EventBus reload for id-started pages, which
            // also inflates a new tljHeadView.
            val builder = Skeleton.build(content)
            builder.skeletonLayoutId = R.layout.view_skeleton_product_detail
            if (intent.hasExtra(TLJ)) {
                builder.skeletonLayoutId = R.layout.view_skeleton_product_tlj_detail
                tljHeadView = LayoutInflater.from(this).inflate(R.layout.view_product_head_tlj, null)
            }
            skeletonView = builder
            skeletonView?.show()
        }


        val call = when{
            intent.hasExtra(PRODUCT_ID) -> {
                val productId = intent.getStringExtra(PRODUCT_ID)
                FentuApplication.retrofit.getProductDetailById(productId)
            }

            intent.hasExtra(PRODUCT) ->
               when(product!!.specialPid){
                   "DA_TAO_KE" -> FentuApplication.retrofit.getDaTaoKeProduct(product!!.product_id)
                   "TB_LIKE"-> FentuApplication.retrofit.getTbLikeProduct(product!!.product_id)
                   else -> FentuApplication.retrofit.getProductDetailById(product!!.product_id)
               }
            else ->  productErr().run {  return }
        }

        request(call,
            {
                // The skeleton is hidden before the fetched product replaces the current one and
                // is rendered.
                skeletonView?.hide()
                product = it.d!!
                initProductDetail()
            }, null, ProductDetailSoldOutAction(this), product == null
        )

    }

    /**
     * The isRegistered check keeps EventBus from registering this activity twice. Default click
     * listeners are attached before the first render.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        setContentView(R.layout.activity_product_info)

        iv_back.addOnClickListener { finish() }
        iv_share.addOnClickListener { share() }
        btn_share.addOnClickListener { share() }
        btn_buy.addOnClickListener { buy() }
        requestProduct()
    }

    /**
     * Cancelling the timer stops ticks from reaching destroyed views, and the popup is dismissed
     * before the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()

        timer?.cancel()
        guidePop?.dismiss()
        guidePop = null

        EventBus.getDefault().unregister(this)
    }

    /**
     * Shared by the default, tlj and has_tlj_activity headers. The platform badge is hidden when
     * platform_title is empty, and otherwise PlatformFlag colours it from platform_name. A long
     * press copies the product title and returns true to consume the event.
     */
    private fun setProductTitle(tvShopTitle: TextView, tvProductTitle: TextView) {
        product!!.apply {
            if (platform_title.isNullOrEmpty())
                tvShopTitle.setGone()
            else {
                tvShopTitle.setVisible()
                tvShopTitle.setTextColor(
                    resources.getColor(
                        PlatformFlag.getPlatformTextColor(
                            platform_name
                        )
                    )
                )
                tvShopTitle.setBackgroundResource(PlatformFlag.getPlatformBgColor(platform_name))
                tvShopTitle.text = platform_title
            }
            tvProductTitle.text =
                UiHelper.createDefaultIndentedText(platform_title, product_title)
        }


        tvProductTitle.setOnLongClickListener {
            UiHelper.copyToClipboard(this, product!!.product_title)
            toast("商品标题复制成功")
            true
        }

    }

    /**
     * Pages opened from the CLIP source share through ProductShareActivity.toShare, and all others
     * use share(this, product). It returns without sharing when product is null.
     */
    private fun share() {
        awaitForDetail {
            product ?: return@awaitForDetail
            val from = if (intent.hasExtra(FROM)) intent.getStringExtra(FROM) else ""
            if (from == CLIP){
                ProductShareActivity.toShare(this, product!!)
            }else{
                share(this, product!!)
            }
        }
    }

    /**
     * The popup appears only when the "GUIDE" preference equals one of the two given values.
     * Posting to cl_bottom delays it until after layout, and isFinishing skips a page that is
     * closing. An existing popup is always dismissed first, so at most one is shown.
     */
    private fun showGuide() {
        if (spGetString("GUIDE", "") == "GUIDE_SEARCH_RESULT" || spGetString(
                "GUIDE",
                ""
            ) == "GUIDE_AUTH"
        ) {
            cl_bottom.post {
                if (isFinishing) return@post
                if (guidePop != null) {
                    guidePop!!.dismiss()
                    guidePop = null
                }

                val location = IntArray(2)
                cl_bottom.getLocationOnScreen(location)
                val contentView: View =
                    LayoutInflater.from(this).inflate(R.layout.pop_guide_order, null)
                guidePop = GuideOrderPop(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Guide taps run the same share and buy paths as the buttons, including
                // awaitForDetail.
                guidePop!!.shareGuide = { share() }
                guidePop!!.buyGuide = { buy() }
                guidePop!!.showAtLocation(cl_bottom, Gravity.NO_GRAVITY, 0, 0)
            }
        } else {
            if (guidePop != null) {
                guidePop!!.dismiss()
                guidePop = null
            }
        }
    }

    override fun setStatusBarColor() {
        // Makes the status bar transparent with dark text.
        StatusUtil.setTransparentForBlackText(this)
    }

    /**
     * With the box unchecked, the after price goes back to the header price text. When checked, it
     * works in cents: header "20.00" gives 2000, input 5.5 gives 550, and "1450" goes to
     * formatAmount. A parse failure is caught and printed, and the label keeps its old text.
     */
    fun updatePayMoney() {
        try{
            val tljMoney = tljHeadView.findViewById<CheckBox>(R.id.cb_account)
            if (!tljMoney.isChecked){
                tv_after_lj_price.text = tljHeadView.findViewById<TextView>(R.id.tv_lj_real_price).text.toString()
                return
            }
            // amounts are subtracted in cents
            val maxCash = Math.round(tljHeadView.findViewById<TextView>(R.id.tv_lj_real_price).text.toString().toDouble()*100).toInt()
            val userInput = findViewById<EditText>(R.id.et_account_money).text.toString().toDouble()
            val payMoney = (maxCash-Math.round(userInput * 100).toInt()).toString()

            tv_after_lj_price.text = StringUtils.formatAmount(payMoney)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Any BusEvent, including the one createTljToTb posts, reloads the product.
     */
    fun onEventMainThread(message: BusEvent?){
        requestProduct()
    }
    /**
     * An EventMessage reloads the product the same way.
     */
    fun onEventMainThread(message: EventMessage?){
        requestProduct()
    }

    /**
     * Intent extra keys. The TLJ extra uses its own key as its value, and only its presence is
     * checked.
     */
    companion object {
        const val PRODUCT_ID = "product_id"
        const val PRODUCT = "product"
        const val FROM = "from"
        const val TLJ ="tlj"
        const val CLIP ="clip_search"

        /**
         * Passes the whole serialized product; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
         * start the page.
         */
        fun startAction(context: Context, product: Product, from: String = "") {
            context.startActivity(Intent(context, ProductDetailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(PRODUCT, product)
                putExtra(FROM, from)
            })
        }

        fun startAction(context: Context, productId: String, from: String = "") {
            context.startActivity(startIntent(context,productId,from))
        }
        /**
         * Builds the id-only intent so callers can start it themselves, for example with extra
         * flags.
         */
        fun startIntent(context:Context,productId: String, from: String = ""):Intent {
            return  Intent(context, ProductDetailActivity::class.java).apply {
                putExtra(ProductDetailActivity.PRODUCT_ID, productId)
                putExtra(FROM, from)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }


        fun toTLJProductDetail(context: Context, productId: String) {
            context.startActivity(toTLJProductIntent(context, productId))
        }
        /**
         * Sets PRODUCT_ID and TLJ but never PRODUCT, so requestProduct takes the skeleton path and
         * inflates tljHeadView before the tlj branch needs it.
         */
        fun toTLJProductIntent(context: Context, productId: String) = Intent(context, ProductDetailActivity::class.java).also {
            it.putExtra(ProductDetailActivity.PRODUCT_ID, productId)
            it.putExtra(TLJ, TLJ)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
}
