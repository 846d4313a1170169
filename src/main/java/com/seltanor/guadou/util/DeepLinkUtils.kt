/*
 * Opens a URI with an ACTION_VIEW intent, returning false for a null or empty string or when
 * startActivity throws, for example when no activity handles it.
 */
package com.seltanor.guadou.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

fun openDeepLink(context: Context, deepLink : String?) : Boolean{
    if (TextUtils.isEmpty(deepLink)) {
        return false
    }

    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
    try {
        context.startActivity(intent)
        return true
    } catch (e : Exception) {
        e.printStackTrace()
        return false
    }

}
