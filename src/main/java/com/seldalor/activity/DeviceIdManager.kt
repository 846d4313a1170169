/*
 * One shared instance returns TelephonyManager.deviceId when the call succeeds with a value,
 * otherwise Settings.Secure.ANDROID_ID, otherwise an empty string.
 */
package com.seldalor.activity

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

/** The device's IMEI where the system still gives it to apps, else its Android id. */
class DeviceIdManager private constructor() {
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String {
        // Any exception, such as a SecurityException, is treated as no value.
        val imei = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        } catch (e: Exception) {
            null
        }
        return imei ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    companion object {
        private val instance = DeviceIdManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
