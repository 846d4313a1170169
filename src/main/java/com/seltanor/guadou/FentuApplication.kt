/*
 * Sets up process-wide services at startup and exposes them through the companion. onCreate stores
 * the instance first. It then starts a background HandlerThread for subHandler and initialises
 * request parameters, image loading, LitePal, the ad SDK and device info. The companion's lazily
 * built Retrofit client sends requests tagged with a Domain-Name header of NEW_CPS to a second
 * host, while everything else goes to the base host.
 */
package com.seltanor.guadou

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.kepler.jd.login.KeplerApiManager
import com.seltanor.common.http.image.ImageLoaderConfig
import com.seldalor.activity.RequestParams
import com.seltanor.common.http.RequestManager
import com.seltanor.guadou.comm.BASE_URL
import com.seltanor.guadou.comm.BASE_URL_NEW_CPS
import com.seltanor.guadou.comm.NEW_CPS
import com.seltanor.guadou.comm.OkHttpDns
import com.seltanor.guadou.comm.RetrofitService
import com.seltanor.guadou.comm.SeltanorInterceptor
import com.seltanor.guadou.global.getDeviceInfo
import com.seltanor.guadou.util.AdSdkUtils
import okhttp3.OkHttpClient
import org.litepal.LitePal
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The application: shared handlers, request parameters, image loader, local store and the REST client.
 */
class FentuApplication : Application() {

    /**
     * Handler on a background looper; null until onCreate runs.
     */
    var subHandler: Handler? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getMainHandler(): Handler = mainHandler

    override fun onCreate() {
        super.onCreate()
        // Set first so getInstance, getContext and the lazy retrofit, whose DNS uses instance,
        // work during the init calls that follow.
        instance = this
        // The thread is started inside apply so its looper exists before the Handler is built;
        // nothing here quits it.
        subHandler = Handler(HandlerThread("subThread").apply { start() }.looper)
        initRequest(RequestParams.build(this))
        RequestManager.initImageRequest(ImageLoaderConfig.Builder(this))
        LitePal.initialize(this)
        AdSdkUtils.initAdSdk(this)
        getDeviceInfo(this)
    }

    fun initRequest(params: Map<String, String>) {
        RequestManager.initRequest(params, this)
    }

    companion object {
        /**
         * Renames the JVM getter so it does not clash with the explicit getInstance() below.
         */
        @get:JvmName("instanceRef")
        lateinit var instance: FentuApplication

        @JvmStatic
        fun getInstance(): FentuApplication = instance

        @JvmStatic
        fun getContext(): Context = instance

        /**
         * Plain mutable globals shared across screens.
         */
        var hasHome = false
        var startByShortCut = false
        var getuiClientid = ""

        /**
         * The system property `fentu.backend` (a base url ending in '/') points both hosts at one server,
         * under `api/` and `cps/`; without it the built-in hosts are used.
         */
        val retrofit: RetrofitService by lazy {
            val backend = System.getProperty("fentu.backend")
            val baseUrl = if (backend == null) BASE_URL else backend + "api/"
            val newCpsUrl = if (backend == null) BASE_URL_NEW_CPS else backend + "cps/"
            // Interceptors run in the order added, so SeltanorInterceptor sees the already
            // rewritten url; the DNS resolver needs instance, so retrofit must first be touched
            // after onCreate.
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    // Tagged requests get the host prefix swapped and the marker header removed so
                    // it never reaches the server; e.g. with backend "B/", "B/api/x" becomes
                    // "B/cps/x".
                    if (request.header("Domain-Name") == NEW_CPS) {
                        // Kotlin's replaceFirst is a literal match; a url without the base prefix
                        // passes through unchanged.
                        val url = request.url().toString().replaceFirst(baseUrl, newCpsUrl)
                        chain.proceed(request.newBuilder().removeHeader("Domain-Name").url(url).build())
                    } else {
                        chain.proceed(request)
                    }
                }
                .addInterceptor(SeltanorInterceptor())
                .dns(OkHttpDns.getInstance(instance))
                .build()
            // Gson decodes bodies, and the RxJava2 adapter lets service methods return
            // Observables, which MarkActivity combines with Observable.concat.
            Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(RetrofitService::class.java)
        }

        fun initJD() {
            // Starts the JD Kepler SDK asynchronously; onCreate does not call this, so callers
            // must.
            KeplerApiManager.asyncInitSdk(instance)
        }
    }
}
