/*
 * Fills the shared deviceInfo with a device identifier, either an OAID-typed id from MiitHelper on
 * newer SDKs or an MD5 of the IMEI, possibly from an asynchronous callback.
 */
@file:JvmName("DeviceInfoKt")

package com.seltanor.guadou.global

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.ali.auth.third.core.storage.aes.MD5
import com.seltanor.guadou.util.MiitHelper
import com.seldalor.activity.DeviceIdManager

/**
 * Stays null until one of the paths below assigns it, so readers must handle null.
 */
var deviceInfo: DeviceInfo? = null

// Above API 28 the OAID is used; the MD5 of the IMEI is the fallback.
fun getDeviceInfo(context: Context) {
    if (Build.VERSION.SDK_INT > 28) {
        MiitHelper(object : MiitHelper.AppIdsUpdater {
            override fun onIdsAvalid(ids: String) {
                // An empty id falls back to the IMEI hash, so deviceInfo is still assigned.
                if (ids.isEmpty()) {
                    getImeiMD5(context)
                } else {
                    deviceInfo = DeviceInfo("OAID", ids, "")
                }
            }
        }).getDeviceIds(context)
    } else {
        getImeiMD5(context)
    }
}

@SuppressLint("MissingPermission")
fun getImeiMD5(context: Context) {
    // Any exception yields an empty id, yet the record is still typed IMEI with an MD5 label.
    val md5 = try {
        MD5.getMD5(DeviceIdManager.getInstance().getImei(context))
    } catch (e: Exception) {
        ""
    }

    deviceInfo = DeviceInfo("IMEI", md5, "MD5")
}
