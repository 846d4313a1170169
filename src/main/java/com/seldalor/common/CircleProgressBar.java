/*
 * A circular progress ring. onDraw strokes a base circle and then an arc from the top whose sweep
 * is progress/maxProgress of a full turn, and the progress setters store the value and request a
 * repaint.
 */
package com.seldalor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private int maxProgress = 100;
    private int progress = 0;
    private int strokeWidth = 6;

    RectF arcBounds = new RectF();
    Paint paint = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // 保证是正方形
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        // 绘制底色圆圈
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Style.STROKE);

        // The bounds are inset by half the stroke width (3px for a 6px stroke) so the stroke stays
        // inside the view.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = width - strokeWidth / 2;
        arcBounds.bottom = height - strokeWidth / 2;

        canvas.drawArc(arcBounds, 0, 360, false, paint);
        // 绘制进度值
        paint.setColor(0x70429BFF);
        // Starting at 270 degrees puts the arc's start at the top; progress 25 of 100 sweeps 90
        // degrees clockwise.
        canvas.drawArc(arcBounds, 270, ((float) progress) / ((float) maxProgress) * 360, false, paint);

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate may be called from a non-UI thread, while invalidate in setProgress must run
     * on the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
