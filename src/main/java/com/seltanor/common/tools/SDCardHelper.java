/*
 * Returns the absolute path of the primary external storage directory.
 */
package com.seltanor.common.tools;

import android.os.Environment;

public class SDCardHelper {

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
