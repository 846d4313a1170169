/*
 * Draws a twelve-spoke loading spinner whose rotation jumps in 30-degree steps. A ValueAnimator
 * sweeps an integer, and onAnimationUpdate turns it into mProgressDegree and invalidates. draw
 * then rotates the canvas by that angle and stamps one cached capsule path twelve times at
 * 30-degree intervals with rising alpha. start attaches this drawable as the update listener, and
 * stop detaches every listener before cancelling.
 */
package com.seltanor.guadou.view

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

class ProgressDrawable : Drawable(), Animatable, ValueAnimator.AnimatorUpdateListener {
    private var mProgressDegree = 0

    /**
     * The animator runs linearly from 30 to 3600 over 10 seconds and restarts forever. That is 119
     * steps of 30 degrees, or roughly one step every 84 ms.
     */
    private val mValueAnimator =
        ValueAnimator.ofInt(30, 3600).apply {
            duration = 10000L
            interpolator = null
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }

    private var mWidth = 0
    private var mHeight = 0
    /**
     * This is the overall alpha from setAlpha, which scales each spoke's own alpha.
     */
    private var mAlpha = 255

    private var mPath = Path()
    private var mPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = 0xFFAAAAAA.toInt()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val width = bounds.width()
        val height = bounds.height()
        // The spoke thickness unit is 1/22 of the width, with a floor of one pixel. For example, a
        // width of 44 gives space 2: a circle of radius 2 centred at x 42, a rectangle from 34 to
        // 42, and a circle at 34. Together they form a capsule spanning 32 to 44 at mid-height.
        val space = Math.max(1f, width / 22f)
        // The path is rebuilt only when the bounds size changes, and the cached width and height
        // record the size it was built for.
        if (mWidth != width || mHeight != height) {
            mPath.reset()
            mPath.addCircle(width - space, height / 2f, space, Path.Direction.CW)
            var right = width - space
            val left = right - 4 * space
            mPath.addRect(left, height / 2f - space, right, height / 2f + space, Path.Direction.CW)
            right = left
            mPath.addCircle(right, height / 2f, space, Path.Direction.CW)
            mWidth = width
            mHeight = height
        }
        canvas.save()
        // The base rotation is applied once, and the loop then adds 30 degrees per spoke, so the
        // first spoke sits at mProgressDegree + 30.
        canvas.rotate(mProgressDegree.toFloat(), width / 2f, height / 2f)
        // 12 条辐条，每条旋转 30 度，透明度依次递增
        for (index in 0 until 12) {
            // Index 0 draws at alpha 85, and each later spoke adds 17, up to 255.
            val alpha = Math.min(255, (index + 5) * 17)
            // The spoke alpha is scaled by the overall alpha. For example, index 0 with mAlpha 128
            // gives 85 * 128 / 255 = 42.
            mPaint.alpha = alpha * mAlpha / 255
            canvas.rotate(30f, width / 2f, height / 2f)
            canvas.drawPath(mPath, mPaint)
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        mAlpha = alpha
        // draw overwrites the paint alpha for every spoke, so only mAlpha affects what is drawn.
        mPaint.alpha = alpha
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    override fun isRunning(): Boolean {
        return mValueAnimator.isRunning
    }

    override fun start() {
        // The guard keeps start from adding this listener twice while the animation is running.
        if (!mValueAnimator.isRunning) {
            mValueAnimator.addUpdateListener(this)
            mValueAnimator.start()
        }
    }

    override fun stop() {
        if (mValueAnimator.isRunning) {
            mValueAnimator.removeAllListeners()
            mValueAnimator.removeAllUpdateListeners()
            mValueAnimator.cancel()
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        // 按 30 度步进跳动
        mProgressDegree = value / 30 * 30
        invalidateSelf()
    }
}
