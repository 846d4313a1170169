/*
 * Binds one Product to a ranking-grid item inflated from item_product_rank. The caller sets from
 * and then calls updateView, which fills in the image, the title, the two prices and the
 * commission, and then attaches the click handler that opens the product detail screen.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.strikeThrough

class ProductRankGridThreeView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.item_product_rank, this)
        setBackgroundColor(Color.TRANSPARENT)
    }

    var from: String = ""

    fun updateView(
        data: Product?
    ) {
        // A null product leaves whatever an earlier call displayed in place.
        if (data == null) return

        val ivPic = findViewById<ImageView>(R.id.ivPic)
        ivPic.loadImage(data.product_main_picture)

        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = data.product_title

        val tvRealPrice = findViewById<TextView>(R.id.tv_real_price)
        tvRealPrice.text = data.getPreferential_price()

        // The old price is dropped when the two price strings together run past 12 characters. For
        // example, "19.90" plus "129.00" is 11, so it shows, while "1299.00" plus "1999.00" is 14,
        // so it is blanked. A null price throws here.
        if (data.getPreferential_price()!!.length
            + data.getProduct_original_price()!!.length > 12
        ) {
            findViewById<TextView>(R.id.tv_old_price).text = ""
        } else {
            findViewById<TextView>(R.id.tv_old_price).text = "¥${data.getProduct_original_price()}"
            findViewById<TextView>(R.id.tv_old_price).strikeThrough(true)
        }

        if (data.getCommission().isNullOrEmpty()) {
            // INVISIBLE keeps the commission's slot in the layout, so the item height does not
            // change between products.
            findViewById<TextView>(R.id.tv_commission).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tv_commission).apply {
                setVisible()

                text = "赚¥${data.getCommission()}"
            }
        }

        // The lambda reads from when it is clicked, so a value assigned after updateView still
        // reaches the detail screen.
        addOnClickListener {
            ProductDetailActivity.startAction(context, data, from)
        }
    }
}
