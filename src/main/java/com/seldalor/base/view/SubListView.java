/*
 * A ListView that measures itself to the full height of its content, so it can sit inside another
 * scrolling container without scrolling on its own.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SubListView extends ListView {

    public SubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubListView(Context context) {
        super(context);
    }

    public SubListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE is divided by four because a MeasureSpec keeps its mode in the top two
        // bits. This is the largest size that fits, and with AT_MOST it lets ListView measure
        // every row's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST));
    }
}
