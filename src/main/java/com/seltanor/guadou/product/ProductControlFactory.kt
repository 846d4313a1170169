/*
 * Picks the ProductControl subclass for a product's platform. Checks run in the order Pdd, Taobao,
 * Vip, so a product matching several gets the first. Anything else falls back to
 * DefaultProductControl, which handles JD itself.
 */
package com.seltanor.guadou.product

import android.content.Context
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.product.control.DefaultProductControl
import com.seltanor.guadou.product.control.PddProductControl
import com.seltanor.guadou.product.control.ProductControl
import com.seltanor.guadou.product.control.TaobaoProductControl
import com.seltanor.guadou.product.control.VipProductControl

object ProductControlFactory {
    fun createProductControl(context: Context, product: Product): ProductControl {
        return when {
            product.isPdd() -> PddProductControl(context, product)
            product.isTaobao() -> TaobaoProductControl(context, product)
            product.isVip() -> VipProductControl(context, product)
            else -> DefaultProductControl(context, product)
        }
    }
}
