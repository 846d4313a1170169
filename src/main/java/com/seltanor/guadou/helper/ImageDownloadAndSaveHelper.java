/*
 * Downloads each url in list order, decodes it to a Bitmap, saves it through BitmapSaver and
 * collects the saved paths. The urls are copied at construction, so later changes to the caller's
 * list do not affect a run. Callbacks are invoked on whatever thread runs it.
 */
package com.seltanor.guadou.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seldalor.activity.BitmapSaver;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Downloads each image url and saves it to the gallery; posted on a background handler. */
public class ImageDownloadAndSaveHelper implements Runnable {

    public interface SaveImageCallback {
        /**
         * Default no-op, so implementers need only onFinish and onError.
         */
        default void updateProgress(int position) {
        }

        void onFinish(List<String> imgFiles);

        void onError();
    }

    private final Context mContext;
    private final List<String> mUrls;
    private final SaveImageCallback mCallback;

    public ImageDownloadAndSaveHelper(Context context, List<String> urls, SaveImageCallback callback) {
        mContext = context;
        mUrls = new ArrayList<>(urls);
        mCallback = callback;
    }

    @Override
    public void run() {
        ArrayList<String> files = new ArrayList<>();
        // A failed download, decode or save is logged and skipped, yet progress is still reported
        // for that index.
        for (int i = 0; i < mUrls.size(); i++) {
            String path = "";
            try (InputStream in = new URL(mUrls.get(i)).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                path = BitmapSaver.saveBitmap(mContext, bitmap, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(path)) {
                files.add(path);
            }
            mCallback.updateProgress(i);
        }
        // onError fires only when every url failed; partial success and an empty url list both
        // reach onFinish, e.g. 3 urls with 1 saved gives onFinish with one path.
        if (files.isEmpty() && !mUrls.isEmpty()) {
            mCallback.onError();
        } else {
            mCallback.onFinish(files);
        }
    }
}
