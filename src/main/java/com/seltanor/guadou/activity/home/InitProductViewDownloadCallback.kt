/*
 * Shared singleton callback that InitProductViewDownloadLambda passes to the fragment's download
 * call.
 */
package com.seltanor.guadou.activity.home

object InitProductViewDownloadCallback : (String) -> Unit {
    override fun invoke(it: String) {

    }
}
