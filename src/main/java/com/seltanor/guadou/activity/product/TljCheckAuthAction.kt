/*
 * Once checkTaobaoAuth runs its callback, shows a waiting indicator, requests tljActivityBuy for
 * the owner's product, and on success hides it and opens the returned URL through AlibcUtil.
 */
package com.seltanor.guadou.activity.product

import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request

class TljCheckAuthAction(val owner: TljActivityBuyAction) : () -> Unit {
    override fun invoke() {
        checkTaobaoAuth(owner.activity) {
            owner.activity.showWaiting()
            request(FentuApplication.retrofit.tljActivityBuy(owner.productInfo.product_id),
                    {
                        owner.activity.dismissWaiting()
                        AlibcUtil.showUrl(owner.activity, it.d!!.url)
                    })
        }
    }
}
