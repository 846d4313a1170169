/*
 * WeChat button callback that sets the fragment's isFriends to true before showing the material
 * share dialog.
 */
package com.seltanor.guadou.activity.home

internal class InitProductViewShareFriendsCallback(
    private val outer: InitProductViewShareDialogCallback
) : () -> Unit {
    override fun invoke() {
        with(outer.shareLambda) {
            fragment.isFriends = true
            fragment.showMaterialShareDialog(item)
        }
    }

}
