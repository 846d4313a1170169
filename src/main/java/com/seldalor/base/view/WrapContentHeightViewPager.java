/*
 * A ViewPager whose height is set by its tallest page instead of by the parent's height
 * constraint.
 */
package com.seldalor.base.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        this(context, null);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新测量高度
        int heightValue = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View tmpView = getChildAt(i);
            // Each child is measured with an unspecified height so it reports its natural height,
            // whatever height the parent allows.
            tmpView.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childHeightValue = getChildAt(i).getMeasuredHeight();
            if (childHeightValue > heightValue) {
                heightValue = childHeightValue;
            }
        }
        // Uses the largest child height as an exact height. For example, children of 300 and 450
        // make the pager 450 tall. With no children the height is 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightValue, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
