/*
 * Gives one shared instance, holding the application context, that reports a device identifier. It
 * returns the telephony device ID when that can be read, and the secure-settings Android ID
 * otherwise.
 */
package com.seltanor.ability.simcard;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimInfoHelper {

    public static SimInfoHelper mInstance;
    public Context mContext;

    public SimInfoHelper(Context context) {
        // Keeping the application context means the lasting singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized SimInfoHelper getInstance(Context context) {
        // Only the first caller's context is used. Later contexts are ignored.
        if (mInstance == null) {
            mInstance = new SimInfoHelper(context);
        }
        return mInstance;
    }

    public String getDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            // Any failure reading the telephony ID, such as a SecurityException for a missing
            // permission, is treated like an empty result and falls back.
            deviceId = null;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
