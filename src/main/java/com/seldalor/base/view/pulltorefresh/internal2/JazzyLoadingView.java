/*
 * Draws a pull indicator whose look follows the pull fraction passed to onPull: a stroked square
 * outline, a filled block in its lower part that fades in, and a small dot that drops below it.
 * onPull stores the fraction and invalidates, and onDraw derives the fill alpha and the dot
 * position from it. It implements LoadingLayout, but every other callback is empty and
 * getContentSize returns 0.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.LoadingLayout;

public class JazzyLoadingView extends View implements LoadingLayout {
    /**
     * Field initializers run after the View constructor, so getContext is already available for
     * the dp conversions.
     */
    private final int strokeWidth = UIUtil.dip2px(getContext(), 2.0d);
    private final int strokeColor = Color.parseColor("#242424");
    private Paint strokePaint;
    private final int circleRadius = UIUtil.dip2px(getContext(), 2.5d);
    private final int circleColor = Color.parseColor("#991f33");
    private Paint circlePaint;
    private final int rectColor = Color.parseColor("#991f33");
    private Paint rectPaint;
    private final int rectSize = UIUtil.dip2px(getContext(), 17.0d);
    private RectF topRect;
    private RectF bottomRect;
    Interpolator interpolator;
    private float progress;
    private final int startY = UIUtil.dip2px(getContext(), 15.0d);
    private final int endY = UIUtil.dip2px(getContext(), 24.0d);
    private int measuredWidth;

    public JazzyLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public JazzyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 1 is Paint.ANTI_ALIAS_FLAG.
        strokePaint = new Paint(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth((float) strokeWidth);
        circlePaint = new Paint(1);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        rectPaint = new Paint(1);
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setColor(rectColor);
        topRect = new RectF(0.0f, 0.0f, (float) rectSize, (float) rectSize);
        // The fill starts 11 dp down and is inset by half the stroke width on the left, right and
        // bottom, so it sits inside the outline drawn from topRect.
        bottomRect = new RectF((float) (strokeWidth / 2), (float) UIUtil.dip2px(getContext(), 11.0d), (float) (rectSize - strokeWidth / 2), (float) (rectSize - strokeWidth / 2));
        interpolator = new DecelerateInterpolator();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = this.measuredWidth;
        // measuredWidth is 0 before the first measure, so the 48 dp default is used.
        if (width <= 0) {
            width = UIUtil.dip2px(getContext(), 48.0d);
        }
        int mHalf = width / 2;
        // Centers the square horizontally and puts its top at the width minus 5 dp minus the
        // square size; with a 48 dp width that is 48 - 5 - 17 = 26 dp down. The vertical offset is
        // derived from the width, not the height.
        canvas.translate((float) (mHalf - (rectSize / 2)), (float) ((width - UIUtil.dip2px(getContext(), 5.0d)) - rectSize));
        canvas.drawRect(topRect, strokePaint);
        double alphaI = (double) progress;
        Double.isNaN(alphaI);
        // Maps progress from 0.2 to 1.0 onto alpha from 0 to 255: at 0.6 it is 0.4 × 255 × 1.25 =
        // 127, and values outside that range are clamped below.
        int alpha = (int) (((alphaI - 0.2d) * 255.0d) * 1.25d);
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        rectPaint.setAlpha(alpha);
        canvas.drawRect(bottomRect, rectPaint);
        canvas.restore();
        // Drawn after restore, so the dot uses untranslated coordinates: centered horizontally,
        // with y measured from the view's top.
        canvas.drawCircle((float) mHalf, getCirclePositionY(), (float) circleRadius, circlePaint);
    }

    private float getCirclePositionY() {
        // The dot only moves for progress between 0.7 and 1.0; the factor 3.33 stretches that 0.3
        // span to 0..1 before clamping.
        float fraction = (this.progress - 0.7f) * 3.3333333f;
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        // With the DecelerateInterpolator's default factor, progress 0.85 gives fraction 0.5,
        // which interpolates to 0.75, so y = 15 + 0.75 × 9 = 21.75 dp.
        return ((float) this.startY) + (this.interpolator.getInterpolation(fraction) * (float) (this.endY - this.startY));
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is stored for onDraw, which centers the drawing on it.
        this.measuredWidth = measureSize(widthMeasureSpec);
        setMeasuredDimension(this.measuredWidth, measureSize(heightMeasureSpec));
    }

    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, so an exact size is used as given; Integer.MIN_VALUE
        // below is AT_MOST, which caps the 48 dp default at the available size, and UNSPECIFIED
        // falls through to the default.
        if (mode == 1073741824) {
            return size;
        }
        int defaultSize = UIUtil.dip2px(getContext(), 48.0d);
        if (mode == Integer.MIN_VALUE) {
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }

    @Override
    public int getContentSize() {
        return 0;
    }

    @Override
    public void setHeight(int height) {
    }

    @Override
    public void setWidth(int width) {
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onPull(float pullFraction) {
        this.progress = pullFraction;
        invalidate();
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void refreshing() {
    }

    @Override
    public void releaseToRefresh() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void hideLoadingViews() {
    }

    @Override
    public void showLoadingViews() {
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    public void setTextTypeface(Typeface tf) {
    }
}
