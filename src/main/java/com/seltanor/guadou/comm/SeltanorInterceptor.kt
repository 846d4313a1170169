/*
 * Adds the shared parameters from RequestManager to outgoing requests. GET requests get them as
 * query parameters, form-encoded bodies get them as extra fields, and every request also gets them
 * as headers, with the channel entry taking channelCode when that is set. The interceptor then
 * attaches stored cookies and proceeds. It reads the whole response so that Set-Cookie values can
 * be saved through CookieHelper, and returns a rebuilt response.
 */
package com.seltanor.guadou.comm

import android.text.TextUtils
import com.seltanor.common.http.RequestManager
import com.seltanor.common.http.cookie.CookieHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.global.channelCode
import com.seltanor.guadou.util.LogUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException

class SeltanorInterceptor : Interceptor {

    companion object {
        var TAG = "SeltanorInterceptor"

        /**
         * Turns a body into text by writing it into a Buffer. A null body gives "", and an
         * IOException gives the literal "did not work", which is then used as the body text.
         */
        private fun bodyToString(body: RequestBody?): String {
            return try {
                val buffer = Buffer()
                if (body != null) {
                    body.writeTo(buffer)
                    buffer.readUtf8()
                } else {
                    ""
                }
            } catch (e: IOException) {
                "did not work"
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val currentRequest = chain.request()

        val authorised: Request.Builder

        // A GET keeps its path and query, and each base parameter is appended to them; the channel
        // key takes channelCode when that is not empty.
        if ("GET" == currentRequest.method()) {
            val builder = currentRequest.url().newBuilder()
            builder.encodedPath(currentRequest.url().encodedPath())
            builder.encodedQuery(currentRequest.url().encodedQuery())

//            add 公共参数
            val baseParams = RequestManager.getBaseParams()

            for (key in baseParams.keys) {
                if (!android.text.TextUtils.isEmpty(channelCode) && key == "channel") {
                    builder.addQueryParameter(key, channelCode)
                } else {
                    // The !! throws if a base param key maps to null, and the same holds in the
                    // form and header loops.
                    builder.addQueryParameter(key, baseParams[key]!!)
                }
            }
            authorised = currentRequest.newBuilder().method(currentRequest.method(), currentRequest.body()).url(builder.build())
        } else if (currentRequest.body() is FormBody) {
            val builder = FormBody.Builder()
            val baseParams = RequestManager.getBaseParams()
            for (key in baseParams.keys) {
                if (!android.text.TextUtils.isEmpty(channelCode) && key == "channel") {
                    builder.add(key, channelCode)
                } else {
                    builder.add(key, baseParams[key]!!)
                }
            }
            authorised = currentRequest.newBuilder()
            val body = builder.build()
            var postBodyString = bodyToString(currentRequest.body())
            // Both parts are already URL-encoded, so joining them is plain string concatenation.
            // An original "a=1" with channel=x gives "a=1&channel=x", and an empty original gives
            // just "channel=x".
            postBodyString += (if (postBodyString.isNotEmpty()) "&" else "") + bodyToString(body)
            // The new body is no longer a FormBody, so later interceptors see a plain RequestBody
            // with this content type.
            authorised.method(currentRequest.method(), RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postBodyString))

        } else {
            authorised = currentRequest.newBuilder()
        }
        // Resets the builder to the original headers before the base params are laid over them.
        authorised.headers(currentRequest.headers())

        val baseParams = RequestManager.getBaseParams()
        for (key in baseParams.keys) {
            if (!android.text.TextUtils.isEmpty(channelCode) && key == "channel") {
                // header() replaces any existing header of the same name, so a base param
                // overrides a matching header declared on the interface method.
                authorised.header(key, channelCode)
            } else {
                authorised.header(key, baseParams[key]!!)
                LogUtils.logi(key + "  " + baseParams[key]!!)
            }
        }

        val cookie = RequestManager.getAllCookies(FentuApplication.getInstance())
        // An empty cookie string adds nothing; otherwise it replaces any Cookie header already on
        // the request.
        if (!TextUtils.isEmpty(cookie)) {
            authorised.header("Cookie", cookie)
        }
        val response = chain.proceed(authorised.build())

        // The !! fails on a response without a body. A body can be read only once, so it is read
        // into a string here and rebuilt below with its original content type.
        val responseBody = response.body()!!
        val contentType = responseBody.contentType()
        val bodyString = responseBody.string()

        // OkHttp's get returns only the last Set-Cookie header. Its value is split on the literal
        // "||", trailing empty pieces are dropped, and each piece is trimmed and saved.
        val headers = response.headers().get("Set-Cookie")
        // Any exception while saving cookies is swallowed, so the response is still returned.
        try {
            if (!TextUtils.isEmpty(headers)) {
                for (header in headers!!.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }) {
                    val cookieHelper = CookieHelper.getCookieHelper(FentuApplication.getInstance())
                    cookieHelper.saveCookies(header.trim { it <= ' ' })
                }
            }
        } catch (e: Exception) {
        }

        return response.newBuilder()
            .body(ResponseBody.create(contentType, bodyString))
            .build()
    }
}
