/*
 * TextView that draws a divider along its bottom edge after drawing its text, with color, width
 * and visibility set by plain setters. None of the setters invalidates, so changes appear at the
 * view's next redraw.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BtmLineTextView extends TextView {
    private Paint paint;
    private float lineHeight = 1f;
    private int lineColor = Color.parseColor("#e0e0e0");
    private boolean showLine = true;

    public BtmLineTextView(Context context) {
        this(context, null);
    }

    public BtmLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(lineColor);
        // Color and width are set on the paint here and again by the later setters.
        paint.setStrokeWidth(lineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            double halfHeight = lineHeight / 2.0;
            // Offsetting by half the stroke width keeps the stroke inside the view; for example,
            // width 2 puts the line at height - 1. A width of 0 also gives a line placed one pixel
            // above the bottom.
            if (lineHeight / 2.0 == 0) {
                halfHeight = 1;
            }
            canvas.drawLine(0, (float) (getHeight() - halfHeight), getWidth(), (float) (getHeight() - halfHeight), paint);
        }
    }

    public void setLineHeight(float height) {
        lineHeight = height;
        paint.setStrokeWidth(lineHeight);
    }

    public void setLineColor(String string) {
        lineColor = Color.parseColor(string);
        paint.setColor(lineColor);
    }

    public void setLineColor(int color) {
        lineColor = color;
        paint.setColor(lineColor);
    }

    public void setShowOrHideLine(boolean show) {
        showLine = show;
    }
}
