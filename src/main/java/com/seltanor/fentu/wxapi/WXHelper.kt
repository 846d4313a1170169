/*
 * Wraps the WeChat Open SDK for login, sharing images, web pages and mini program cards, and
 * launching mini programs. A lazily created singleton holds one IWXAPI, and the send paths reach
 * it through getWXApi, which calls register on first use. Thumbnails are drawn into an RGB_565
 * bitmap and JPEG-compressed in steps of 10 quality until the integer kilobyte count is at most
 * 32. Web page and mini program shares decode and compress images on a new thread and send from
 * that thread. Image shares and login run on the caller's thread.
 */
package com.seltanor.fentu.wxapi

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import com.seltanor.common.http.cookie.CookieHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.post
import com.seldalor.activity.BitmapSaver
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL

class WXHelper {
    companion object {
        const val THUMB_SIZE = 100

        @Volatile
        var mInstance: WXHelper? = null

        @JvmStatic
        val instance: WXHelper?
            get() {
                if (mInstance == null) {
                    synchronized(WXHelper::class.java) {
                        if (mInstance == null) {
                            mInstance = WXHelper()
                        }
                    }
                }
                return mInstance
            }
    }

    /**
     * Stays null until register runs; each register call replaces it with a newly created API.
     */
    var mWXApi: IWXAPI? = null

    /**
     * Copies the top-left square whose side is the shorter edge, e.g. 300x200 gives a 200x200
     * thumb, then compresses it to JPEG bytes.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var width: Int
        var height: Int
        // Crop to a square of the shorter side
        if (bmp.height > bmp.width) {
            width = bmp.width
            height = bmp.width
        } else {
            width = bmp.height
            height = bmp.height
        }
        val thumb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(thumb)
        while (true) {
            canvas.drawBitmap(bmp, Rect(0, 0, width, height), Rect(0, 0, width, height), null)

            // With needRecycle true the source is recycled after drawing, so the caller must not
            // use it afterwards.
            if (needRecycle) {
                bmp.recycle()
            }

            val output = ByteArrayOutputStream()
            var options = 100
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, output)
            // Integer division means 33 791 bytes counts as 32 KB and stops the loop; e.g. 40 000
            // bytes gives 39, so it retries at quality 90, then 80, and so on.
            while (output.toByteArray().size / 1024 > 32) {
                output.reset()
                options -= 10

                thumb.compress(Bitmap.CompressFormat.JPEG, options, output)
            }
            thumb.recycle()
            val result = output.toByteArray()
            try {
                output.close()
                return result
            } catch (e: Exception) {
                width = bmp.height
                height = bmp.height
            }
        }
    }

    /**
     * The transaction is the type prefix followed by the current epoch milliseconds, or only the
     * milliseconds when type is null.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun getWXApi(): IWXAPI? {
        if (mWXApi == null) {
            register()
        }
        return mWXApi
    }

    /**
     * Defaults to the WeChat package; returns false when the package manager has no launch intent
     * for it.
     */
    fun launcherApp(pkg: String = "com.tencent.mm"): Boolean {
        val intent = FentuApplication.getInstance().packageManager.getLaunchIntentForPackage(pkg)
        if (intent != null) {
            FentuApplication.getInstance().startActivity(intent)
            return true
        } else {
            return false
        }
    }

