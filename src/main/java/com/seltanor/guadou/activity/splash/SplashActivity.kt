/*
 * Shows a startup screen that fetches an ad and runs a three-second countdown, then opens the home
 * screen. onCreate starts the ad request and the countdown together, and both share the goNext
 * flag. Every early exit (empty ad list, request error, skip tap, ad tap, destroy) clears goNext
 * first, so the countdown's later label updates and completion callback do nothing.
 */
package com.seltanor.guadou.activity.splash

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setVisible
import io.reactivex.Observable
import com.seldalor.activity.PageLinkManager
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Action
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    /**
     * True while the countdown may still navigate to home; every early exit clears it.
     */
    var goNext = true
    private fun beginCount(beginValue: Int, finishCallback: () -> Unit) {
        post {
            // For beginValue 3, ticks 0, 1, 2 arrive at 0s, 1s and 2s and map to 3, 2, 1, so
            // completion fires about two seconds in.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(beginValue.toLong())
                .map(Function<Long, Long> { i -> (beginValue - i) })
                .map(Function<Long, Long> { second ->
                    post {
                        if (goNext) {
                            tv_skip.text = "点击跳过 ${second}s"
                        }
                    }
                    second
                })
                .subscribe(Consumer<Long> { }, Consumer<Throwable> { }, Action { post { finishCallback() } })
        }
    }

    private fun getAdData() {
        request(FentuApplication.retrofit.getAdData("fentu-startup"), { result ->
            if (result.d!!.isEmpty()) {
                goNext = false
                goNext()
            } else {
                tv_skip.setVisible()
                iv_ad.loadImage(result.d!![0].records[0].pictureWebpFirst, R.drawable.transparent)
                iv_ad.addOnClickListener {
                    // Tapping the ad opens its link and closes the splash only when the first
                    // record has a non-empty scheme; otherwise taps do nothing.
                    if (!TextUtils.isEmpty(result.d!![0].records[0].haimiScheme)) {
                        goNext = false
                        PageLinkManager.getInstance().openPageLink(this, result.d!![0].records[0].haimiScheme)
                        finish()
                    }
                }
            }
        }, error = {
            goNext = false
            goNext()
        })
    }

    override fun setStatusBarColor() {
        StatusUtil.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Skips the clip handling of the base activity.
     */
    override fun handleClip() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.jd.jdsdk.R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        getAdData()
        beginCount(3, finishCallback = {
            if (goNext)
                goNext()
        })
        tv_skip.addOnClickListener {
            goNext = false
            goNext()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps a countdown that completes after destruction from starting home.
        goNext = false
    }

    internal fun goNext() {
        LogUtils.logi("to home onResume")
        startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
        finish()
    }
}
