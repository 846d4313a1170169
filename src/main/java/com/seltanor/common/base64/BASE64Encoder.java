/*
 * Encodes bytes as Base64 text with Android's DEFAULT flags, which pad and insert line breaks.
 */
package com.seltanor.common.base64;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
