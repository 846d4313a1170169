/*
 * Stores a title against an image row in the external MediaStore images table and reads it back,
 * keying each row by the display name fileName + ".jpeg". getImageTitle queries that name and
 * decodes the stored title through TitleCodec. saveImage encodes with the same codec and inserts a
 * row only when readTitle gives null.
 */
package com.seldalor.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Image writer
 */
public final class MediaStoreImageWriter extends ImageTitleStore {

    /**
     * @param context Context
     */
    public MediaStoreImageWriter(Context context) {
        super(context);
    }

    /**
     * For example, "photo" becomes "photo.jpeg". Both the save and the lookup use this, so their
     * names match.
     */
    public static String toJpegFileName(String fileName) {
        return fileName + ".jpeg";
    }

    /**
     * @param fileName fileName
     * @return String
     */
    @Override
    public final String getImageTitle(String fileName) {
        ContentResolver resolver = context.getContentResolver();
        Uri audioUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = resolver.query(audioUri, new String[]{MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.TITLE},
                    MediaStore.Images.Media.DISPLAY_NAME + " = ?",
                    new String[]{toJpegFileName(fileName)},
                    null);
            // When several rows share the display name, only the first row's title is used.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String imageTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                return TitleCodec.decode(imageTitle);
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            // Runs on every path, including the early return of a decoded title, so the cursor is
            // closed before leaving.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached on a null or empty cursor, or on any exception during the query or decode.
        return null;
    }

    /**
     * @param fileName fileName
     * @param title title
     * @return boolean.
     */
    @Override
    public final boolean saveImage(String fileName, String title) {
        // When readTitle gives a non-null value, nothing is inserted and true is returned.
        String imageTitle = readTitle(fileName);
        if (imageTitle == null) {
            ContentResolver resolver = context.getContentResolver();
            Uri audioUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentValues newValues = new ContentValues();
            newValues.put(MediaStore.Images.Media.DISPLAY_NAME, toJpegFileName(fileName));
            newValues.put(MediaStore.Images.Media.TITLE, TitleCodec.encode(title));
            newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                // Success needs a non-null row Uri. A null Uri or any thrown exception gives
                // false.
                Uri newUri = resolver.insert(audioUri, newValues);
                if (newUri != null) {
                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
            return false;
        }
        return true;
    }
}
