/*
 * A LinearLayout that draws a vertical divider line along its right edge, spanning its full
 * height. The width, color and visibility of the line are kept in fields and mirrored into a
 * single Paint. The width and color setters invalidate the view so the change shows at once.
 * Because the line is drawn in onDraw, the children are drawn over it.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RightLineLinearLayout extends LinearLayout {
    /**
     * 线的宽度
     */
    private float lineHeight = 1;

    /**
     * 线的颜色
     */
    private int lineColor = Color.parseColor("#e0e0e0");

    /**
     * 是否显示右侧的线
     */
    private boolean showLine = true;
    /**
     * 画笔
     */
    private Paint paint = new Paint();

    public RightLineLinearLayout(Context context) {
        this(context, null);
    }

    public RightLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default. Without this call the line would never be drawn.
        setWillNotDraw(false);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            // The x position is moved inward by half the stroke width so the whole stroke stays
            // inside the view. For example, width 200 with stroke 4 gives x = 198, and the stroke
            // covers 196 to 200. A width of 0 makes the half zero, so 1 is used instead.
            double allWidth = getWidth() - (lineHeight / 2 == 0 ? 1 : lineHeight / 2);
            canvas.drawLine((float) allWidth, 0, getWidth() - (lineHeight / 2 == 0 ? 1 : lineHeight / 2), getHeight(), paint);
        }
    }

    /**
     * 设置右侧矩形的宽度
     *
     * @param lineHeight 线的宽度
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        paint.setStrokeWidth(lineHeight);
        invalidate();
    }

    /**
     * 设置右侧矩形的颜色
     *
     * @param color 矩形的颜色
     */
    public void setLineColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and in
        // that case the fields stay unchanged.
        this.lineColor = Color.parseColor(color);
        paint.setColor(lineColor);
        invalidate();
    }

    /**
     * 设置右侧矩形的颜色
     *
     * @param color 矩形的颜色
     */
    public void setLineColor(int color) {
        this.lineColor = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * 显示或是隐藏右侧分割线
     *
     * @param showOrHideLine 显示或是隐藏右侧分割线
     */
    public void setShowOrHideLine(boolean showOrHideLine) {
        // Unlike the other setters this one does not invalidate, so the change appears on the next
        // redraw.
        this.showLine = showOrHideLine;
    }

}
