/*
 * Sets the build's version type once, at class load: the static block reads VERSION_TYPE through
 * ConfigReader, logs it and stores the mapped VersionType in the public static field.
 */
package com.seldalor.constant;

import android.util.Log;

import com.seldalor.activity.ConfigReader;

public class AppBuilder {
    public enum VersionType {
        ONLINE,
        INTERNAL;

        /**
         * Matches by exact, case-sensitive name only; anything else, null included, yields
         * INTERNAL, so "online" gives INTERNAL.
         */
        public static VersionType getVersionType(String versionType) {
            for (VersionType versionTypeItem : VersionType.values()) {
                if (versionTypeItem.name().equals(versionType)) {
                    return versionTypeItem;
                }
            }
            return VersionType.INTERNAL;
        }
    }

    private static final String TAG = AppBuilder.class.getSimpleName();
    public static VersionType versionType = VersionType.ONLINE;
    static {
        String versionTypeString = ConfigReader.getValue("VERSION_TYPE");
        Log.d(TAG, "versionType = " + versionTypeString);
        versionType = VersionType.getVersionType(versionTypeString);
        Log.d(TAG, "VERSION_TYPE = " + versionType);
    }
}
