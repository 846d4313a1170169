/*
 * A transparent LinearLayout that shows one product card for a three-column grid. The init block
 * inflates the layout into this view, and updateView then fills the image, platform tag, title,
 * prices and commission from a Product. updateView also sets a tap handler that opens
 * ProductDetailActivity.startAction with the product and the `from` tag.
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
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.strikeThrough
import com.seldalor.activity.UiHelper
import kotlinx.android.synthetic.main.item_product_grid_three.view.*

class ProductItemGridThreeView(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    // Source tag passed to ProductDetailActivity.startAction on tap; the listener reads it when it
    // runs, so it can be set after updateView.
    var from: String = ""

    init {
        // Passing this as the parent makes the inflated children part of this layout, which lets
        // the synthetic ids below (ivPic, tvPlatform and the rest) resolve.
        View.inflate(context, R.layout.item_product_grid_three, this)
        setBackgroundColor(Color.TRANSPARENT)
    }

    // A null product leaves the card as it was; otherwise every branch below sets both its shown
    // and hidden states, so a reused card keeps nothing from an earlier product.
    fun updateView(data: Product?) {
        if (data == null) return
        ivPic.loadImage(data.product_main_picture)
        // The tag appears only for a non-null, non-empty platform title, with text and background
        // colors looked up from the platform name.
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
        // hide the original price when both prices together are too long
        if (data.getPreferential_price()!!.length + data.getProduct_original_price()!!.length > 12) {
            // Length check counts only the two price strings, not the added ¥: "128.00" + "199.00"
            // is 12 and still shows, while "1280.00" + "1999.00" is 14 and clears the old price.
            tv_old_price.text = ""
        } else {
            //原价
            tv_old_price.text = "¥" + data.getProduct_original_price()
            tv_old_price.strikeThrough(true)
        }
        if (data.getCommission().isNullOrEmpty()) {
            // INVISIBLE rather than GONE keeps the commission's space, so the rest of the card
            // does not shift.
            tv_commission.visibility = View.INVISIBLE
        } else {
            //佣金
            tv_commission.setVisible()
            tv_commission.text = "赚¥${data.getCommission()}"
        }
        addOnClickListener {
            ProductDetailActivity.startAction(context, data, from)
        }
    }
}
