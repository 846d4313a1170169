package com.seldalor.activity

import android.content.Context

/** Opens page links (fentu:// routes and web pages) through PageLinkManager. */
object UrlRouter {
    @JvmStatic
    fun getInstance() = this

    fun route(context: Context, url: String?) = PageLinkManager.getInstance().openPageLink(context, url)
}
