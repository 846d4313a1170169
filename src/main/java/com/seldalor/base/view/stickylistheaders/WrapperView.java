/*
 * Hosts one list row: an item view with either a header view stacked above it or, when there is no
 * header, a strip of shadowHeight pixels at the top painted with shadowDrawable. setContent swaps
 * the children in and out. onMeasure sums the header (or strip) and item heights at the parent's
 * width. onLayout places them top to bottom and records the item's top offset in headerHeight.
 * dispatchDraw paints the shadow over the strip after the children are drawn.
 */
package com.seldalor.base.view.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class WrapperView extends ViewGroup {
    public View itemView;
    public View headerView;

    /**
     * Top offset of the item view from the last layout: the header's measured height,
     * shadowHeight, or 0.
     */
    int headerHeight;
    Drawable shadowDrawable;
    int shadowHeight;

    public WrapperView(Context c) {
        super(c);
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public View getItem() {
        return itemView;
    }

    public View getHeader() {
        return headerView;
    }

    public void setContent(View itemView, View headerView, Drawable shadowDrawable, int shadowHeight) {
        if (itemView == null)
            throw new NullPointerException("List view item must not be null.");
        // A view can have only one parent, so the new item is detached from any other ViewGroup
        // before addView, which would otherwise throw. The old item is removed from this wrapper
        // first.
        if (this.itemView != itemView) {
            removeView(this.itemView);
            this.itemView = itemView;
            ViewParent itemParent = itemView.getParent();
            if (null != itemParent && itemParent != this
                    && itemParent instanceof ViewGroup) {
                ((ViewGroup)itemParent).removeView(itemView);
            }
            addView(itemView);
        }
        // Passing a null header removes the current one, so measuring and layout fall back to the
        // shadow strip if a drawable is set.
        if (this.headerView != headerView) {
            if (null != this.headerView) {
                removeView(this.headerView);
            } 
            this.headerView = headerView;
            if (null != headerView) {
                addView(headerView);
            }
        } 
        // shadowHeight is only taken together with a different drawable. invalidate repaints
        // because the shadow is drawn in dispatchDraw.
        if (this.shadowDrawable != shadowDrawable) {
            this.shadowDrawable = shadowDrawable;
            this.shadowHeight = shadowHeight;
            invalidate();
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        int height = 0;
        if (null != headerView) {
            LayoutParams params = headerView.getLayoutParams();
            // A positive fixed height in the header's layout params is enforced exactly, while
            // MATCH_PARENT, WRAP_CONTENT or 0 let the header choose its own height.
            if (null != params && params.height > 0) {
                headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            } else {
                headerView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } 
            height += headerView.getMeasuredHeight();
        } else if (null != shadowDrawable && itemView.getVisibility() != View.GONE) {
            height += shadowHeight;
        }

        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // A GONE item is measured to 0 and adds nothing. A fixed lp.height, including 0, is exact,
        // and negative values such as WRAP_CONTENT are unspecified. For example, a 40px header and
        // a 100px item make the wrapper 140px tall.
        if (itemView.getVisibility() == View.GONE) {
            itemView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else if (null != lp && lp.height >= 0) {
            itemView.measure(widthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            height += itemView.getMeasuredHeight();
        } else {
            itemView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += itemView.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getWidth();
        int height = getHeight();
        if (null != headerView) {
            int headerHeight = headerView.getMeasuredHeight();
            headerView.layout(0, 0, width, headerHeight);
            this.headerHeight = headerHeight;
            itemView.layout(0, headerHeight, width, height);
        } else if (null != shadowDrawable) {
            shadowDrawable.setBounds(0, 0, width, shadowHeight);
            headerHeight = shadowHeight; 
            itemView.layout(0, shadowHeight, width, height);
        } else {
            headerHeight = 0;
            itemView.layout(0, 0, width, height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (null == headerView) {
            if (null != shadowDrawable && itemView.getVisibility() != View.GONE) {
                // Before API 11 the canvas is clipped to the top strip so the drawable cannot
                // paint past it.
                if (Build.VERSION.SDK_INT < 11) {
                    canvas.clipRect(0, 0, getWidth(), shadowHeight);
                }
                shadowDrawable.draw(canvas);
            }
        }   
    }
}
