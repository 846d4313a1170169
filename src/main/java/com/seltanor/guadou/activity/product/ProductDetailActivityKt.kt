/*
 * Gates product-detail actions on login: share and buy each build a product control from the
 * factory only after the context's checkLogin passes, and the Taobao check runs the caller's
 * continuation or shows the authorization dialog.
 */
@file:JvmName("ProductDetailActivityKt")

package com.seltanor.guadou.activity.product

import android.content.Context

import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.product.ProductControlFactory

fun share(context: Context, product: Product) {
    if (context.checkLogin()) {
        ProductControlFactory.createProductControl(context, product).share()
    }
}

fun checkTaobaoAuth(context: Context, next: () -> Unit) {
    if (context.checkLogin()) {
        // User info is read synchronously, so the flag is whatever getUserInfoSync returns at call
        // time.
        getUserInfoSync().let {
            if (it.taobao_authorization) {
                next()
            }else {
                TaobaoAuth.showAuthDialog(context)
            }
        }
    }
}

fun buy(context: Context, product: Product) {
    if (context.checkLogin()) {
        ProductControlFactory.createProductControl(context, product).buy()
    }
}
