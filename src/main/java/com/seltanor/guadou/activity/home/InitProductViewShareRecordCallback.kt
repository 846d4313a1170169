/*
 * Success callback for the share report that increments the material's share count and redraws its
 * adapter row.
 */
package com.seltanor.guadou.activity.home

import com.seltanor.guadou.comm.bean.SeltanorIngoreE

internal class InitProductViewShareRecordCallback(private val outer: InitProductViewShareDialogCallback) :
    (SeltanorIngoreE<Any>) -> Unit {
    override fun invoke(it: SeltanorIngoreE<Any>) {
        val data = outer.shareLambda.item
        // The count is stored as a string, so "7" becomes "8"; toInt throws NumberFormatException
        // on non-numeric text.
        data.material_share_count = (data.material_share_count.toInt() + 1).toString()
        with(outer.shareLambda) {
            fragment.materialAdapter.notifyItemChanged(position)
        }
    }

}
