/*
 * Places children left to right and wraps to a new row when the next child would reach the given
 * width. onMeasure computes each child's rectangle and stores it in childPositions, keyed by the
 * child view. onLayout only applies those stored rectangles, skipping and logging any child
 * without one. Children sit 8dp apart in a row and rows 12dp apart.
 */
package com.seldalor.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.seltanor.common.tools.UIUtil;

import java.util.Hashtable;

/**
 * Flow Layout
 */
public class FlowLayout extends RelativeLayout {
    /**
     * Scratch values for the child being placed in onMeasure; afterwards they hold the last
     * child's rectangle.
     */
    int left, right, top, bottom;
    /**
     * Entries are overwritten on each measure pass and read by onLayout.
     */
    Hashtable<View, ChildPosition> childPositions = new Hashtable<View, ChildPosition>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = this.getChildAt(index);
            ChildPosition childPosition = childPositions.get(view);
            if (childPosition != null) {
                view.layout(childPosition.left, childPosition.top, childPosition.right, childPosition.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    /**
     * Returns the x offset of child childIndex when rows earlier children share its row: their
     * measured widths summed, each plus 8dp. For example, rows 2 and childIndex 5 give width(3) +
     * width(4) + 2 × 8dp; rows 0 gives 0.
     */
    public int measureRowWidth(int rows, int childIndex) {
        if (rows > 0) {
            return measureRowWidth(rows - 1, childIndex - 1) + getChildAt(childIndex - 1).getMeasuredWidth() + UIUtil.dip2px(getContext(), 8.0);
        } else {
            return 0;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets RelativeLayout measure the children first, so the measured widths and heights read
        // below hold values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        left = right = top = bottom = 0;
        int childBeginIndex = 0;
        int rowBottom = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ChildPosition childPosition = new ChildPosition();
            View child = getChildAt(i);
            // Example with a 300px width and an 8dp gap of 16px: children 120px wide get left 0,
            // 136 and 272. The third's right, 392, reaches 300, so it starts a new row at left 0.
            left = measureRowWidth(i - childBeginIndex, i);
            right = left + child.getMeasuredWidth();
            // If the child would reach the right edge, a new row starts at it. measureRowWidth(0,
            // i) is 0, so left resets to 0, and top moves below the tallest child so far plus 12dp.
            if (right >= maxWidth) {
                childBeginIndex = i;
                left = measureRowWidth(i - childBeginIndex, i);
                right = left + child.getMeasuredWidth();
                top = rowBottom + UIUtil.dip2px(getContext(), 12.0);
            }
            bottom = top + child.getMeasuredHeight();
            rowBottom = Math.max(rowBottom, bottom);
            childPosition.left = left;
            childPosition.top = top;
            childPosition.right = right;
            childPosition.bottom = bottom;
            childPositions.put(child, childPosition);
            // After the last child, the layout measures the full given width and the content bottom
            // plus bottom padding. With no children the measure of super.onMeasure stays.
            if (i == childCount - 1) {
                setMeasuredDimension(maxWidth, rowBottom + getPaddingBottom());
            }
        }
    }

    class ChildPosition {
        int left, top, right, bottom;

        private ChildPosition() {
        }
    }
}
