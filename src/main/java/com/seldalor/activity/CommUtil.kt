package com.seldalor.activity

import android.content.Context
import com.seltanor.guadou.FentuApplication

/** The clipboard and the share-code matchers of UiHelper under the names the screens use. */
object CommUtil {
    fun getClipboardText(context: Context): String = UiHelper.getClipboardText(context)

    fun copyToClipboard(context: Context, text: String?) = UiHelper.copyToClipboard(context, text)

    fun matcherFuntooCode(text: String?): Boolean = UiHelper.isSixCharCode(text)

    fun matcherTKL(text: String?): Boolean = UiHelper.matchesElevenCharCode(text)
}

object ClipboardUtil {
    fun copyToClipboard(context: Context?, text: String?) = UiHelper.copyToClipboard(context ?: FentuApplication.getContext(), text)
}
