/*
 * Maps app-scheme URLs to LinkType values and then to Intents. A parse or Intent-building failure
 * is logged and never thrown.
 */
package com.seltanor.fentu.pagelink

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.toast

object LinkManager {

    fun parseUrlType(url: String): LinkType? {
        try {
            val uri = Uri.parse(url)
            if ("fentu".equals(uri.scheme, ignoreCase = true)) {
                val host = uri.host
                var linkType = LinkType.values().find { it -> it.host.equals(host, ignoreCase = true) }
                // An unknown host still returns null, but first shows the versionTip query value
                // when the URL carries one.
                if (null == linkType) {
                    val tip = uri.getQueryParameter("versionTip") ?: ""
                    if (tip.isNotEmpty()) {
                        toast(tip)
                    }
                }
                return linkType
            }
        } catch (e: Exception) {
            LogUtils.logi("scheme parse err")
        }
        return null
    }

    /**
     * A null linkType, or an exception from getIntent, yields an empty Intent rather than null.
     */
    fun getJumpIntent(context: Context, url: String, linkType: LinkType?): Intent? {
        if (linkType == null) {
            return Intent()
        }
        val uri = Uri.parse(url)
        try {
            return linkType.getIntent(context, uri)
        } catch (e: Exception) {
            LogUtils.logi("scheme intent err")
        }
        return Intent()
    }

}
