/*
 * Logs the result of a Baichuan trade flow at error level: the result's text on success, and only
 * the message, not the code, on failure.
 */
package com.seltanor.fentu.alibc

import android.util.Log
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult

class DemoTradeCallback : AlibcTradeCallback {
    override fun onTradeSuccess(alibcTradeResult: AlibcTradeResult) {
        Log.e("onTradeSuccess", alibcTradeResult.toString())
    }

    override fun onFailure(i: Int, s: String) {
        Log.e("onFailure", s)
    }
}
