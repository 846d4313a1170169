/*
 * Fills a non-wrapping flex row with image cells, one per record, each given flex grow 1. bindData
 * builds cells from an AdDataItem's records and applies the item's padding. bindRecordRange builds
 * cells from a slice of one AdRecordItemNew page. Both skip input equal to what they last built
 * and clear existing cells first. createItemView inflates each cell and adds click tracking, after
 * which the image is loaded into its adPic view.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdClickTracker;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.ad.entity.AdRecordItemNew;

import java.util.ArrayList;

/**
 * 只显示图片的广告模块类
 */
public class AdImagesOnlyType extends FlexboxLayout implements AdViewBinder {
    public final String TAG = AdImagesOnlyType.class.getSimpleName();

    public AdImagesOnlyType(Context context) {
        this(context, null);
    }

    public AdImagesOnlyType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public final void initLayout() {
        // AbsListView params are the type list views expect of their children.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setAlignItems(AlignItems.STRETCH);
        setFlexDirection(FlexDirection.ROW);
        setFlexWrap(FlexWrap.NOWRAP);
    }

    public AdDataItem currentItem;

    @Override
    public void bindData(AdDataItem adDataItem) {
        // A null item is ignored and keeps the current cells. An item equal to the last one bound
        // returns before anything is cleared.
        if (adDataItem == null || adDataItem.equals(currentItem)) {
            return;
        }
        removeAllViews();
        currentItem = adDataItem;
        Context context = getContext();

        int left = currentItem.getLeftPx(context);
        int top = currentItem.getTopPx(context);
        int right = currentItem.getRightPx(context);
        int bottom = currentItem.getBottomPx(context);
        setPadding(left, top, right, bottom);

        // One params instance is shared by all cells: full width and flex grow 1.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setFlexGrow(1);

        ArrayList<AdRecordItem> list = adDataItem.getRecords();
        // A null record list leaves the row empty, with currentItem already set, so the same item
        // will not be rebuilt.
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            AdRecordItem adRecordItem = list.get(i);
            View itemView = createItemView(adRecordItem);

            addView(itemView, i, params);
            ImageView imageView = itemView.findViewById(R.id.adPic);
            AdImageLoader.load(getContext(), adRecordItem, imageView);
        }
    }

    public AdRecordItemNew currentRecord;

    /**
     * Adds cells for items from start up to end, exclusive, stopping at the list size. For
     * example, start 4 and end 8 with 6 items adds items 4 and 5 at positions 0 and 1. Only the
     * record is compared, so a new range on the same record returns early. Padding is not changed
     * here.
     */
    public void bindRecordRange(AdRecordItemNew record, int start, int end) {
        if (record == null || record.equals(currentRecord)) {
            return;
        }
        removeAllViews();
        currentRecord = record;
        Context context = getContext();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setFlexGrow(1);
        ArrayList<AdRecordItemNew.ItemData> items = record.item_data;
        if (items == null) return;
        for (int i = start; i < end && i < items.size(); i++) {
            // Each ItemData is converted to an AdRecordItem so that both paths share the same cell
            // builder and image loader.
            AdRecordItem item = items.get(i).toAdRecordItem();
            View itemView = createItemView(item);
            addView(itemView, i - start, params);
            ImageView imageView = itemView.findViewById(R.id.adPic);
            AdImageLoader.load(getContext(), item, imageView);
        }
    }

    public final View createItemView(AdRecordItem item) {
        // Inflated without a parent. The caller adds it with its own params.
        View itemView = ViewGroup.inflate(getContext(), R.layout.item_ad_image_only_view, null);
        AdClickTracker.track(itemView, item);
        return itemView;
    }
}
