/*
 * Draws a circle outline with a check mark that grows from its start point to its end over an 800
 * ms animation, then notifies a listener half a second after the mark is complete. onMeasure fixes
 * the size, onLayout calls initView to build the circle rect, tick path, paint and animator from
 * that size, and each animator update stores progress and invalidates so onDraw draws that
 * fraction of the tick. onDraw relies on initView having run first, because tickPathMeasure,
 * tickPaint and mRectF are only set there.
 */
package com.seltanor.guadou.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SuccessView extends View {
    public int mWidth, mHeight;
    public RectF mRectF;
    public Paint tickPaint;

    public PathMeasure tickPathMeasure;

    public float progress = 0f;

    private boolean tickAnimStarted = false;

    public SuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawTick(Canvas canvas) {
        Path dst = new Path();
        // The drawn length is the fraction progress of the whole tick, so progress 0.5 draws the
        // first half of the path, measured along both strokes.
        float distance = tickPathMeasure.getLength() * progress;
        tickPathMeasure.getSegment(0, distance, dst, true);
        dst.rLineTo(0, 0);
        canvas.drawPath(dst, tickPaint);
        // The circle is always drawn whole; only the tick is animated.
        canvas.drawArc(mRectF, 0, 360, false, tickPaint);
    }

    private void initView() {
        // The 15 px inset on every side leaves room for the 8 px stroke, so the circle is not
        // clipped at the view's edges.
        mRectF = new RectF(15, 15, mWidth - 15, mHeight - 15);
        // Both x and y come from the width alone, so the tick sits as intended only in a square
        // view; with width 200, quarter is 50 and the tick runs (50,100) to (85,135) to (150,70).
        int quarter_width = mWidth / 4;
        Path tickPath = new Path();
        tickPath.moveTo(1 * quarter_width, 2 * quarter_width);
        tickPath.lineTo(1 * quarter_width + 0.7f * quarter_width, 2 * quarter_width + 0.7f * quarter_width);
        tickPath.lineTo(3 * quarter_width, 2 * quarter_width - 0.6f * quarter_width);

        tickPathMeasure = new PathMeasure(tickPath, false);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(8);


        // Progress runs from 0 to 1 in 800 ms, starting slowly and speeding up because of the
        // accelerating interpolator.
        ValueAnimator tickAnim = ValueAnimator.ofFloat(0, 1);
        tickAnim.setDuration(800);
        tickAnim.setInterpolator(new AccelerateInterpolator());
        tickAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // The last animated value is exactly 1. At that value a final redraw is requested
                // and the listener fires after 500 ms.
                if (progress == 1) {
                    invalidate();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAnimFinish();
                        }
                    }, 500);
                } else {
                    invalidate();
                }
            }
        });
        // Later layout passes still build a new animator, but the flag keeps all but the first
        // from starting.
        if (!tickAnimStarted) {
            tickAnimStarted = true;
            tickAnim.start();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {

        // The tick and circle are drawn before the base View drawing.
        drawTick(canvas);


        super.onDraw(canvas);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs on every layout pass, using the sizes from onMeasure. Each call builds new
        // paths; the animation is started only on the first call.
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width_sp_size = MeasureSpec.getSize(widthMeasureSpec);
        int width_sp_mode = MeasureSpec.getMode(widthMeasureSpec);

        int height_sp_size = MeasureSpec.getSize(heightMeasureSpec);
        int height_sp_mode = MeasureSpec.getMode(heightMeasureSpec);

        // Only an exact spec is honoured; AT_MOST and UNSPECIFIED both give 200 px.
        if (width_sp_mode == MeasureSpec.EXACTLY) {
            mWidth = width_sp_size;
        } else {
            mWidth = 200;
        }

        if (height_sp_mode == MeasureSpec.EXACTLY) {
            mHeight = height_sp_size;
        } else {
            mHeight = 200;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Read when the delayed runnable fires, so it should be set before the animation ends and 500
     * ms pass.
     */
    public OnAnimFinishListener mListener;

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        mListener = listener;
    }

    public interface OnAnimFinishListener {
        void onAnimFinish();
    }
}
