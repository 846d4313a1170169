/*
 * A transparent LinearLayout that shows a general product list card. updateView fills the image,
 * platform tag, title, after-coupon price, shop, optional coupon group, commission and sales
 * volume from a Product, then sets a tap handler. The tap handler calls
 * ProductDetailActivity.startAction with the product and the `from` tag. A final length check may
 * blank the original price so the price row fits.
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
import kotlinx.android.synthetic.main.item_product.view.*

class ProductItemView(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    // Source tag sent to the detail screen; it is read when the tap handler runs, not when
    // updateView is called.
    var from: String = ""

    init {
        // With this as parent, the inflated children join this layout so the synthetic view ids
        // resolve.
        View.inflate(context, R.layout.item_product, this)
        setBackgroundColor(Color.TRANSPARENT)
        addOnClickListener {
        }
    }

    fun updateView(data: Product?) {
        // A null product leaves the current contents as they are.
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
        //标题
        title_tv.text = UiHelper.createDefaultIndentedText(data.platform_title, data.product_title)
        tv_real_price.text = data.getPreferential_price()
        //店铺
        tv_shop.text = data.shop_name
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
        if (data.getCommission().isNullOrEmpty()) {
            // INVISIBLE keeps the commission's slot, so the layout does not jump between items.
            tv_commission.visibility = View.INVISIBLE
        } else {
            //佣金
            tv_commission.setVisible()
            // Unlike the grid card, no ¥ is inserted here; the raw commission string follows the
            // prefix.
            tv_commission.text = "赚${data.getCommission()}"
        }
        //销量
        UiHelper.setSalesText(context, tv_volume, data.product_volume)
        // Set on every update, so a tap opens the product most recently bound.
        addOnClickListener {
            ProductDetailActivity.startAction(context, data, from)
        }
        // A null commission adds 0 to the length sum. The limit here is 15: "19.90" (5) + "39.90"
        // (5) + "2.50" (4) = 14 keeps the old price, while a sum of 16 clears it.
        if (data.getPreferential_price()!!.length + data.getProduct_original_price()!!.length + (data.getCommission()?.length ?: 0) > 15) {
            tv_old_price.text = ""
        }
    }
}
