/*
 * Draws a centred row of dots that follows a ViewPager through its page-change callbacks.
 * setShowLastItem makes the final page a trigger. While the adapter has at least the given number
 * of pages, that page gets no dot, and selecting it calls the listener. The selected page is kept
 * in currentPage, which selection callbacks or setCurrentItem update, and each update redraws.
 */
package com.seldalor.base.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A centred row of dots, one per page of a ViewPager; optionally the last page is a dot-less trigger page. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public interface OnLastItemListener {
        void onLastItem();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int currentPage;
    private ViewPager viewPager;
    private OnLastItemListener lastItemListener;
    private int lastItemMinCount;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 12 * density;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so its page changes no longer move the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * The listener and threshold are stored before setViewPager, so the first draw already leaves
     * out the trigger page.
     */
    public void setShowLastItem(ViewPager pager, int minCount, OnLastItemListener listener) {
        lastItemMinCount = minCount;
        lastItemListener = listener;
        setViewPager(pager);
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private boolean hasTriggerPage() {
        return lastItemListener != null && getCount() >= lastItemMinCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With 5 pages and a trigger page, 4 dots are drawn. Fewer than 2 dots draw nothing.
        int dots = hasTriggerPage() ? getCount() - 1 : getCount();
        if (dots < 2) {
            return;
        }
        // Centres the row of dot centres: 4 dots at 12 dp spacing span 36 dp, so the first centre
        // sits 18 dp left of the middle.
        float x = (getWidth() - (dots - 1) * spacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < dots; i++) {
            // On the trigger page currentPage is past the last dot, so no dot is highlighted.
            paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        // Fires on every selection of the last page, including a return to it after leaving.
        if (hasTriggerPage() && position == getCount() - 1) {
            lastItemListener.onLastItem();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
