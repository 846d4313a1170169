/*
 * Share click handler for a material item. It reports the share to the server and then asks the
 * adapter's fragment to share the item, whether or not the report succeeds.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Material

internal class MaterialAdapterBindItemViewShareLambda(
    private val adapter: MaterialContentFragment.MaterialAdapter,
    private val item: Material,
    private val position: Int,
    private val itemView: View
) : (View) -> Unit {
    override fun invoke(v: View) {
        FentuApplication.retrofit
            .sharedAnalysis(item.material_id)
            .request({
                item.material_share_count = (item.material_share_count.toInt() + 1).toString()
                adapter.notifyItemChanged(position)
            }, null)
        adapter.fragment.shareMaterial(item)
    }
}
