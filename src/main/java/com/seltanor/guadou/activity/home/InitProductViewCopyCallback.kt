/*
 * Final step of the copy flow. When transProduct delivers a string, it closes the waiting dialog,
 * copies the string to the clipboard and shows a success toast.
 */
package com.seltanor.guadou.activity.home

import com.seltanor.guadou.util.toast
import com.seldalor.activity.UiHelper

internal class InitProductViewCopyCallback(private val authCallback: InitProductViewAuthCallback) :
    (String) -> Unit {
    override fun invoke(it: String) {
        authCallback.authLambda.fragment.waitingDialog.dismiss()
        // The !! throws if the fragment is no longer attached to an activity.
        UiHelper.copyToClipboard(authCallback.authLambda.fragment.activity!!, it)
        toast("口令复制成功！")
    }

}
