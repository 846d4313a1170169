/*
 * Function object that closes the given product detail activity when invoked.
 */
package com.seltanor.guadou.activity.product

class ProductDetailSoldOutFinishAction(private val activity: ProductDetailActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
