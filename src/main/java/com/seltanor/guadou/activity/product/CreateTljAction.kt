/*
 * Chooses how to continue a gift-money purchase from the activity's remaining gift money in cents.
 * Under 1 yuan, a dialog offers a plain buy. Short of the product's discount, a dialog warns that
 * only part of it applies before creating the gift money. Otherwise it creates it directly.
 */
package com.seltanor.guadou.activity.product

import com.seltanor.guadou.dialog.FenTuOneBtnDialog
import com.seldalor.activity.centToYuan

class CreateTljAction(private val activity: ProductDetailActivity, private val productId: String) : () -> Unit {
    override fun invoke() {

        if (activity.tljAvailable < 100) {
            FenTuOneBtnDialog("您当前剩余礼金小于1元<br>继续购买将不能使用礼金哦", "继续购买")
                    .also { d -> d.onNext = { activity.buy() } }
                    .show(activity.supportFragmentManager, "tljDialog")
        } else if (activity.tljAvailable < Math.round(activity.product!!.getTljDiscountAmount().toDouble() * 100)) {
            FenTuOneBtnDialog("本商品最多补贴${activity.product!!.getTljDiscountAmount()}元<br>" +
                    "您剩余可用礼金为${activity.tljAvailable.toString().centToYuan()}元<br>" +
                    "确认购买只能使用<font color='#fe2f5b'>${activity.tljAvailable.toString().centToYuan()}</font>元礼金", "确认购买")
                    .also { d -> d.onNext = { activity.createTljToTb(productId) } }
                    .show(activity.supportFragmentManager, "tljDialog")
        } else {
            activity.createTljToTb(productId)
        }
    }

}
