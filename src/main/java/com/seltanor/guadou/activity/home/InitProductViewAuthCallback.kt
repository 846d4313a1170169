/*
 * Runs the product copy flow: it shows a waiting dialog, then passes the item's products to
 * transProduct with an InitProductViewCopyCallback that later dismisses this same dialog.
 */
package com.seltanor.guadou.activity.home

import com.seltanor.guadou.dialog.WaitingDialog

internal class InitProductViewAuthCallback(val authLambda: InitProductViewAuthLambda) : () -> Unit {
    override fun invoke() {
        authLambda.fragment.waitingDialog = WaitingDialog("")
        authLambda.fragment.waitingDialog.show(authLambda.fragment.childFragmentManager, "waiting")
        // The dialog must be assigned to the fragment before this call, because the copy callback
        // reads fragment.waitingDialog to dismiss it.
        transProduct(authLambda.thisApply.context!!, authLambda.item.products, InitProductViewCopyCallback(this))

    }
}
