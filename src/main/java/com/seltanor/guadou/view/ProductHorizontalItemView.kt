/*
 * Renders one product row in either a free-bill card (cl_fb) or the normal row (ll_normal), and
 * only one of the two is visible at a time. updateView picks the layout from the activity title,
 * then fills the image, platform tag, coupon, commission, sales and price, and wires the click
 * handlers. The from field is passed to ProductDetailActivity on click, so the caller should set
 * it before the user taps. The checkbox writes back into product.isChecked, so selection state
 * lives on the Product objects rather than in this view.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.seltanor.fentu.PlatformFlag
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.isFreeBill
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.loadImageWithCrossFadeAnim
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.strikeThrough
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.UiHelper
import kotlinx.android.synthetic.main.item_product_horizontal.view.*

class ProductHorizontalItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.item_product_horizontal, this)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.TRANSPARENT)
        addOnClickListener {}
    }

    var from = ""

    // Hides the normal row and shows the free-bill card. Both the cashback line and the
    // struck-through price line show the after-coupon price. A tap does nothing unless checkLogin
    // passes. After that, the global isFreeBill flag decides between the product detail page and
    // the share page link.
    private fun initFreeBillProduct(product: Product) {
        ll_normal.setGone()
        cl_fb.setVisible()
        iv_product_fb.loadImage(product.product_main_picture)
        tv_product_title_fb.text = product.product_title
        tv_bill_back.text = "下单后返现¥${product.getProductAfterCoupon()}"
        tv_limit_fb.text = Html.fromHtml("限量 <font color='#fe2f5b'>1000</font> 件")
        tv_origin_fb.text = "券后¥${product.getProductAfterCoupon()}"
        tv_origin_fb.strikeThrough(true)

        cl_fb.addOnClickListener {
            if (context.checkLogin()) {
                if (isFreeBill) {
                    ProductDetailActivity.startAction(context, product, from)
                } else {
                    PageLinkManager.getInstance().openPageLink(context, "fentu://activeShare")
                }
            }
        }
    }

    // A null product returns early, leaving whatever a previous call displayed. Each call resets
    // the visibility of both layouts, so a reused view switches cleanly between the free-bill and
    // normal forms.
    fun updateView(product: Product?, position: Int, uiType: String) {
        if (product == null) {
            return
        }

        if (product.activity_title.contains("0元购")) {
            initFreeBillProduct(product)
            return
        }

        ll_normal.setVisible()
        cl_fb.setGone()

        with(cb_mark) {
            if (uiType == "horizontal_choose") {
                setVisible()
            } else {
                setGone()
            }
            // The old listener is removed before isChecked is assigned. Otherwise, when the view
            // is reused, the assignment would fire the previous product's listener and write this
            // product's state into that other product.
            setOnCheckedChangeListener(null)
            isChecked = product.isChecked
            setOnCheckedChangeListener { _, isChecked ->
                product.isChecked = isChecked
            }
        }

        //加载排名icon，目前只有前3名
        if (uiType == "horizontal_rank") {
            // Positions 0 to 2 get the first three rank icons and later positions hide the icon.
            // For other uiType values iv_rank is left as it was.
            when (position) {
                0 -> iv_rank.apply {
                    setVisible()
                    setImageResource(R.drawable.ic_rank_1)
                }
                1 -> iv_rank.apply {
                    setVisible()
                    setImageResource(R.drawable.ic_rank_2)
                }
                2 -> iv_rank.apply {
                    setVisible()
                    setImageResource(R.drawable.ic_rank_3)
                }
                else -> iv_rank.apply {
                    setGone()
                }
            }
        }

        //加载商品图片
        iv_product_img.loadImageWithCrossFadeAnim(product.product_main_picture)

        tv_shop.text = product.shop_name

        //平台标题为空时隐藏平台标签
        if (product.platform_title.isNullOrEmpty()) {
            tv_shop_title.setGone()
        } else {
            tv_shop_title.setVisible()

            tv_shop_title.setTextColor(context.resources.getColor(PlatformFlag.getPlatformTextColor(product.platform_name)))
            tv_shop_title.setBackgroundResource(PlatformFlag.getPlatformBgColor(product.platform_name))
            tv_shop_title.text = product.platform_title
        }

        tv_product_title.text = UiHelper.createDefaultIndentedText(product.platform_title, product.product_title)

        //加载优惠券和原价，没有时隐藏
        if (product.getProduct_coupon().isNullOrEmpty() || product.getProduct_coupon() == "0") {
            // INVISIBLE rather than gone keeps the coupon group's space, so rows with and without
            // coupons keep the same layout.
            group_has_coupon.visibility = View.INVISIBLE
        } else {
            group_has_coupon.setVisible()
            tv_coupon.text = "券 ¥${product.getProduct_coupon()}"
            tv_old_price.text = "¥${product.getProduct_original_price()}"
            tv_old_price.strikeThrough(true)
        }

        tv_real_price.text = product.getPreferential_price()

        if (product.getCommission().isNullOrEmpty()) {
            tv_commission.setGone()
        } else {
            tv_commission.setVisible()
            tv_commission.text = "赚 ¥${product.getCommission()}"
        }

        //加载销量
        UiHelper.setSalesText(context, tv_volume, product.product_volume)

        //价格和佣金文字过长时横向显示不全，清空原价
        val productCharNum = (product.getPreferential_price()?.length ?: 0) + (product.getProduct_original_price()?.length ?: 0) + (product.getCommission()?.length ?: 0)
        // Null strings count as length 0. For example, a price of "19.9" (4), an original price of
        // "29.9" (4) and a commission of "12.35" (5) total 13, so the original price stays. One
        // more character in total gives 15, which is above 14, so the original price is blanked.
        if (productCharNum > 14) {
            tv_old_price.text = ""
        }

        // The listener is set again on every update so that it captures the current product.
        ll_normal.addOnClickListener {
            ProductDetailActivity.startAction(context, product, from)
        }
    }
}
