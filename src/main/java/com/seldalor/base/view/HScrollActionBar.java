/*
 * Builds a horizontally scrolling row of text tabs from a list of strings, each tab a vertical
 * LinearLayout holding a TextView and, optionally, a colored ImageView underline. setDatas builds
 * the views through createTextView and createIndicator and gives each TextView and underline its
 * item index as view id. updateSelectionStyle later matches those ids against currentIndex to
 * recolor, resize, swap icons and show the underline. The text and indicator setters and
 * setCurrentIndex only store values, so they must be called before setDatas to shape the built
 * items. A tap reports the position to the listener without changing the selection; the
 * setSelected* methods restyle and scroll.
 */
package com.seldalor.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seldalor.activity.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

public class HScrollActionBar extends HorizontalScrollView implements View.OnClickListener {
    /**
     * The one direct child of this scroll view; it holds one wrapper per item, plus any divider
     * views between them.
     */
    private LinearLayout container;
    /**
     * Item TextViews in data order; position i holds the view whose id is i, which onClick and the
     * selection code rely on.
     */
    private ArrayList<TextView> textViews;
    /**
     * Underlines kept in step with textViews; the list exists only after setIndicator(true, ...)
     * and is null otherwise.
     */
    private ArrayList<ImageView> indicators;
    private List<String> datas;
    /**
     * setDatas styles the item equal to this index as selected, so setting it beforehand picks the
     * first highlighted tab.
     */
    private int currentIndex = 0;

    private int normalTextColor = 0xff666666;
    private int selectedTextColor = 0xfffe730d;
    /**
     * Sizes are in sp; selectTextSize copies the initial 14 and does not follow later changes to
     * textSize.
     */
    private float textSize = 14;
    private float selectTextSize = textSize;

    /**
     * Left and right padding of each TextView in pixels; init replaces the zero with 8dp.
     */
    private int textPaddingH = 0;

    private int middleLineHeight = 0;
    private int middleLineWidth = 0;
    private int middleLineColor = 0;

    /**
     * Underline size in pixels; under autoIndicatorWidth, createIndicator overwrites
     * indicatorWidth for each item.
     */
    private int indicatorHeight = 0;
    private int indicatorWidth = 0;
    private int indicatorColor = 0;

    private int textPaddingTop = 0;
    private int textPaddingBottom = 0;

    private boolean showMiddleLine;

    private boolean showIndicator;

    private OnItemClickListener itemClickListener;

    private boolean equalWidth = false;

    private boolean autoIndicatorWidth = false;

    /**
     * Drawable resource ids by item index, placed above the text of unselected and selected items;
     * items past a list's end get no icon.
     */
    private ArrayList normalDrawableIds;
    private ArrayList selectedDrawableIds;

    private int drawablePadding;

    // Offset subtracted when scrolling to the selected item: two thirds of the screen width
    private int scrollOffset;

    public HScrollActionBar(Context context) {
        this(context, null);
    }

