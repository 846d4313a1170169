/*
 * saveBitmap tries the public pictures folder, then the app's external pictures folder, then its
 * internal files folder, and returns the path of the first successful write, or an empty string
 * when the bitmap is null or every write fails. bmpToByteArray encodes to JPEG in memory instead.
 */
package com.seldalor.activity

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import com.seltanor.guadou.FentuApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Saves bitmaps as JPEG files in the pictures folder (the app's own one if that fails) and tells the gallery. */
object BitmapSaver {
    @JvmStatic
    @JvmOverloads
    fun saveBitmap(context: Context?, bitmap: Bitmap?, recycle: Boolean = false): String {
        if (bitmap == null) return ""
        // Falls back to the application context when no context is given.
        val ctx = context ?: FentuApplication.getContext()
        // The name is IMG_ followed by the current time in milliseconds, so two saves within the
        // same millisecond share a name and the second overwrites the first.
        val name = "IMG_${System.currentTimeMillis()}.jpg"
        // listOfNotNull drops a null from getExternalFilesDir, so the list holds two or three
        // folders.
        val dirs = listOfNotNull(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ctx.filesDir)
        for (dir in dirs) {
            val file = File(dir, name)
            try {
                dir.mkdirs()
                // use closes the stream even if compress throws; only an IOException moves on to
                // the next folder, and other exceptions propagate.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            } catch (e: IOException) {
                continue
            }
            MediaScannerConnection.scanFile(ctx, arrayOf(file.path), null, null)
            // Recycled only after a successful write, so after a failure the caller's bitmap is
            // still usable.
            if (recycle) bitmap.recycle()
            return file.path
        }
        return ""
    }

    @JvmStatic
    fun save(context: Context?, bitmap: Bitmap?) = saveBitmap(context, bitmap)

    @JvmStatic
    fun bmpToByteArray(bitmap: Bitmap, recycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        // Quality 100; with recycle set the bitmap is released after encoding and must not be used
        // again.
        if (recycle) bitmap.recycle()
        return out.toByteArray()
    }
}
