/*
 * Prepares WebViews to show HTML fragments and turns image data from a page into saved files for a
 * share-or-save dialog. loadRichText applies initRichText, then wraps the fragment with
 * fixCSSImage before loading it. showWebImgDialog connects each dialog button to saveImage, which
 * runs on the application's subHandler and picks a URL download or a base64 decode. The saved path
 * is passed to a callback that shares the image or shows a toast.
 */
package com.seltanor.guadou.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.webkit.WebView
import android.widget.Toast

import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.dialog.ShareDialogWithSave
import com.seldalor.activity.BitmapSaver

import java.io.ByteArrayOutputStream

fun WebView.initRichText() {
    val webSettings = this.settings
    // Disable the ability for the user to zoom using the on-screen controls.
    webSettings.setSupportZoom(false)
    // Hide the zoom controls
    webSettings.displayZoomControls = false
    webSettings.builtInZoomControls = false
    // Set the default text encoding name.
    webSettings.defaultTextEncodingName = "UTF-8"
    // Make the web view honor the <meta name="viewport" /> tag from HTML.
    webSettings.useWideViewPort = true
    // Initially zoom out to fit the entire content in the web view.
    webSettings.loadWithOverviewMode = true
    webSettings.javaScriptEnabled = true
}

fun WebView.loadRichText(richText: String) {
    this.initRichText()
    // A null base URL with the "text/html" MIME type loads the wrapped string directly as a page.
    this.loadDataWithBaseURL(null, fixCSSImage(richText), "text/html", "utf-8", null)
}

fun fixCSSImage(richText: String): String {
    // The viewport meta stops user zoom at device width, and the img rule caps images at the
    // container width while keeping their aspect ratio.
    val style = "<html><head>" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
            "<style>" +
            "img{max-width: 100%; width:auto; height:auto;}" +
            "</style>" +
            "</head>"
    return style + richText + "</body></html>"
}

fun base64ToBmp(base64: String): Bitmap? {
    val bytes: ByteArray = if (base64.contains(",")) {
        // For a data URI such as "data:image/png;base64,AAAA", the text after the first comma is
        // decoded; malformed base64 makes Base64.decode throw, and bytes that are not an image
        // make decodeByteArray return null.
        val pureBase64Encode = base64.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        Base64.decode(pureBase64Encode, Base64.DEFAULT)
    } else {
        Base64.decode(base64, Base64.DEFAULT)
    }
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
    val bytes = ByteArrayOutputStream()
    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
    // insertImage adds the bitmap to the shared MediaStore images under the title "Title" and
    // returns its content URI as a string.
    val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
    return Uri.parse(path)
}

fun saveBitmap(con: Context, bitmap: Bitmap?): String? {
    return BitmapSaver.save(con, bitmap)
}

// data 为 base64 或 url 都能使用
fun saveImage(con: Context, data: String, next: (String?) -> Unit) {
    // The null assertion throws if the application has no subHandler; the base64 branch calls next
    // on that handler's thread.
    FentuApplication.getInstance().subHandler!!.post {
        // The check ignores case and matches both http and https prefixes.
        if (data.toLowerCase().startsWith("http")) {// 是url网络地址
            getBmpWithUrl(con, data) { bitmap ->
                next(saveBitmap(con, bitmap))
            }
        } else {
            try {
                next(saveBitmap(con, base64ToBmp(data)))
            } catch (e: Exception) {
                // A decoding failure still calls next, passing a null bitmap to saveBitmap, so the
                // caller always gets a result.
                next(saveBitmap(con, null))
                e.printStackTrace()
            }
        }
    }
}

fun showWebImgDialog(con: Context, data: String) {
    val dialog = ShareDialogWithSave(con)
    dialog.onTimeLine = {
        saveImage(con, data) { path ->
            if (path.isNullOrEmpty()) {
                "图片下载失败".toast(Toast.LENGTH_SHORT)
            } else {
                // The timeline and WeChat buttons differ only in the final boolean passed to
                // shareImagesToWeiXin; a null or empty path shows a failure toast instead.
                ShareUtil.shareImagesToWeiXin(con, listOf(path), "", false)
            }
        }
    }
    dialog.onWechat = {
        saveImage(con, data) { path ->
            if (path.isNullOrEmpty()) {
                "图片下载失败".toast(Toast.LENGTH_SHORT)
            } else {
                ShareUtil.shareImagesToWeiXin(con, listOf(path), "", true)
            }
        }
    }
    dialog.onSave = {
        saveImage(con, data) { path ->
            if (path.isNullOrEmpty()) {
                "保存失败".toast(Toast.LENGTH_SHORT)
            } else {
                "保存成功".toast(Toast.LENGTH_SHORT)
            }
        }
    }
    dialog.show()
}
