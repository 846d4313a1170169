/*
 * Arranges children left to right in rows that wrap at the available width. onMeasure lets
 * RelativeLayout measure the children, then computes a rectangle for each one and stores it in
 * childRects. onLayout only applies those stored rectangles, so it depends on a measure pass
 * having run for the same children.
 */
package com.seldalor.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class FlowLayout extends RelativeLayout {

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ChildRect rect = childRects.get(child);
            if (rect != null) {
                child.layout(rect.left, rect.top, rect.right, rect.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    int childLeft;
    int childRight;

    int lineTop;
    int lineBottom;

    /**
     * Filled in onMeasure and keyed by child view. A child without an entry is logged and left
     * unpositioned in onLayout.
     */
    Hashtable<View, ChildRect> childRects = new Hashtable<View, ChildRect>();

    class ChildRect {
        int left;
        int top;
        int right;
        int bottom;

        private ChildRect() {
        }
    }

    /**
     * Sums the measured widths of the relativeIndex children before positionIndex in the same row,
     * plus a 10px gap after each; the first child of a row gets 0. For example, widths 100 and 80
     * put the third child at 100+10+80+10 = 200.
     */
    public int computeLeft(int relativeIndex, int positionIndex) {
        if (relativeIndex > 0) {
            return computeLeft(relativeIndex - 1, positionIndex - 1) + getChildAt(positionIndex - 1).getMeasuredWidth()
                    + 10;
        }
        return 0;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);

        childLeft = 0;
        childRight = 0;
        lineTop = 0;
        lineBottom = 0;

        int lineMarkIndex = 0;
        // The lowest bottom so far; a new row starts below the tallest child of the rows above.
        int rowBottom = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ChildRect cRect = new ChildRect();
            View child = this.getChildAt(i);
            childLeft = computeLeft(i - lineMarkIndex, i);
            childRight = childLeft + child.getMeasuredWidth();

            // If that third child is 150px wide and w is 300, it would end at 350, so it starts a
            // new row at left 0 and top rowBottom + 5, five pixels under the tallest child so far.
            if (childRight >= w) {
                lineMarkIndex = i;
                childLeft = computeLeft(lineMarkIndex - lineMarkIndex, i);
                childRight = childLeft + child.getMeasuredWidth();
                lineTop = rowBottom + 5;
            }

            lineBottom = lineTop + child.getMeasuredHeight();
            rowBottom = Math.max(rowBottom, lineBottom);

            cRect.left = childLeft;
            cRect.top = lineTop;
            cRect.right = childRight;
            cRect.bottom = lineBottom;

            childRects.put(child, cRect);

            // The final height is the lowest bottom plus 10px. With no children, the size set by
            // super.onMeasure stays.
            if (i == childCount - 1) {
                setMeasuredDimension(w, rowBottom + 10);
            }
        }
    }
}
