/*
 * Shows a titled vertical list of product cards, one per record, each with a large image, title,
 * subtitle and optional price. bindData stores the data item before building cards, because each
 * card is an inner-class instance that reads the outer dataItem to fetch its record by position
 * and to size its image. After the cards are added, bindData binds the subtitle and applies halved
 * channel image margins as this view's padding. A missing data item or record list hides the whole
 * view.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.DimenUtils;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

public class AdCol1ImageWithProdcutType extends RelativeLayout implements AdViewBinder {
    public final String TAG = AdCol1ImageWithProdcutType.class.getSimpleName();
    public AdDataItem dataItem;

    public AdSubTitle subTitle;
    public LinearLayout container;

    private void setTopPadding(String marginTop) {
        int topPadding = 0;
        try {
            topPadding = Integer.valueOf(marginTop);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        setPadding(0, DimenUtils.dip2px(getContext(), topPadding / 2), 0, 0);
    }

    public AdCol1ImageWithProdcutType(Context context) {
        super(context);
        initView();
    }

    public AdCol1ImageWithProdcutType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Halves the channel image margins and converts them from dp; a margin of 24 gives 12 dp of
     * padding. Without a channel the padding is left unchanged, and a failure is logged.
     */
    public final void updatePadding() {
        DimenUtils.getScreenWidth(getContext());
        if (dataItem != null && dataItem.getChannel() != null) {
            AdChannel channel = dataItem.getChannel();
            try {
                int leftPadding = DimenUtils.dip2px(getContext(), channel.getImageLeftMargin() / 2);
                int rightPadding = DimenUtils.dip2px(getContext(), channel.getImageRightMargin() / 2);
                int topPadding = DimenUtils.dip2px(getContext(), channel.getImageTopMargin() / 2);
                int bottomPadding = DimenUtils.dip2px(getContext(), channel.getImageBottomMargin() / 2);
                setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            } catch (Exception e) {
                Log.e(AdCol1ImageWithProdcutType.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void bindData(AdDataItem dataItem) {
        // A repeat bind with an equal item is ignored. A null argument passes this check and hides
        // the view below.
        if (this.dataItem != null && this.dataItem.equals(dataItem)) {
            return;
        }
        this.dataItem = dataItem;
        if (dataItem != null && dataItem.getRecords() != null) {
            // Old cards are removed first, so cards never accumulate across binds.
            container.removeAllViews();
            int position = 0;
            for (AdRecordItem record : dataItem.getRecords()) {
                ImageWithProductViewItem viewItem = new ImageWithProductViewItem(getContext());
                // The card looks up its record by index in the outer dataItem, so this counter
                // must follow the list order.
                viewItem.bindRecord(position);
                container.addView(viewItem);
                position++;
            }
            setVisibility(VISIBLE);
            subTitle.bindChannel(dataItem.getChannel());
            updatePadding();
        } else {
            setVisibility(GONE);
        }
    }


    public final void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.view_ad_image1_with_product, this);
        subTitle = (AdSubTitle) view.findViewById(R.id.titleAst);
        container = (LinearLayout) view.findViewById(R.id.container_layout);

    }

    /**
     * Non-static inner class, so its methods read the enclosing view's dataItem directly.
     */
    private class ImageWithProductViewItem extends LinearLayout {
        public ImageView productImage;
        public TextView productTitle;
        public TextView productSubTitle;
        public TextView productPrice;

        public ImageWithProductViewItem(Context context) {
            this(context, null);
        }

        public ImageWithProductViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        public final void initView() {
            View root = inflate(getContext(), R.layout.view_ad_image1_with_product_item, this);
            productImage = (ImageView) root.findViewById(R.id.bigImage);
            productTitle = (TextView) root.findViewById(R.id.product_title);
            productSubTitle = (TextView) root.findViewById(R.id.product_sub_title);
            productPrice = (TextView) root.findViewById(R.id.tv_product_price);

        }

        /**
         * The image fills the screen width minus the halved dp margins. Height defaults to a
         * 720:384 ratio, so 720 px wide gives 384 tall, and positive channel weights replace that
         * ratio. A null or non-numeric weight throws, is logged, and leaves the image's existing
         * layout params in place.
         */
        public final void updateImageSize() {
            int screenWidth = DimenUtils.getScreenWidth(getContext());
            if (dataItem != null && dataItem.getChannel() != null) {
                AdChannel channel = dataItem.getChannel();
                try {
                    int leftMargin = DimenUtils.dip2px(getContext(), channel.getImageLeftMargin() / 2);
                    int rightMargin = DimenUtils.dip2px(getContext(), channel.getImageRightMargin() / 2);
                    int topMargin = DimenUtils.dip2px(getContext(), channel.getImageTopMargin() / 2);
                    int bottomMargin = DimenUtils.dip2px(getContext(), channel.getImageBottomMargin() / 2);
                    int width = screenWidth - leftMargin - rightMargin;
                    int widthWeight = Integer.valueOf(channel.getWidthWeight());
                    int heightWeight = Integer.valueOf(channel.getHeightWeight());
                    int height = width * 384 / 720;
                    if (widthWeight > 0 && heightWeight > 0) {
                        height = width * heightWeight / widthWeight;
                    }
                    LayoutParams layoutParams = new LayoutParams(width, height);
                    layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    productImage.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    Log.e(ImageWithProductViewItem.class.getSimpleName(), e.getMessage(), e);
                }

            }
        }

        public void bindRecord(int position) {
            // Out-of-range positions and missing data return quietly instead of throwing.
            if (dataItem == null || dataItem.getRecords() == null || position >= dataItem.getRecords().size()) {
                return;
            }
            AdRecordItem record = (AdRecordItem) dataItem.getRecords().get(position);
            loadImage(productImage, record);
            // The price label is set only for a non-empty price, formatted and prefixed with "¥ ";
            // otherwise the label keeps the layout's own text.
            if (record.getPrice() != null && !record.getPrice().equals("")) {
                productPrice.setText("¥ " + DimenUtils.formatPrice(record.getPrice()));
            }
            productTitle.setText(record.getSlideName());
            productSubTitle.setText(record.getDescription());
            // Size depends only on the channel, so every card gets the same image size.
            updateImageSize();
            AdClickTracker.bindClick(this, record);

        }

    }

    /**
     * Passes the record as an Object straight to the shared loader.
     */
    public final void loadImage(ImageView adPic, Object object) {

        AdImageLoader.loadImage(getContext(), object, adPic);
    }


}
