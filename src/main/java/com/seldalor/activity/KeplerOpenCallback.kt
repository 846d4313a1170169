package com.seldalor.activity

import android.content.Context
import com.kepler.jd.Listener.OpenAppAction
import com.seldalor.browser.ComWebViewActivity

/** The status of opening a JD page, handled by OpenAppCallback. */
class KeplerOpenCallback(context: Context, url: String?) : OpenAppAction by OpenAppCallback(context, url)

/** Runs on the main thread: when the JD app is not installed (status 3) the page opens in the in-app browser. */
class StatusRunnable(private val callback: OpenAppCallback, private val code: Int) : Runnable {
    override fun run() {
        val url = callback.target
        if (code == 3 && !url.isNullOrEmpty()) ComWebViewActivity.startWithTitle(callback.context, url)
    }
}
