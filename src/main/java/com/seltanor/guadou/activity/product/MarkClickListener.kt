/*
 * Click handler that toggles the product's favorite mark on the server and shows the returned
 * state on the tv_mark view.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.toast

class MarkClickListener(
    private val product: Product,
    private val activity: ProductDetailActivity,
    private val isTlj: Boolean
): (View) -> Unit {

    override fun invoke(it: View) {
        if (checkLogin(activity)) {
            // Sent only when checkLogin returns true; the callback shows message m, then uses
            // d.favorited.
            request(FentuApplication.retrofit.setProductMark(product.product_id, product.platform_id)) {
                toast(it.m)
                activity.findViewById<TextView>(R.id.tv_mark).isSelected = it.d!!.favorited
                // The label follows isSelected, which was just set from favorited.
                activity.findViewById<TextView>(R.id.tv_mark).text = if (activity.findViewById<TextView>(R.id.tv_mark).isSelected) "已收藏" else "收藏"

            }
        }
    }
}
