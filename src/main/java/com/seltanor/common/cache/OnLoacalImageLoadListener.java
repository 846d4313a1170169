/*
 * Callback for loading a local image: the bitmap on success, or an error call that carries no
 * details.
 */
package com.seltanor.common.cache;

import android.graphics.Bitmap;

public interface OnLoacalImageLoadListener {

    void onloadFinish(Bitmap bitmap);

    void onloadError();
}
