/*
 * Shows a sold-out toast, then finishes the given product detail activity once post's 500 delay
 * elapses.
 */
package com.seltanor.guadou.activity.product

import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.toast

class AwaitForDetailAction(private val activity: ProductDetailActivity) : () -> Unit {
    override fun invoke() {
        toast("商品太火爆~~已经抢完了~~")
        post(500) {
            activity.finish()
        }
    }

}
