/*
 * Retry callback for the error skeleton that reloads data through the fragment's refreshData.
 */
package com.seltanor.guadou.activity.home

internal class MaterialContentFragmentGetData3Lambda(private val outer: MaterialContentFragmentGetData3) :
    () -> Unit {
    override fun invoke() {
        outer.fragment.refreshData()
    }

}
