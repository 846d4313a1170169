/*
 * Refuses buy and share with a toast when the coupon link is empty, and otherwise requires
 * taobao_authorization in the synchronously read user info. When that is missing, it shows the
 * Taobao auth dialog instead.
 */
package com.seltanor.guadou.product.control

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.toast

class TaobaoProductControl(context: Context, product: Product) : ProductControl(context, product) {
    /**
     * The order is coupon code, then coupon link, then the base choice; for example, with no code
     * but a coupon link, the coupon link is returned.
     */
    override fun getCpsLink(): String {
        if(!TextUtils.isEmpty(product.taobao_coupon_code)){
            return product.taobao_coupon_code
        }
        if(!TextUtils.isEmpty(product.taobao_coupon_link)){
            return product.taobao_coupon_link
        }
        return super.getCpsLink()
    }
    override fun buy() {
        if (TextUtils.isEmpty(product.taobao_coupon_link)) {
            toast("商品太火爆~~已经抢完了~~")
            return
        }
        if(getUserInfoSync().taobao_authorization){
            // The context must be an Activity here, or the cast throws.
            AlibcUtil.showUrl(context as Activity, product.taobao_coupon_link)
        }else{
            TaobaoAuth.showAuthDialog(context)
        }
    }

    override fun share() {
        if (TextUtils.isEmpty(product.taobao_coupon_link)) {
            toast("商品太火爆~~已经抢完了~~")
            return
        }
        if (getUserInfoSync().taobao_authorization) {
            super.share()
        }else{
            TaobaoAuth.showAuthDialog(context)
        }


    }
}
