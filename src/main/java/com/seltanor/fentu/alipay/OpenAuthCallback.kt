/*
 * Receives the Alipay authorization outcome and shows a toast formatted from the result code, the
 * memo and the result bundle as rendered by AlipayUtil.bundleToString.
 */
package com.seltanor.fentu.alipay

import android.os.Bundle
import com.alipay.sdk.app.OpenAuthTask
import com.seltanor.guadou.util.toast

object OpenAuthCallback : OpenAuthTask.Callback {
    override fun onResult(resultCode: Int, memo: String?, result: Bundle?) {
        if (resultCode == 9000) {
            val info = String.format("", resultCode, memo, AlipayUtil.bundleToString(result))
            toast(info)
        } else {
            val info = String.format("", resultCode, memo, AlipayUtil.bundleToString(result))
            toast(info)
        }
    }
}
