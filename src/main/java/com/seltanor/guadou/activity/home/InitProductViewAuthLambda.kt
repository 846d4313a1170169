/*
 * Click handler that decides whether the product copy flow needs Taobao authorization. It always
 * builds the callback first, then either runs it or shows the authorization dialog instead.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.global.getUserInfoSync
import kotlin.jvm.internal.Ref

internal class InitProductViewAuthLambda(
    val thisApply: View,
    val fragment: MaterialContentFragment,
    private val isAllInvalid: Ref.BooleanRef,
    val item: Material,
    private val rowView: View,
    private val hasTaobaoProduct: Ref.BooleanRef,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(v: View) {

        val ba = InitProductViewAuthCallback(this)
        // Rows without a Taobao product skip the check and run the callback at once; otherwise the
        // synchronously read taobao_authorization flag decides between running it and prompting
        // for authorization.
        if (!hasTaobaoProduct.element) {
            ba.invoke()
        } else {
            if (getUserInfoSync().taobao_authorization){
                ba()
            }else{
                TaobaoAuth.showAuthDialog(fragment.activity!!)
            }
        }

    }
}
