/*
 * A transparent LinearLayout that shows a product card with a subsidy amount. updateView fills the
 * image, platform tag, shop, title and the after-subsidy price from getPriceAfterTlj. It also
 * fills an optional coupon group, the struck-through original price and the subsidy text. A tap
 * opens the detail screen through toTLJProductDetail, using only the product id.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.seltanor.fentu.PlatformFlag
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImageWithCrossFadeAnim
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.strikeThrough
import com.seldalor.activity.UiHelper
import kotlinx.android.synthetic.main.item_product_tlj.view.*

class ProductItemTljView(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        // Inflating with this as parent puts the card's children inside this layout, where the
        // synthetic ids below find them.
        View.inflate(context, R.layout.item_product_tlj, this)
        setBackgroundColor(Color.TRANSPARENT)
        addOnClickListener {
        }
    }

    fun updateView(data: Product?) {
        // A null product leaves the card unchanged.
        if (data == null) return
        ivPic.loadImageWithCrossFadeAnim(data.product_main_picture)
        if (data.platform_title?.isNotEmpty() == true) {
            tvPlatform.visibility = View.VISIBLE
            tvPlatform.text = data.platform_title
            tvPlatform.setTextColor(
                    context.resources.getColor(
                            PlatformFlag.getPlatformTextColor(data.platform_name)
                    )
            )
            tvPlatform.setBackgroundResource(
                    PlatformFlag.getPlatformBgColor(data.platform_name)
            )
        } else {
            tvPlatform.visibility = View.GONE
        }
        //店铺
        tv_shop.text = data.shop_name
        //标题
        title_tv.text = UiHelper.createDefaultIndentedText(data.platform_title, data.product_title)
        //券后
        tv_real_price.text = data.getPriceAfterTlj()
        //优惠券
        if (data.getProduct_coupon().isNullOrEmpty() || data.getProduct_coupon() == "0") {
            group_has_coupon.visibility = View.INVISIBLE
        } else {
            group_has_coupon.setVisible()
            //优惠券
            tv_coupon.text = "券 ¥" + data.getProduct_coupon()
            //原价
            tv_old_price.text = "¥" + data.getProduct_original_price()
            tv_old_price.strikeThrough(true)
        }
        addOnClickListener {
            // Only product_id is passed here, unlike the other cards, which hand over the whole
            // Product.
            ProductDetailActivity.toTLJProductDetail(context, data.product_id)
        }
        // This runs after the coupon branch, so it can clear the old price that branch set; e.g.
        // "9.90" (4) + "29.90" (5) + "1.20" (4) = 13, over 12, so the old price is blanked.
        if (data.getPreferential_price()!!.length + data.getProduct_original_price()!!.length + data.getCommission()!!.length > 12) {
            tv_old_price.text = ""
        }
        // Subsidy label is the prefix followed by whatever getTljDiscountAmount returns, shown on
        // every update.
        tv_tlj_money.text = "补贴¥" + data.getTljDiscountAmount()
    }
}
