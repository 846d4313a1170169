/*
 * Handles a click on a material's product view by running ProductViewAction, which is built from
 * this handler's fields. When the material has a Taobao product and the user lacks Taobao
 * authorization, it shows the Taobao authorization dialog instead.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.global.getUserInfoSync
import kotlin.jvm.internal.Ref

/**
 * The BooleanRef fields are shared mutable flags, so changes made after construction are seen when
 * the click happens.
 */
class ProductViewClickLambda(val rootView: View,
                             val fragment: MaterialContentFragment,
                             val isAllInvalid: Ref.BooleanRef,
                             val item: Material,
                             val itemView: View,
                             val hasTaobaoProduct: Ref.BooleanRef,
                             val position: Int
                             ) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val ba = ProductViewAction(this)

        if (hasTaobaoProduct.element) {
            if (getUserInfoSync().taobao_authorization) {
                ba()
            } else {
                TaobaoAuth.showAuthDialog(fragment.activity!!)
            }
        } else {
            ba()
        }
    }

}