    /**
     * Same compression as bmpToByteArray but keeps the full width and height without cropping.
     */
    private fun miniBmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val width = bmp.width
        val height = bmp.height
        val thumb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(thumb)
        while (true) {
            canvas.drawBitmap(bmp, Rect(0, 0, width, height), Rect(0, 0, width, height), null)

            if (needRecycle) {
                bmp.recycle()
            }

            val output = ByteArrayOutputStream()
            var options = 100
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, output)
            while (output.toByteArray().size / 1024 > 32) {    //循环判断如果压缩后图片是否大于32kb,大于继续压缩
                output.reset()//重置byteArrayOutputStream即清空byteArrayOutputStream
                options -= 10

                thumb.compress(Bitmap.CompressFormat.JPEG, options, output)

            }
            thumb.recycle()
            val result = output.toByteArray()
            try {
                output.close()
                return result
            } catch (e: Exception) {
                // retry
            }
        }
    }

    /**
     * The full bitmap goes into the image object while a 100x100 scaled copy, recycled by
     * BitmapSaver, becomes the thumbnail; scene picks chat or timeline.
     */
    private fun toShare(bmp: Bitmap, text: String, scene: Int) {
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        msg.description = text
        val thumbBmp = Bitmap.createScaledBitmap(bmp, WXHelper.THUMB_SIZE, WXHelper.THUMB_SIZE, true)
        msg.thumbData = BitmapSaver.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = scene
        getWXApi()!!.sendReq(req)
    }

    /**
     * Returns false only when no API object could be created.
     */
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
        if (getWXApi() == null) {
            return false
        } else {
            // This returns the SDK's own result whenever an API object exists.
            return mWXApi!!.handleIntent(intent, handler)
        }
    }

    fun isWxInstalled(): Boolean {
        if (mWXApi == null) {
            register()
        }

        // Reports installed when the API could not be created, so callers then go ahead and
        // attempt the share.
        return if (mWXApi == null) true else mWXApi!!.isWXAppInstalled
    }

    /**
     * Brings WeChat to the front first, then builds and sends the launch request in a block passed
     * to post with 200L.
     */
    fun openMiniProgram(ghId: String, miniProgramPath: String) {
        launcherApp()
        post(200L) {
            var path: String = miniProgramPath
            // This mini program gets the login cookie appended to its path
            if (ghId == "gh_placeholder_id") {
                val cookie = CookieHelper.getCookieHelper(FentuApplication.getInstance()).getCookie("__pb_u")
                // The separator depends on an existing query, e.g. "pages/a?x=1" becomes
                // "pages/a?x=1&cookie=" plus the "__pb_u" value, while "pages/a" takes "?cookie=".
                if (miniProgramPath.contains("?")) {
                    path = miniProgramPath + "&cookie=" + cookie
                } else {
                    path = miniProgramPath + "?cookie=" + cookie
                }
            }
            val req = WXLaunchMiniProgram.Req()
            req.userName = ghId // 填小程序原始id
            req.path = path                        //拉起小程序页面的路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
            getWXApi()!!.sendReq(req)
        }
    }

    /**
     * Creates the API with checkSignature set to true and registers the same app id with it.
     */
    fun register() {
        mWXApi = WXAPIFactory.createWXAPI(FentuApplication.getInstance(), "YOUR_WX_APP_ID", true)
        if (mWXApi != null) {
            mWXApi!!.registerApp("YOUR_WX_APP_ID")
        }
    }

    /**
     * The state string is echoed back in the SDK's auth response so the handler can match it.
     */
    fun sendLoginRequest(): Boolean {
        if (getWXApi() == null) {
            return false
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "haimi_user"
        mWXApi!!.sendReq(req)
        return true
    }

    /**
     * Overwrites info.type with the scene before sending, so the caller's ShareInfo is changed.
     */
    fun sendUrlMessageToWX(context: Context, info: ShareInfo, type: Int) {
        info.type = type
        sendUrlMessageToWX(context, info)
    }

    private fun sendUrlMessageToWX(context: Context, info: ShareInfo) {
        LogUtils.logi(info.toString())
        // Image loading, including the network read, runs off the calling thread.
        Thread(Runnable {
            var bitmap: Bitmap? = null
            try {
                // A nonzero imageId takes priority; otherwise the image comes from imageUrl.
                val input = if (info.imageId != 0) {
                    BitmapFactory.decodeResource(context.resources, info.imageId)
                } else {
                    URL(info.imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
                }

                if (input != null) {
                    // The decoded image is scaled to 150x150 and the original recycled;
                    // bmpToByteArray then crops nothing because it is already square.
                    bitmap = Bitmap.createScaledBitmap(input, 150, 150, true)
                    input.recycle()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val webpage = WXWebpageObject()
            webpage.webpageUrl = info.url
            val msg = WXMediaMessage(webpage)
            msg.title = info.title
            msg.description = info.description

            if (bitmap != null) {
                LogUtils.logi("thumb != null")
                msg.thumbData = bmpToByteArray(bitmap, true)
            } else {
                LogUtils.logi("thumb == null")
            }

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = info.type

            // The safe call skips the send when no API object exists.
            getWXApi()?.sendReq(req)
        }).start()
    }

    /**
     * Passes needRecycle false, so the caller keeps ownership of bmp; the whole bitmap, unscaled,
     * is compressed into the card thumbnail.
     */
    fun shareMiniProgram(ghid: String, miniProgramPath: String, defaultWebPath: String, title: String, bmp: Bitmap) {
        Thread(Runnable {
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.userName = ghid
            miniProgramObj.path = miniProgramPath
            miniProgramObj.webpageUrl = defaultWebPath
            miniProgramObj.withShareTicket = true
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = title

            msg.thumbData = miniBmpToByteArray(bmp, false)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("mini")
            req.message = msg
            getWXApi()!!.sendReq(req)
        }).start()
    }

    /**
     * to is an SDK scene constant such as WXSceneSession or WXSceneTimeline.
     */
    fun toShareBmp(bmp: Bitmap, text: String, to: Int) {
        toShare(bmp, text, to)
    }

    fun toSharePyq(bmp: Bitmap, text: String) {
        toShare(bmp, text, SendMessageToWX.Req.WXSceneTimeline)
    }

    fun toShareWx(bmp: Bitmap, text: String) {
        toShare(bmp, text, SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * Holds the data for a web page share; imageId 0 means load imageUrl, and type is the scene,
     * set by the public sendUrlMessageToWX.
     */
    class ShareInfo {
        var title: String? = null
        var description: String? = null
        var imageUrl: String? = null
        var imageId: Int = 0
        var url: String? = null
        var type: Int = 0

        /**
         * Leaves out imageId and type.
         */
        override fun toString(): String {
            return "title = " + title + ", description = " + description +
                    ", imageUrl = " + imageUrl + ", url = " + url
        }
    }
}
