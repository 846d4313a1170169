/*
 * Holds shared app-level pieces: the theme colour as an Int and a Context extension that launches
 * WeChat through WXHelper.
 */
package com.seltanor.guadou

import android.content.Context
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.util.toast

// 主题玫红色
const val roseRed = 0xFFFE2F5B.toInt()

// 打开微信，未安装时提示
fun Context.toWeixin() {
    if (!WXHelper.instance!!.launcherApp()) toast("您还未安装微信，请先安装微信并登录")
}
