/*
 * Shows pages of icon records in a ViewPager2, with a row of tab labels and a page indicator.
 * bindData applies padding and background, sizes the pager from the first page's item count and
 * attaches a RecordPagerAdapter. It also replaces the page-change callback, clears the indicator
 * and selects the first tab. selectTab walks the tab children: it labels tabs that have a page,
 * adds indicator children as needed and styles the chosen index as selected. The static accessors
 * expose the selected index, tab row and pager, and allow tab switching, to code that holds only a
 * reference to this view.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.seldalor.activity.TabClickListener;
import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.DimenUtils;
import com.seldalor.activity.RecordPagerAdapter;
import com.seldalor.activity.PageChangeCallback;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItemNew;

import java.util.ArrayList;

public class AdIconImgSlideView extends LinearLayout implements AdViewBinder {

    /**
     * Found by id in initViews. If pageIndicator is null, bindData creates one and adds it to this
     * view.
     */
    public LinearLayout tabContainer = null;
    public ViewPager2 pager;
    public LinearLayout pagerRoot;
    public LinearLayout pageIndicator;


    public AdIconImgSlideView(Context context) {
        this(context, null);
    }

    public static int getSelectedIndex(AdIconImgSlideView view) {
        return view.currentSelectPageIndex;
    }

    public static LinearLayout getTabContainer(AdIconImgSlideView view) {
        return view.tabContainer;
    }

    public static ViewPager2 getPager(AdIconImgSlideView view) {
        return view.pager;
    }

    public AdIconImgSlideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Forwards to selectTab; the untyped list is passed through as it is.
     */
    public static void switchTab(AdIconImgSlideView view, int index, ArrayList items) {
        view.selectTab(index, items);
    }

    public AdIconImgSlideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with this view as parent, then sets full width, vertical stacking and horizontal
     * centring. These layout params replace any given by XML.
     */
    public final void initViews() {
        View root = LinearLayout.inflate(getContext(), R.layout.view_icon_image_slide, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        tabContainer = root.findViewById(R.id.iconImgTabContainer);
        pager = root.findViewById(R.id.iconImgPager);
        pagerRoot = root.findViewById(R.id.iconImgPagerRoot);
        pageIndicator = root.findViewById(R.id.iconImgPageIndicator);
    }

    @Override
    public void bindData(AdDataItem adDataItem) {
        Context context = getContext();
        int left = adDataItem.getLeftPx(context);
        int top = adDataItem.getTopPx(context);
        int right = adDataItem.getRightPx(context);
        int bottom = adDataItem.getBottomPx(context);
        setPadding(left, top, right, bottom);
        // Each NewRecords entry is one page. With none, the method returns after setting padding
        // and leaves the pager untouched.
        ArrayList<AdRecordItemNew> items = adDataItem.NewRecords;
        if (items == null || items.isEmpty()) {
            return;
        }
        AdChannel channel = adDataItem.getChannel();
        String backgroundColor = (channel == null) ? null : channel.getBackgroundColor();
        // Only seven-character values, a # followed by six hex digits, are parsed; anything else
        // keeps the current background.
        if (backgroundColor != null && backgroundColor.length() == 7) {
            setBackgroundColor(Color.parseColor(backgroundColor));
        }
        if (channel != null) {
            channel.getWidthWeight();
        }
        // Without a channel, the row height weight defaults to "60".
        String itemHeight = channel == null ? "60" : channel.getHeightWeight();

        int pxHeight = AdChannel.getRealPx(getContext(), itemHeight, LayoutParams.MATCH_PARENT);

        // Columns per row: 5 when there is no channel, no ContentAttr, or a tab_column of 0.
        int tabCount = channel == null || channel.ContentAttr == null
                ? 5
                : channel.ContentAttr.tab_column == 0
                ? 5 : channel.ContentAttr.tab_column;
        RecordPagerAdapter adapter = new RecordPagerAdapter(items, pxHeight, tabCount);
        // Height is row height times rows of the first page, a partial last row included. For
        // example, 12 items in 5 columns gives 3 rows.
        int totalHeight = pxHeight * ((items.get(0).item_data.size() + tabCount - 1) / tabCount);
        // The height goes into the pager's own params object, which is then also given to
        // pagerRoot, so both hold one instance.
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        lp.height = totalHeight;
        pagerRoot.setLayoutParams(lp);
        pager.setAdapter(adapter);
        // Unregistering the previous callback stops repeated binds from stacking callbacks on the
        // pager.
        if (pageChangeCallback != null) {
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new PageChangeCallback(this);
        pager.registerOnPageChangeCallback(pageChangeCallback);
        // One page on each side of the current page is kept laid out.
        pager.setOffscreenPageLimit(1);

        // The indicator is emptied so that selectTab inflates a fresh child for each page index.
        if (pageIndicator == null) {
            pageIndicator = new LinearLayout(getContext());
            addView(pageIndicator);
        } else {
            pageIndicator.removeAllViews();
        }
        pageCount = items.size();
        selectTab(0, items);
    }

    public int currentSelectPageIndex;
    public int normalTextColor = Color.parseColor("#000000");
    public int selectedTextColor = Color.parseColor("#ffffff");
    public int pageCount = 1;
    private PageChangeCallback pageChangeCallback;


    /**
     * Stores index as current and restyles each tab child. A child whose index has a page gets
     * that page's alias and a TabClickListener, and an indicator child is inflated if there is
     * none at that index yet. Every label found gets its selected state, text colour and
     * background. Indicator children are styled only at indexes below the tab child count.
     */
    public final void selectTab(int index, ArrayList<AdRecordItemNew> items) {
        this.currentSelectPageIndex = index;
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabContainer.getChildAt(i);
            TextView textView = findLabel(tabView);
            if (textView != null) {
                if (items != null && i < items.size()) {
                    // Inflating with attach set to true appends one indicator child. The indicator
                    // therefore grows until it has one child for each tab child that has a page.
                    if (pageIndicator.getChildCount() <= i) {
                        int layoutRes = R.layout.item_icon_indicator;
                        LayoutInflater.from(pageIndicator.getContext()).inflate(layoutRes, pageIndicator, true);
                    }
                    textView.setText(items.get(i).item_alias);
                    tabView.setOnClickListener(new TabClickListener(this));
                }
                textView.setSelected(i == index);
                textView.setTextColor(i == index ? selectedTextColor : normalTextColor);
                // Right-to-left layouts use the ft variants of the selected tab and indicator
                // drawables.
                int imgRes = DimenUtils.isRtl()?R.drawable.icon_tab_bg_ft: R.drawable.icon_tab_bg;
                int backRes = i == index ? imgRes: R.drawable.icon_tab_bg_n;
                textView.setBackgroundResource(backRes);
            }
            if (i < pageIndicator.getChildCount()) {
                int imgRes = DimenUtils.isRtl() ? R.drawable.icon_tab_indicator_s_ft : R.drawable.icon_tab_indicator_s;
                // Unselected indicators use the same drawable as unselected tabs.
                int res = i == index ? imgRes: R.drawable.icon_tab_bg_n;
                pageIndicator.getChildAt(i).setBackgroundResource(res);
            }
        }
    }

    /**
     * Follows first children downward until it reaches a TextView. It returns null for an empty
     * group or a leaf that is not text, such as an ImageView.
     */
    public final TextView findLabel(View view) {
        if (view instanceof TextView) return (TextView) view;
        else if (view instanceof ViewGroup) {
            return findLabel(((ViewGroup) view).getChildAt(0));
        }
        return null;
    }


}
