/*
 * Shows a channel as a horizontally scrolling strip of ad images. bindData first applies the
 * channel's top padding, background color, margins and aspect ratio, then rebuilds one ImageView
 * per record that has a picture, with an image load and a click binding for each. The item width
 * is computed once per bind into itemWidth. When the channel gives valid weights it comes from
 * contentWidth divided by the items per page; otherwise it comes from a fixed-gap formula. A
 * "more" indicator appears for fractional page counts with enough records, and onTouch hides it as
 * scrolling nears the end.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.DimenUtils;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

import java.util.ArrayList;

public class AdScrollBanner extends LinearLayout implements View.OnTouchListener,
        AdViewBinder {
    public final String tag = AdScrollBanner.class.getSimpleName();
    public LinearLayout bannerContainer;
    public HorizontalScrollView scrollView;
    public RelativeLayout bannerPacker;

    public ImageView moreFlag;
    public AdDataItem dataItem;
    /**
     * Zero means not yet computed. itemWidth is reset on each bind, while itemHeight and
     * contentWidth are set only by setLayoutInfo when the weights are valid.
     */
    public int itemWidth = 0;
    public int itemHeight = 0;
    public int contentWidth = 0;

    /**
     * Pixel values from setLayoutInfo. topMargin first holds the view's top padding and is then
     * overwritten with the image top margin.
     */
    public int topMargin;
    public int bottomMargin;
    public int leftMargin;
    public int rightMargin;

    public AdScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdScrollBanner(Context context) {
        super(context);
        initViews();
    }

    /**
     * The background color is applied only to a seven-character string such as "#RRGGBB". This
     * check sits outside the try, while failures in the margin and weight parsing are caught and
     * logged.
     */
    private void setLayoutInfo(AdChannel channel) {
        topMargin = toPixels(channel.getMarginTopInt());
        setPadding(0, topMargin, 0, 0);
        if (channel.getBackgroundColor().length() == 7) {
            bannerPacker.setBackgroundColor(Color.parseColor(channel
                    .getBackgroundColor()));
        }
        try {
            topMargin = toPixels(channel.getImageTopMargin());
            bottomMargin = toPixels(channel.getImageBottomMargin());
            leftMargin = toPixels(channel.getImageLeftMargin());
            rightMargin = toPixels(channel.getImageRightMargin());
            // Non-numeric weights throw and are logged, and non-positive weights return early. In
            // both cases itemHeight and contentWidth stay as they were. Example: with a screen of
            // 1080, margins of 20px each and weights 750:300, contentWidth is 1040 and itemHeight
            // is 1040*300/750 = 416.
            int widthWeight = Integer.valueOf(channel.getWidthWeight());
            int heightWeight = Integer.valueOf(channel.getHeightWeight());
            if (widthWeight <= 0 || heightWeight <= 0) {
                return;
            }
            int screenWidth = DimenUtils.getScreenWidth(getContext());
            contentWidth = screenWidth - leftMargin - rightMargin;
            itemHeight = contentWidth * heightWeight / widthWeight;
            LinearLayout.LayoutParams packerLayoutParams = (LinearLayout.LayoutParams) bannerPacker
                    .getLayoutParams();
            // Identical params are not reassigned, which avoids the relayout that setLayoutParams
            // requests. In that case the margins are not reapplied either.
            if (packerLayoutParams != null
                    && packerLayoutParams.width == contentWidth
                    && packerLayoutParams.height == itemHeight) {
                return;
            }
            // LayoutParams here resolves to LinearLayout.LayoutParams, because this class extends
            // LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    contentWidth, itemHeight);
            layoutParams.setMargins(leftMargin, topMargin, rightMargin,
                    bottomMargin);
            bannerPacker.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    /**
     * Registers this view as the scroll view's touch listener so onTouch can update the "more"
     * indicator.
     */
    public final void initViews() {
        View container = inflate(getContext(), R.layout.view_ad_scroll_banner,
                this);
        bannerPacker = (RelativeLayout) container
                .findViewById(R.id.adBannerPacker);
        scrollView = (HorizontalScrollView) container
                .findViewById(R.id.adScrollView);
        scrollView.setOnTouchListener(this);
        bannerContainer = (LinearLayout) container
                .findViewById(R.id.bannerContainer);
        moreFlag = (ImageView) container.findViewById(R.id.moreFlag);
    }

    @Override
    public void bindData(AdDataItem item) {
        // A null item or a null record list returns early and leaves the current content in place,
        // without hiding it. An equal item is also skipped.
        if (item == null || item.getRecords() == null
                || item.equals(dataItem)) {
            return;
        }
        dataItem = item;
        setLayoutInfo(item.getChannel());
        // Reset so that the first item of this bind computes a fresh width.
        itemWidth = 0;
        // Three items per page by default, 2.5 for the Col2HalfSlide type and 3.5 for
        // Col3AndHalfWithTitleAndDesc.
        float itemCountInPage = 3;
        if ("Col2HalfSlide".equals(item.getType())) {
            itemCountInPage = 2.5f;
        } else if ("Col3AndHalfWithTitleAndDesc".equals(item.getType())) {
            itemCountInPage = 3.5f;
        }
        ArrayList<AdRecordItem> records = item.getRecords();
        // Looked up again because an earlier bind may have set the field to null.
        moreFlag = (ImageView) findViewById(R.id.moreFlag);
        // Shown only when the page count is fractional and there are more records than its integer
        // part plus one. For 2.5 that means at least 4 records. Setting the field to null stops
        // onTouch from updating it.
        if ((int) itemCountInPage != itemCountInPage
                && records.size() > ((int) itemCountInPage + 1)) {
            moreFlag.setVisibility(VISIBLE);
        } else {
            moreFlag.setVisibility(GONE);
            moreFlag = null;
        }
        bannerContainer.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            AdRecordItem recordItem = records.get(i);
            // Records without a picture are skipped, but isLast still compares the index with
            // records.size(). If the last record is skipped, no view gets the trailing right
            // margin.
            if (recordItem == null
                    || recordItem.getPictureWebpFirst() == null) {
                continue;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            AdClickTracker.bindClick(imageView, recordItem);
            boolean isLast = (i == records.size() - 1);
            // Without a size from the weights, every item uses the fixed-gap layout with is3k
            // false.
            if (itemHeight == 0 || contentWidth == 0) {
                applyItemLayout(imageView, false, isLast);
            } else {
                applyItemWidth(imageView, itemCountInPage);
            }
            AdImageLoader.display(getContext(), recordItem, imageView);
            bannerContainer.addView(imageView);
        }
        bannerContainer.postInvalidate();
    }

    /**
     * Halves the value before the dip conversion, so 24 becomes 12dp.
     */
    public final int toPixels(int size) {
        return DimenUtils.dip2px(getContext(), size / 2);
    }

    /**
     * Acts only on ACTION_MOVE. The indicator hides once the visible right edge plus half an item
     * passes the container's measured width. Example: 600 + 1040 + 208 = 1848, which exceeds a
     * width of 1800, so it hides. Returning false lets the scroll view still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (moreFlag != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                int scrollX = v.getScrollX();
                int width = v.getWidth();
                int measuredWidth = bannerContainer.getMeasuredWidth();
                moreFlag.setVisibility((scrollX + width + (itemWidth / 2)) > measuredWidth ? GONE
                        : VISIBLE);
            }
        }
        return false;
    }

    /**
     * itemWidth is computed once per bind and then reused for every item and by onTouch. Example: 1040 /
     * 2.5 = 416.
     */
    public final void applyItemWidth(ImageView imageView, float itemCountInPage) {
        if (itemWidth == 0) {
            // The cast truncates, so any leftover pixels stay unused.
            itemWidth = (int) (contentWidth / itemCountInPage);
        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
    }

    /**
     * The width is 4 gaps of 6dp taken off the usable width, divided by 7, times 2, or divided by
     * 3 when is3k is set. Example at 18px per 6dp with a usable width of 1080: (1080-72)/7*2 = 288
     * and the height is 288*128/180 = 204. With is3k the width is 336 and the height is 474. Only
     * the last item gets a right margin, so items sit one padding apart.
     */
    public final void applyItemLayout(ImageView imageView, boolean is3k, boolean isLast) {
        int height = 0;
        int realScreenWidth = DimenUtils.getScreenWidth(getContext()) - leftMargin - rightMargin;
        int width = 0;
        if (itemWidth == 0) {
            if (is3k) {
                width = realScreenWidth;
                width = (width - (DimenUtils.dip2px(getContext(), 6) * 4)) / 3;
            } else {
                width = realScreenWidth;
                width = (width - (DimenUtils.dip2px(getContext(), 6) * 4)) / 7 * 2;
            }
            itemWidth = width;
        } else {
            width = itemWidth;
        }

        if (is3k) {
            height = width * 308 / 218;
        } else {
            height = width * 128 / 180;
        }
        LayoutParams lp = new LayoutParams(width, height);
        int padding = DimenUtils.dip2px(getContext(), 6);
        if (isLast) {
            lp.setMargins(padding, padding, padding, padding);
        } else {
            lp.setMargins(padding, padding, 0, padding);
        }
        imageView.setLayoutParams(lp);
    }
}
