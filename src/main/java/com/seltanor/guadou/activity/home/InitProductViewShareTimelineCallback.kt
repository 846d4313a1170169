/*
 * Timeline button callback that sets isFriends to false before showing the material share dialog,
 * mirroring the friends callback.
 */
package com.seltanor.guadou.activity.home

internal class InitProductViewShareTimelineCallback(private val outer: InitProductViewShareDialogCallback) :
    () -> Unit {
    override fun invoke() {
        with(outer.shareLambda) {
            fragment.isFriends = false
            fragment.showMaterialShareDialog(item)
        }
    }
}
