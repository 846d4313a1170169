/*
 * Builds a horizontally scrolling strip of ad cards, each an image with an optional title and
 * description, sized so about three and a half fit across the screen. bindData takes the top
 * padding and subtitle from the channel. It then scans the records once to learn whether any title
 * or description exists, and inflates one card for each record that has an image. Image sizing is
 * computed once per bind in bindImage, and the resulting layout params object is shared by every
 * card's image. Missing text rows stay invisible rather than gone when another card has text, so
 * all cards line up.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.DimenUtils;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

import java.util.ArrayList;

public class Ad3AndHalfScrollBanner extends LinearLayout implements View.OnTouchListener, AdViewBinder {
    public final String TAG = Ad3AndHalfScrollBanner.class.getSimpleName();
    public AdDataItem dataItem;

    public LinearLayout bannerContainer;
    public AdSubTitle titleView;
    public HorizontalScrollView scrollView;
    /**
     * Filled by the first bindImage call after each bind and reused for every later image, so all
     * images in the strip share one size and margin set. bindData resets it to null so the next
     * bind recomputes it.
     */
    public MarginLayoutParams imageLayoutParams;
    /**
     * Pixel margin placed above and below titles and descriptions. bindData recomputes it before
     * any card is created.
     */
    public int verticalMargin;

    public Ad3AndHalfScrollBanner(Context context) {
        this(context, null);
    }

    public Ad3AndHalfScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Parses the channel's top margin as an integer and uses half of it, in dp, as top padding;
     * for example "20" gives 10 dp. A null or non-numeric value is logged and falls back to zero
     * padding.
     */
    private void setTopPadding(String marginTop) {
        int topPadding = 0;
        try {
            topPadding = Integer.valueOf(marginTop);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        setPadding(0, DimenUtils.dip2px(getContext(), topPadding / 2), 0, 0);
    }

    public final void initView() {
        setOrientation(VERTICAL);
        View view = LinearLayout.inflate(getContext(), R.layout.view_ad_3andhalf_scroll_banner, this);

        titleView = (AdSubTitle) view.findViewById(R.id.titleAst);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.adScrollView);
        scrollView.setOnTouchListener(this);

        bannerContainer = (LinearLayout) view.findViewById(R.id.bannerContainer);
    }

    @Override
    public void bindData(AdDataItem dataItem) {
        // Rebinding an equal data item is skipped, so cards are rebuilt only when the data
        // changes.
        if (dataItem == null || dataItem.getRecords() == null || dataItem.equals(this.dataItem)) {
            return;
        }
        this.dataItem = dataItem;
        imageLayoutParams = null;
        AdChannel channel = dataItem.getChannel();
        setTopPadding(channel != null ? channel.getMarginTop() : null);
        titleView.bindChannel(channel);

        ArrayList<AdRecordItem> items = dataItem.getRecords();
        FrameLayout.LayoutParams scrollLayoutParams = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
        // few items are centered, otherwise the gravity is left unspecified
        scrollLayoutParams.gravity = items.size() <= 3 ? Gravity.CENTER : -1;
        bannerContainer.setLayoutParams(scrollLayoutParams);
        bannerContainer.removeAllViews();
        boolean validTitle = false;
        boolean validDesc = false;

        // The first pass checks the same records the second pass turns into cards (non-null, with
        // an image), to find whether any of them has a title or a description.
        for (int i = 0; i < items.size(); i++) {
            AdRecordItem record = items.get(i);
            if (record == null || record.getPictureWebpFirst() == null) {
                continue;
            }
            if (!validTitle && !TextUtils.isEmpty(record.getSlideName())) {
                validTitle = true;
            }
            if (!validDesc && !TextUtils.isEmpty(record.getDescription())) {
                validDesc = true;
            }
        }

        // only one of title and description is shown
        verticalMargin = validTitle == !validDesc ? DimenUtils.dip2px(getContext(), 10) : 0;

        for (int i = 0; i < items.size(); i++) {
            AdRecordItem record = items.get(i);
            if (record == null || record.getPictureWebpFirst() == null) {
                continue;
            }
            View itemView = createItemView(record, validTitle, validDesc);
            bannerContainer.addView(itemView);
        }

        postInvalidate();


    }

    /**
     * On its first call, takes the width as the screen width divided by 3.5 and the height from a
     * 218:268 ratio; a 1080 px screen gives 308 by 378. Channel image margins, halved and
     * converted from dp, then shrink the width, and positive width/height weights replace the
     * ratio. Any parse failure is logged and keeps the size computed up to that point.
     */
    public final void bindImage(ImageView imageView, AdRecordItem record) {
        if (imageLayoutParams == null) {
            imageLayoutParams = (MarginLayoutParams) imageView.getLayoutParams();
            int screenWidth = DimenUtils.getScreenWidth(getContext());
            int width = (int) (screenWidth / 3.5);
            int height = width * 268 / 218;
            if (dataItem != null && dataItem.getChannel() != null) {
                AdChannel channel = dataItem.getChannel();
                try {
                    int leftMargin = DimenUtils.dip2px(getContext(), channel.getImageLeftMargin() / 2);
                    int rightMargin = DimenUtils.dip2px(getContext(), channel.getImageRightMargin() / 2);
                    int topMargin = DimenUtils.dip2px(getContext(), channel.getImageTopMargin() / 2);
                    int bottomMargin = DimenUtils.dip2px(getContext(), channel.getImageBottomMargin() / 2);
                    width -= leftMargin + rightMargin;
                    // Integer.valueOf throws on a null or non-numeric weight, which skips the
                    // remaining margin assignments and lands in the catch below.
                    int widthWeight = Integer.valueOf(channel.getWidthWeight());
                    int heightWeight = Integer.valueOf(channel.getHeightWeight());
                    if (widthWeight > 0 && heightWeight > 0) {
                        height = width * heightWeight / widthWeight;
                    }

                    imageLayoutParams.leftMargin = leftMargin;
                    imageLayoutParams.topMargin = topMargin;
                    imageLayoutParams.rightMargin = rightMargin;
                    // The bottom margin is applied only when the record that triggers sizing has
                    // neither title nor description. Because the params are shared, that choice
                    // then holds for every image in the strip.
                    if (TextUtils.isEmpty(record.getDescription()) && TextUtils.isEmpty(record.getSlideName())) {
                        imageLayoutParams.bottomMargin = bottomMargin;
                    }
                } catch (Exception e) {
                    Log.e(Ad3AndHalfScrollBanner.class.getSimpleName(), e.getMessage(), e);
                }
            }

            imageLayoutParams.width = width;
            imageLayoutParams.height = height;
        }

        imageView.setLayoutParams(imageLayoutParams);
    }

    public final View createItemView(AdRecordItem record, boolean validTitle, boolean validDesc) {
        // Inflated with no parent, so the card receives its LayoutParams from the container when
        // addView is called.
        View itemView = inflate(getContext(), R.layout.view_ad_col3_5_image_with_title_and_desc, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.adPic);
        loadItemImage(imageView, record);

        TextView titleView = (TextView) itemView.findViewById(R.id.adTitle);
        bindSlideName(titleView, record, validTitle);
        TextView descT = (TextView) itemView.findViewById(R.id.adDescription);
        bindDescription(descT, record, validDesc);

        AdClickTracker.bindClick(itemView, record);

        return itemView;
    }


    public final void loadItemImage(ImageView imageView, AdRecordItem record) {
        bindImage(imageView, record);

        AdImageLoader.loadImage(getContext(), record, imageView);
    }


    /**
     * If this record has no title but another record does, placeholder text keeps the view
     * measured while invisible, so card heights match. If no record has a title, the view is
     * removed from layout.
     */
    public final void bindSlideName(TextView textView, AdRecordItem record, boolean validTitle) {
        if (TextUtils.isEmpty(record.getSlideName())) {
            if (validTitle) {
                textView.setText("default");
                textView.setVisibility(INVISIBLE);
            } else {
                textView.setVisibility(GONE);
            }

        } else {
            textView.setVisibility(VISIBLE);
            MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
            int screenWidth = DimenUtils.getScreenWidth(getContext());
            // Text width matches the image width before margins, one 3.5th of the screen width.
            layoutParams.width = (int) (screenWidth / 3.5);
            if (verticalMargin > 0) {
                layoutParams.topMargin = verticalMargin;
                layoutParams.bottomMargin = verticalMargin;
            }

            textView.setLayoutParams(layoutParams);

            textView.setText(record.getSlideName());
            setTextColorFromHex(textView, record.getSlideNameColor());

        }
    }

    /**
     * Follows the same visibility and sizing rules as bindSlideName, applied to the description
     * and its color.
     */
    public final void bindDescription(TextView textView, AdRecordItem record, boolean validDesc) {
        if (TextUtils.isEmpty(record.getDescription())) {
            if (validDesc) {
                textView.setText("default");
                textView.setVisibility(INVISIBLE);
            } else {
                textView.setVisibility(GONE);

            }

        } else {
            textView.setVisibility(VISIBLE);
            MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
            int screenWidth = DimenUtils.getScreenWidth(getContext());
            layoutParams.width = (int) (screenWidth / 3.5);
            if (verticalMargin > 0) {
                layoutParams.topMargin = verticalMargin;
                layoutParams.bottomMargin = verticalMargin;
            }

            textView.setLayoutParams(layoutParams);

            textView.setText(record.getDescription());
            setTextColorFromHex(textView, record.getDescriptionColor());
        }


    }


    /**
     * Null or empty strings are ignored. Color.parseColor throws on a malformed string; that is
     * logged and the text keeps its current color.
     */
    public final void setTextColorFromHex(TextView textView, String colorHex) {
        if (!TextUtils.isEmpty(colorHex)) {
            try {
                textView.setTextColor(Color.parseColor(colorHex));
            } catch (Exception e) {
                Log.e("", e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }
}
