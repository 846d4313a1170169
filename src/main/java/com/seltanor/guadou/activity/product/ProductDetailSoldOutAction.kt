/*
 * Sold-out handler used as a function: it toasts a sold-out message, then posts the activity's
 * finish with a 500L delay.
 */
package com.seltanor.guadou.activity.product

import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.toast

class ProductDetailSoldOutAction(private val activity: ProductDetailActivity): () -> Unit {
    override fun invoke() {
        toast("商品太火爆~~已经抢完了~~")
        500L.post(ProductDetailSoldOutFinishAction(activity))
    }
}
