/*
 * Lays out an ad channel as a titled row of record views in a flexbox, with each cell given flex
 * grow 1. bindData skips an item equal to the last one, stores it, and changes wrapping and size
 * for TabBubble. It then applies the item's padding, binds the channel title and calls setAdapter.
 * setAdapter clears the row and adds one view per AdViewBuilder position, in order.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.DimenUtils;
import com.seldalor.activity.AdViewBuilder;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;

public class AdGridType extends RelativeLayout implements AdViewBinder {

    public AdGridType(Context context) {
        super(context);
        initViews();
    }

    public AdGridType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlexboxLayout recordsLayout;
    public AdSubTitle titleView;

    /**
     * Inflates the layout into this view and starts the row without wrapping. Once bindData
     * switches the row to wrap for TabBubble, it stays wrapping for later binds.
     */
    public final void initViews() {
        View root = RelativeLayout.inflate(getContext(), R.layout.view_ad_grid_mode, this);
        titleView = root.findViewById(R.id.titleAst);
        recordsLayout = root.findViewById(R.id.recordsCgv);
        recordsLayout.setAlignItems(AlignItems.STRETCH);
        recordsLayout.setFlexDirection(FlexDirection.ROW);
        recordsLayout.setFlexWrap(FlexWrap.NOWRAP);
    }

    public void setAdapter(AdDataItem adDataItem) {
        AdViewBuilder adapter = new AdViewBuilder(getContext(), adDataItem);
        recordsLayout.removeAllViews();
        // Cells wrap their content unless the channel is ButtonFixed. For ButtonFixed, the height
        // weight is parsed as an integer and halved with integer division before toPx, so "91"
        // gives 45. A non-numeric weight is logged and leaves wrap content.
        int itemHeight = LayoutParams.WRAP_CONTENT;
        if (adDataItem.getChannel().getType().equals("ButtonFixed")) {
            try {
                itemHeight = DimenUtils.toPx(getContext(), Integer.valueOf(adDataItem.getChannel().getHeightWeight()) / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every cell gets this same params instance: full width, with flex grow 1.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                itemHeight);
        params.setFlexGrow(1);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            recordsLayout.addView(adapter.getView(i), i, params);
        }
    }

    public AdDataItem currentItem;

    @Override
    public void bindData(AdDataItem adDataItem) {
        // An equal item returns early, so rebinding unchanged data does not rebuild the cells. The
        // item is stored before the null check, so a null also replaces currentItem.
        if (currentItem != null && currentItem.equals(adDataItem)) {
            return;
        }
        currentItem = adDataItem;
        if (adDataItem == null || adDataItem.getType() == null) {
            return;
        }
        Context context = getContext();
        if (adDataItem.getType().equals("TabBubble")) {
            recordsLayout.setFlexWrap(FlexWrap.WRAP);
            // TabBubble sizes this view itself through getRealPx from the channel's weights, and
            // also passes the record count when computing the height.
            getLayoutParams().width = AdChannel.getRealPx(context, adDataItem.getChannel().getWidthWeight(), LayoutParams.MATCH_PARENT);
            getLayoutParams().height = AdChannel.getRealPx(context, adDataItem.getChannel().getHeightWeight(), adDataItem.getRecords().size(), LayoutParams.WRAP_CONTENT);
        } else {
            // Other types size the inner row instead: full width, wrapping its content.
            recordsLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            recordsLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        int left = adDataItem.getLeftPx(context);
        int top = adDataItem.getTopPx(context);
        int right = adDataItem.getRightPx(context);
        int bottom = adDataItem.getBottomPx(context);
        setPadding(left, top, right, bottom);

        titleView.bindChannel(adDataItem.getChannel());
        setAdapter(adDataItem);
    }

}
