package com.seldalor.activity

import android.content.Context

/** Host routes configured at run time; this build configures none, so links go on to the built-in routes. */
object LinkRouter {
    @JvmStatic
    fun canHandle(context: Context, host: String?) = false

    @JvmStatic
    fun open(context: Context, url: String) = PageLinkManager.getInstance().openPageLink(context, url)
}
