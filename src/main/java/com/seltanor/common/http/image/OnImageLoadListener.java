/*
 * Callbacks for one image load: a pre-handling call that receives the request, then either a
 * failure or the decoded bitmap.
 */
package com.seltanor.common.http.image;

import android.graphics.Bitmap;

public interface OnImageLoadListener {

    void onPreHandle(IImageRequest request);

    void onloadFail();

    void onLoadFinish(Bitmap bitmap);
}
