/*
 * Holds shared install and wake-up state, and toWakeUpTarget opens the stored wake-up target as a
 * page link.
 */
@file:JvmName("WakeUpDataKt")

package com.seltanor.guadou.global

import android.content.Context
import android.text.TextUtils
import com.seldalor.activity.PageLinkManager

const val BIND_INSTALL_DATA = "BIND_INSTALL_DATA"

var installData: InstallData? = null

var wakeUpData: WakeUpData? = null

var channelCode = ""

var isWakeUp = false

/**
 * Does nothing when wakeUpData is null or its target is empty, and sets isWakeUp before opening.
 */
fun toWakeUpTarget(context: Context) {
    wakeUpData?.let {
        if (!TextUtils.isEmpty(it.target)) {
            isWakeUp = true
            PageLinkManager.getInstance().openPageLink(context, it.target)
        }
    }
}
