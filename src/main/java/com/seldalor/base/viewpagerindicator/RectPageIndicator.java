/*
 * Draws one bar per adapter page, centred inside the padding, and measures itself to fit them. It
 * registers itself as the pager's page-change listener and records the selected page for drawing.
 * It then forwards every callback to an optional second listener. refresh and notifyDataSetChanged
 * remeasure and redraw. This is needed when the page count changes, because the width depends on
 * it.
 */
package com.seldalor.base.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A row of small bars, one per page of a ViewPager, the current one in the select color. */
public class RectPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rectWidth;
    private final int rectGap;
    private int normalColor = 0x80FFFFFF;
    private int selectColor = 0xFFFFFFFF;
    private int currentPage;
    private ViewPager viewPager;
    /**
     * Receives each page callback after this view has updated itself, so the pager needs only this
     * one listener registered.
     */
    private ViewPager.OnPageChangeListener listener;

    public RectPageIndicator(Context context) {
        this(context, null);
    }

    public RectPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rectWidth = (int) (12 * density);
        rectGap = (int) (4 * density);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaches from the previous pager so it stops changing the selected bar.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        refresh();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    /**
     * requestLayout comes first because the measured width depends on the page count. invalidate
     * alone would redraw at the old size.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Natural width: 3 pages with 12 dp bars and 4 dp gaps give 3*12 + 2*4 = 44 dp plus
        // padding. With no pages only the padding is left.
        int width = getPaddingLeft() + getPaddingRight() + (count > 0 ? count * rectWidth + (count - 1) * rectGap : 0);
        // The natural bar height reuses the gap size, 4 dp plus vertical padding.
        int height = getPaddingTop() + getPaddingBottom() + rectGap;
        // resolveSize lets an exact or at-most size from the layout override these natural sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // A single page or none draws nothing, though measuring still reserves space for one bar.
        if (count < 2) {
            return;
        }
        // Centring uses the actual width, so the bars stay centred when the layout makes the view
        // wider than measured. Integer division can put the row one pixel left of exact centre.
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * rectWidth - (count - 1) * rectGap) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? selectColor : normalColor);
            int x = left + i * (rectWidth + rectGap);
            // Bars fill the height inside the padding, so a taller layout gives taller bars.
            canvas.drawRect(x, getPaddingTop(), x + rectWidth, getHeight() - getPaddingBottom(), paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The forwarding callbacks do nothing when no listener is set.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