    public HScrollActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two booleans are read, and each stays false unless the attribute is present;
        // recycling in finally releases the array even if reading throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HScrollActionBar);
        try {
            if (ta.hasValue(R.styleable.HScrollActionBar_equal_width)) {
                equalWidth = ta.getBoolean(R.styleable.HScrollActionBar_equal_width, false);
            }
            if (ta.hasValue(R.styleable.HScrollActionBar_auto_indicator_width)) {
                autoIndicatorWidth = ta.getBoolean(R.styleable.HScrollActionBar_auto_indicator_width, false);
            }
        } finally {
            ta.recycle();
        }
        init();
    }

    public void init() {
        textPaddingH = UIUtil.dip2px(getContext(), 8);
        // Integer division happens first: a 1080px screen gives 1080 / 3 * 2 = 720, a 1000px
        // screen 333 * 2 = 666.
        scrollOffset = Environment.getInstance(getContext()).getScreenWidth(getContext()) / 3 * 2;
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        // The container wraps its width so the row can grow past the viewport and scroll, and
        // fills the height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // A HorizontalScrollView accepts a single direct child, so init must run only once per
        // instance; a second call would throw.
        addView(container);
    }

    /**
     * Unlike the style setters this takes effect at once, aligning the items already inside the
     * container.
     */
    public void setGravity(int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    public void setTextPadding(int paddingTop, int paddingBottom) {
        this.textPaddingTop = paddingTop;
        this.textPaddingBottom = paddingBottom;
    }

    /**
     * Turning underlines off drops the list so setDatas builds none; turning them on keeps an
     * existing list. Views already built are left as they are.
     */
    public void setIndicator(boolean showIndicator, int indicatorWidth, int indicatorHeight, int indicatorColor) {
        if (showIndicator) {
            if (indicators == null) {
                indicators = new ArrayList<>();
            }
        } else {
            if (indicators != null) {
                indicators.clear();
            }
            indicators = null;
        }
        this.showIndicator = showIndicator;
        this.indicatorHeight = indicatorHeight;
        this.indicatorWidth = indicatorWidth;
        this.indicatorColor = indicatorColor;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Stores the index only, with no restyle or scroll.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setSelectedIndex(int index) {
        updateSelectionStyle(index);

        int currentScrollX = getScrollX();
        if (null != textViews && -1 < index && index < textViews.size()) {
            // Scrolls so the item's wrapper lands scrollOffset pixels from the left edge: wrapper
            // left 1500, scrollX 200 and offset 720 give a scroll of 580, so scrollX becomes 780
            // and the item shows at 720; the scroll view clamps at its ends.
            int containerLeft = ((View) textViews.get(index).getParent()).getLeft() - currentScrollX - scrollOffset;
            this.smoothScrollBy(containerLeft, 0);
        }
    }

    public void setSelectedIndexWithParentWidth(int index){
        updateSelectionStyle(index);

        int currentScrollX = getScrollX();
        if (null != textViews && -1 < index && index < textViews.size()) {
            // Puts the wrapper's left edge at the middle of this view: left 900, scrollX 100 and
            // width 720 give 800 - 360 = 440, so the item starts at 360.
            int containerLeft = ((View) textViews.get(index).getParent()).getLeft() - currentScrollX;
            this.smoothScrollBy(containerLeft - getMeasuredWidth()/2, 0);
        }
    }

    /**
     * padding replaces textPaddingH in pixels. Built views keep their padding; colors and sizes
     * reach them only through updateSelectionStyle.
     */
    public void setTextStyle(int normalTextColor, int selectTextColor, float size, int padding) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectTextColor;
        this.textSize = size;
        this.textPaddingH = padding;
    }

    /**
     * The int is stored as an sp size.
     */
    public void setSelectTextSize(int size) {
        this.selectTextSize = size;
    }

    @SuppressLint("ResourceType")
    public void updateSelectionStyle(int currentIndex) {
        // The index is not range-checked; a value that matches no id leaves every item unselected
        // and every underline hidden.
        this.currentIndex = currentIndex;
        if (textViews != null) {
            for (TextView textView : textViews) {
                // A view's id is its position, set in createTextView.
                if (textView.getId() == this.currentIndex) {
                    textView.setTextColor(selectedTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
                    // setCompoundDrawables draws with the bounds it is given, so they are set to
                    // the intrinsic size first; the icon takes the top slot, above the text. A
                    // null drawable leaves the previous icon in place.
                    if(selectedDrawableIds!=null && textView.getId() < selectedDrawableIds.size()){
                        Drawable drawable = DrawableHelper.getDrawable(getContext(), (int)selectedDrawableIds.get(textView.getId()));
                        if(null != drawable){
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            textView.setCompoundDrawables(null, drawable, null, null);
                            textView.setCompoundDrawablePadding(drawablePadding);
                        }
                    }
                } else {
                    textView.setTextColor(normalTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    if(normalDrawableIds!=null && textView.getId() < normalDrawableIds.size()){
                        Drawable drawable = DrawableHelper.getDrawable(getContext(), (int)normalDrawableIds.get(textView.getId()));
                        if(null != drawable){
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            textView.setCompoundDrawables(null, drawable, null, null);
                            textView.setCompoundDrawablePadding(drawablePadding);
                        }
                    }
                }
            }
        }
        // Underline ids are item positions too; INVISIBLE rather than GONE keeps their height so
        // texts do not shift when the selection moves.
        if (this.indicators != null) {
            for (ImageView imageView : indicators) {
                if (imageView.getId() == this.currentIndex) {
                    imageView.setVisibility(VISIBLE);
                } else {
                    imageView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * A null or empty list is ignored and the current items stay.
     */
    public void setDatas(List<String> data) {
        if (data != null && data.size() > 0) {
            this.datas = data;
            if (textViews != null) {
                // Clears the old items before rebuilding; the underline list is reused, not
                // replaced.
                container.removeAllViews();
                textViews.clear();
                if (indicators != null) {
                    indicators.clear();
                }
            }
            textViews = new ArrayList<TextView>();
            for (int i = 0; i < datas.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                if (equalWidth) {
                    // Equal widths drop the remainder: 1080 / 4 = 270 each, while 1000 / 3 = 333
                    // leaves 1px unused.
                    params.width = UIUtil.getScreenWidth(getContext()) / datas.size();
                }
                linearLayout.setLayoutParams(params);

                TextView textView = createTextView(i);
                linearLayout.addView(textView);
                // The text must be in textViews before createIndicator runs, because automatic
                // underline width reads it from there by index.
                textViews.add(textView);
                if (showIndicator) {
                    ImageView imageView = createIndicator(i);
                    linearLayout.addView(imageView);
                    // showIndicator is true only after setIndicator(true, ...), which also creates
                    // the list.
                    indicators.add(imageView);
                }
                container.addView(linearLayout);

                // Dividers go between items, none after the last.
                if (showMiddleLine && i < datas.size() - 1) {
                    container.addView(getMiddleLine());
                }
            }
        }
    }

    private TextView createTextView(int index) {
        TextView textView = new TextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setPadding(textPaddingH, textPaddingTop, textPaddingH, textPaddingBottom);
        textView.setText(datas.get(index));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // The id doubles as the item's position for selection and clicks.
        textView.setId(index);
        textView.setOnClickListener(this);
        // Applies the same selected or normal styling as updateSelectionStyle, so the initial
        // currentIndex shows as selected.
        if (index == currentIndex) {
            textView.setTextColor(selectedTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
            if(selectedDrawableIds != null && index < selectedDrawableIds.size()){
                Drawable drawable = DrawableHelper.getDrawable(getContext(), (int) selectedDrawableIds.get(index));
                if(null != drawable){
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    textView.setCompoundDrawables(null, drawable, null, null);
                    textView.setCompoundDrawablePadding(drawablePadding);
                }
            }
        } else {
            textView.setTextColor(normalTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if(normalDrawableIds != null && index < normalDrawableIds.size()){
                Drawable drawable = DrawableHelper.getDrawable(getContext(), (int) normalDrawableIds.get(index));
                if(null != drawable){
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    textView.setCompoundDrawables(null, drawable, null, null);
                    textView.setCompoundDrawablePadding(drawablePadding);
                }
            }
        }
        return textView;
    }

    private ImageView getMiddleLine() {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(middleLineWidth, middleLineHeight);
        imageView.setBackgroundColor(middleLineColor);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private ImageView createIndicator(int index) {
        ImageView imageView = new ImageView(getContext());
        if (autoIndicatorWidth) {
            TextView textView = textViews.get(index);
            // A 0 measure spec is UNSPECIFIED, so the TextView reports its natural width, padding
            // included, before any layout.
            textView.measure(0, 0);
            indicatorWidth = textView.getMeasuredWidth();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
        imageView.setBackgroundColor(indicatorColor);
        imageView.setLayoutParams(params);
        // Hidden until selected; INVISIBLE keeps the row height equal for every item.
        imageView.setVisibility(INVISIBLE);
        imageView.setPadding(0,0,0,0);
        imageView.setId(index);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(params);
        if (index == currentIndex) {
            imageView.setVisibility(VISIBLE);
        }
        return imageView;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // ids are positions, so the match yields the tapped index; the selection itself is left
        // unchanged for the listener to apply.
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView2 = textViews.get(i);
            if (textView2.getId() == v.getId()) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(i, container, v);
                }
                break;
            }
        }

    }

    /**
     * Receives the tapped position, the item container and the TextView that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int postion, ViewGroup container, View tv);
    }
}
