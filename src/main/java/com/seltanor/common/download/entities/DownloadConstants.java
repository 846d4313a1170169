/*
 * Holds the content URI of the system download provider's table, parsed once when the class loads.
 */
package com.seltanor.common.download.entities;

import android.net.Uri;

public class DownloadConstants {

    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
}
