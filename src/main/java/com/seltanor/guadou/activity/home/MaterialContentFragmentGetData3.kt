/*
 * Error path of a data load that stops the refresh indicator and shows the skeleton's error state
 * with a retry callback.
 */
package com.seltanor.guadou.activity.home

internal class MaterialContentFragmentGetData3(val fragment: MaterialContentFragment) : () -> Unit {
    override fun invoke() {
        fragment.stopRefresh()
        fragment.materialSkeleton.showErr(MaterialContentFragmentGetData3Lambda(this))
    }
}
