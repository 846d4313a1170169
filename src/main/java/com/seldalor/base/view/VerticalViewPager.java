/*
 * Turns a horizontal pager into a vertical one. Each touch's x and y are swapped, scaled to the
 * view's size, before the base pager sees them. A page transformer cancels the sideways slide and
 * moves pages vertically instead. Before paging on a drag, the base pager asks canScroll. Here
 * that checks the page on screen and its visible descendants for one that can still scroll in the
 * drag's direction, so inner scrolling content moves before the page changes.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/** ViewPager that pages up and down; a page that can still scroll keeps the drag. */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal offset the pager gives each page and shifts it by whole
                // page heights instead: position 1 sits one full height below, and -1 sits one
                // full height above.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Swaps and also rescales, so a point halfway down maps to halfway across even when width
        // and height differ. The event is changed in place.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the caller's event, which keeps its original coordinates
        // if it goes on to the children because it was not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Only the page whose left edge equals the scroll offset, the one on screen, is
            // checked. dx here is the swapped vertical delta, negated to give the direction passed
            // to canScrollVertically.
            if (page.getLeft() == getScrollX() && pageCanScroll(page, -dx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search: a hidden view stops its branch, and the first view anywhere below that
     * can scroll in the direction answers true.
     */
    private static boolean pageCanScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (pageCanScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
