/*
 * LinearLayout that draws a horizontal divider along its bottom edge in onDraw. onDraw runs before
 * the children are drawn, so children can paint over the line. The width and color setters update
 * the shared Paint and invalidate to redraw.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BtmLineLinearLayout extends LinearLayout {
    private Paint paint;
    private float lineHeight = 1f;
    private int lineColor = Color.parseColor("#e0e0e0");
    private boolean showLine = true;

    public BtmLineLinearLayout(Context context) {
        this(context, null);
    }

    public BtmLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups without a background skip onDraw by default, so without this line the divider
        // would never be drawn.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            // The stroke is centred on the line, so it sits half its width above the bottom to
            // stay inside the view. A width of 1 gives y = height - 0.5, and a width of 0 is
            // placed at height - 1.
            double halfHeight = lineHeight / 2.0;
            if (lineHeight / 2.0 == 0) {
                halfHeight = 1;
            }
            canvas.drawLine(0, (float) (getHeight() - halfHeight), getWidth(), (float) (getHeight() - halfHeight), paint);
        }
    }

    public void setLineHeight(float height) {
        lineHeight = height;
        paint.setStrokeWidth(height);
        invalidate();
    }

    public void setLineColor(String string) {
        lineColor = Color.parseColor(string);
        paint.setColor(lineColor);
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setShowOrHideLine(boolean show) {
        // There is no invalidate here, so the change shows at the next redraw.
        showLine = show;
    }
}
