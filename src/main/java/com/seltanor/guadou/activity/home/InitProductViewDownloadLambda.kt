/*
 * Click handler that asks the fragment to download the material's media, using the clicked view's
 * context and the shared InitProductViewDownloadCallback.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.guadou.entity.Material
import kotlin.jvm.internal.Ref

internal class InitProductViewDownloadLambda(
    private val thisApply: View,
    private val fragment: MaterialContentFragment,
    private val isAllInvalid: Ref.BooleanRef,
    private val item: Material,
    private val rowView: View,
    private val hasTaobaoProduct: Ref.BooleanRef,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The !! throws a NullPointerException if thisApply has no context.
        fragment.download(thisApply.context!!, item.material_media, InitProductViewDownloadCallback)
    }
}
