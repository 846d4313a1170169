package com.seldalor.activity

import android.app.Activity
import android.content.Intent
import com.seldalor.browser.ComWebViewActivity
import com.seldalor.browser.webcore.BrowserContainer

/** Lets a web page pick an image: the picker's result (request 0) goes back to the page's file input. */
class WebCoreListener(private val activity: Activity) {
    fun onShowFileChooser(): Boolean {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), 0)
        return true
    }
}

/** Shows the page title in the browser screen. */
class TitleListener(private val activity: ComWebViewActivity) : BrowserContainer.OnReceiveTitleListener {
    override fun onReceivedTitle(title: String) = activity.handleReceivedTitle(title)
}
