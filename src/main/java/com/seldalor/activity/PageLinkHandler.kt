package com.seldalor.activity

import android.content.Context

/** A page-link handler consulted before and after the built-in routes. */
interface PageLinkHandler {
    fun handleBefore(context: Context, pageLink: String, vararg params: Any?): Boolean

    fun handleAfter(context: Context, pageLink: String, vararg params: Any?): Boolean
}
