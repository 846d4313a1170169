/*
 * Builds frame-by-frame AnimationDrawables from fixed lists of drawable resources. It makes a
 * looping loading animation and a one-shot completion animation, both tinted with a caller color,
 * plus a looping web view animation left untinted. Every call loads and wraps fresh drawables for
 * each frame.
 */
package com.seltanor.guadou.util

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import com.seltanor.fentu.R
import androidx.core.content.ContextCompat as DrawableLoader
import androidx.core.graphics.drawable.DrawableCompat as DrawableTint

/**
 * 动画加载类
 */
object AnimUtils {
    /**
     * Twenty-four frames; getTintAnimation holds the frames at indices 4, 10, 16 and 22 for 400 ms
     * and the rest for 50 ms, so one loop lasts 20*50 + 4*400 = 2600 ms.
     */
    val animList = listOf(R.drawable.loading_1, R.drawable.loading_2, R.drawable.loading_3,
            R.drawable.loading_4, R.drawable.loading_5, R.drawable.loading_6, R.drawable.loading_7,
            R.drawable.loading_8, R.drawable.loading_9, R.drawable.loading_10, R.drawable.loading_11,
            R.drawable.loading_12, R.drawable.loading_13, R.drawable.loading_14, R.drawable.loading_15,
            R.drawable.loading_16, R.drawable.loading_17, R.drawable.loading_18, R.drawable.loading_19,
            R.drawable.loading_20, R.drawable.loading_21, R.drawable.loading_22, R.drawable.loading_23,
            R.drawable.loading_24)
    /**
     * Reuses loading_7 through loading_11 of the main list; played once at 50 ms a frame, it runs
     * 250 ms.
     */
    val completeAnimList = listOf(R.drawable.loading_7, R.drawable.loading_8, R.drawable.loading_9,
            R.drawable.loading_10, R.drawable.loading_11)

    /**
     * Twelve frames at 60 ms each give a 720 ms loop.
     */
    val webViewAnimList = listOf(R.drawable.loading_web_1, R.drawable.loading_web_2, R.drawable.loading_web_3,
            R.drawable.loading_web_4, R.drawable.loading_web_5, R.drawable.loading_web_6, R.drawable.loading_web_7,
            R.drawable.loading_web_8, R.drawable.loading_web_9, R.drawable.loading_web_10, R.drawable.loading_web_11,
            R.drawable.loading_web_12)

    /**
     * Throws through !! when getDrawable returns null for the resource id; the drawable is wrapped
     * first so the tint is applied through DrawableCompat's wrapper.
     */
    private fun tintDrawable(context: Context, resId: Int, color: Int): Drawable {
        val drawable = DrawableLoader.getDrawable(context, resId)
        val wrapDrawable = DrawableTint.wrap(drawable!!)
        DrawableTint.setTint(wrapDrawable, color)
        return wrapDrawable
    }

    fun getTintAnimation(context: Context, color: Int): AnimationDrawable {
        val animationDrawable = AnimationDrawable()
        animationDrawable.setOneShot(false)
        animList.forEachIndexed { index, it ->
            animationDrawable.addFrame(tintDrawable(context, it, color),
                    if (index == 4 || index == 10 || index == 16 || index == 22) 400 else 50)
        }
        return animationDrawable
    }

    fun getTintCompleteAnimation(context: Context, color: Int): AnimationDrawable {
        val animationDrawable = AnimationDrawable()
        animationDrawable.setOneShot(true)
        completeAnimList.forEach {
            animationDrawable.addFrame(tintDrawable(context, it, color),50)
        }
        return animationDrawable
    }

    fun getWebViewAnim(context: Context) : AnimationDrawable {
        val animationDrawable = AnimationDrawable()
        animationDrawable.setOneShot(false)
        webViewAnimList.forEachIndexed{ index, it ->
            val drawable = DrawableLoader.getDrawable(context, it);
            val wrapDrawable = DrawableTint.wrap(drawable!!)
            // The frame is wrapped but never tinted, so it keeps its original colors.
            animationDrawable.addFrame(wrapDrawable, 60)
        }
        return animationDrawable
    }
}
