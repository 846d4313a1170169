/*
 * Maps page indexes outside the adapter's range back into it before the pager sees them, so the
 * pages wrap around.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;

/** ChildViewPager whose item positions wrap around: past the last page comes the first. */
public class LoopViewPager extends ChildViewPager {

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // With no adapter or an empty one the index passes through unchanged, as does any index
        // already in range.
        if (count > 0 && (item < 0 || item >= count)) {
            // Floor modulo keeps negative indexes in range: with 5 pages, -1 gives 4 and 7 gives
            // 2. A wrapped jump ignores smoothScroll and is never animated.
            super.setCurrentItem((item % count + count) % count, false);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }
}
