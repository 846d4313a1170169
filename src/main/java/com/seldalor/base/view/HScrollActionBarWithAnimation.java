/*
 * Builds a tab strip whose selection underline slides from the old item to the new one. Items are
 * RelativeLayouts in a horizontal LinearLayout, which sits in a RelativeLayout root together with
 * one shared floatingIndicator; each item's TextView and bottom-centred underline take the item
 * index as id. selectWithAnimation restyles the texts, then either switches underline visibility
 * at once or hides both real underlines and slides floatingIndicator between their positions with
 * an ObjectAnimator, showing the new one when it ends. After a selection with underlines the strip
 * scrolls the chosen item's left edge to the middle. Setters only store values for the next
 * setDatas, and setIndicator must come before it.
 */
package com.seldalor.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;

import java.util.ArrayList;

public class HScrollActionBarWithAnimation extends HorizontalScrollView implements View.OnClickListener {
    private static final String TAG = "HScrollActionBarWithAnimation";
    private LinearLayout container;
    private ArrayList<TextView> textViews;
    private ArrayList<ImageView> indicators;
    private ArrayList<String> datas;
    /**
     * -1 means nothing is selected: no text is styled as selected, no underline shows, and
     * selectWithAnimation has no start point to slide from.
     */
    private int currentIndex = -1;

    private int normalTextColor = 0xff666666;
    private int selectedTextColor = 0xfffe730d;
    private float textSize = 14;
    private float selectTextSize = textSize;

    private int textPaddingH = 0;

    private int middleLineHeight = 0;
    private int middleLineWidth = 0;
    private int middleLineColor = 0;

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
     * Extra margin in pixels before the first item and after the last, applied by setDatas.
     */
    private int itemMargin;

    // Indicator that slides from the old item to the new one during the animation
    private ImageView floatingIndicator;

    /**
     * The one child of the scroll view; it stacks the item row and floatingIndicator so the
     * sliding bar can be placed over the items by translationX.
     */
    private RelativeLayout rootLayout;

    /**
     * The slide in progress, or null; both listener callbacks reset it.
     */
    private ObjectAnimator animator;

    public HScrollActionBarWithAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the same styleable as HScrollActionBar.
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
        // Default horizontal text padding is 14dp here.
        textPaddingH = UIUtil.dip2px(getContext(), 14);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(getContext());
        // The same params go to container and rootLayout; both wrap their width so the row can
        // grow past the viewport and scroll.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setLayoutParams(params);
        rootLayout.addView(container);
        // A HorizontalScrollView accepts a single direct child, so init must run only once per
        // instance.
        this.addView(rootLayout);
    }

    public void setItemMargin(int margin){
        this.itemMargin = margin;
    }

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
     * Turning underlines off drops the list so setDatas builds none; built views are unchanged.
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

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void selectWithAnimation(int index, boolean animator) {

        // Stops a slide in flight. Animator.cancel runs onAnimationCancel and then onAnimationEnd,
        // so the previous target's underline is shown and the end handler scrolls to currentIndex,
        // which here still holds the previous target.
        if(null != this.animator && this.animator.isRunning()){
            this.animator.cancel();
            this.animator = null;
        }

        // Kept to find the underline the slide starts from.
        int oldIndex = currentIndex;
        this.currentIndex = index;
        if (textViews != null) {
            // Text ids are positions; this class sets no icons, only color and size.
            for (TextView textView : textViews) {
                if (textView.getId() == this.currentIndex) {
                    textView.setTextColor(selectedTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
                } else {
                    textView.setTextColor(normalTextColor);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
            }
        }
        // Without underlines the method returns here after restyling, so no scroll takes place.
        if (this.indicators == null) {
            return;
        } else if (-1 == this.currentIndex) {
            for (ImageView imageView : indicators) {
                imageView.setVisibility(INVISIBLE);
            }
        } else {
            ImageView oldIv = null;
            ImageView newIv = null;
            // Underline ids are positions. When index equals oldIndex the first branch matches, so
            // oldIv stays null and no slide runs.
            for (ImageView imageView : indicators) {
                if (imageView.getId() == currentIndex) {
                    newIv = imageView;
                } else if (imageView.getId() == oldIndex) {
                    oldIv = imageView;
                }
            }
            // The slide is skipped when animation is off, no old or new underline was found (first
            // selection from -1, same item, out-of-range index) or the width is zero; visibility
            // then switches at once and the code falls through to the scroll below.
            if (!animator || oldIv == null || newIv == null || indicatorWidth == 0) {
                for (ImageView imageView : indicators) {
                    if (imageView.getId() == this.currentIndex) {
                        imageView.setVisibility(VISIBLE);
                    } else {
                        imageView.setVisibility(INVISIBLE);
                    }
                }
                int oldIvLeft = 0;
                int newIvLeft = 0;
                DebugLog.d(TAG, "oldIvLeft:" + oldIvLeft + "newIvLeft:" + newIvLeft);
            } else {
                // Sum the left offsets up to this scroll view to get each indicator's position
                int scrollX = 0;
                // Sums getLeft up the parents until the child of this view, rootLayout, is
                // reached: underline 10 inside its item, item 300 in the row, row and root at 0
                // give 310. Values come from the last layout, so before layout they are zeros.
                View currentView = oldIv;
                while (currentView.getParent() != this) {
                    scrollX += currentView.getLeft();
                    currentView = (View) currentView.getParent();
                }
                scrollX += currentView.getLeft();
                int oldIvLeft = scrollX;

                scrollX = 0;
                // Same walk for the underline being selected.
                currentView = newIv;
                while (currentView.getParent() != this) {
                    scrollX += currentView.getLeft();
                    currentView = (View) currentView.getParent();
                }
                scrollX += currentView.getLeft();
                int newIvLeft = (int) scrollX;

                int eachIvLeft = (newIvLeft - oldIvLeft) / indicatorWidth;
                // Both real underlines are hidden while the floating bar stands in, starting at
                // the old position.
                oldIv.setVisibility(INVISIBLE);
                newIv.setVisibility(INVISIBLE);
                floatingIndicator.setTranslationX(oldIvLeft);
                floatingIndicator.setVisibility(VISIBLE);
                // Copies the two views into final variables so the listener below can use them.
                ImageView finalOldIv = oldIv;
                ImageView finalNewIv = newIv;
                // Animates translationX from the start value set above to the new position over
                // 400 ms.
                this.animator = ObjectAnimator.ofFloat(floatingIndicator, "translationX", newIvLeft);
                this.animator.setDuration(400);
                this.animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The slide is over: the floating bar hides and the real underline of the
                        // new item takes its place.
                        floatingIndicator.setVisibility(INVISIBLE);
                        finalOldIv.setVisibility(INVISIBLE);
                        finalNewIv.setVisibility(VISIBLE);

                        int currentScrollX = getScrollX();
                        if (null != textViews && -1 < currentIndex && currentIndex < textViews.size()) {
                            // Uses currentIndex at the time the slide ends; the item's left edge
                            // goes to the middle, e.g. left 900, scrollX 100 and width 720 give
                            // 800 - 360 = 440.
                            int containerLeft = ((View) textViews.get(currentIndex).getParent()).getLeft() - currentScrollX;
                            smoothScrollBy(containerLeft - getMeasuredWidth() / 2, 0);
                        }
                        HScrollActionBarWithAnimation.this.animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Leaves the same final visibility as a normal end; no scroll happens
                        // here, because onAnimationEnd follows and does it.
                        super.onAnimationCancel(animation);
                        floatingIndicator.setVisibility(INVISIBLE);
                        finalOldIv.setVisibility(INVISIBLE);
                        finalNewIv.setVisibility(VISIBLE);
                        HScrollActionBarWithAnimation.this.animator = null;
                    }
                });
                this.animator.start();
                // Returns so the scroll below does not run now; it runs when the slide ends.
                return;
            }
        }

        // Scroll for the switch without a slide, centering the item's left edge as in the end
        // handler.
        int currentScrollX = getScrollX();
        if (null != textViews && -1 < currentIndex && currentIndex < textViews.size()) {
            int containerLeft = ((View) textViews.get(currentIndex).getParent()).getLeft() - currentScrollX;
            smoothScrollBy(containerLeft - getMeasuredWidth() / 2, 0);
        }


    }


    public void setTextStyle(int normalTextColor, int selectTextColor, float size, int padding) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectTextColor;
        this.textSize = size;
        this.textPaddingH = padding;
    }

    public void setSelectTextSize(int size) {
        this.selectTextSize = size;
    }

    /**
     * Null or empty lists are ignored. A rebuild empties only the row; floatingIndicator lives in
     * rootLayout and is kept across rebuilds.
     */
    public void setDatas(ArrayList<String> data) {
        if (data != null && data.size() > 0) {
            this.datas = data;
            if (textViews != null) {
                container.removeAllViews();
                textViews.clear();
                if (indicators != null) {
                    indicators.clear();
                }
            }
            textViews = new ArrayList<TextView>();
            for (int i = 0; i < datas.size(); i++) {
                // A RelativeLayout per item so the underline can be pinned to its bottom centre.
                RelativeLayout linearLayout = new RelativeLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                if (equalWidth) {
                    // Equal widths drop the remainder, e.g. 1000 / 3 = 333 each.
                    params.width = UIUtil.getScreenWidth(getContext()) / datas.size();
                }
                // With a single item only the left margin is applied, because the last-item branch
                // is an else.
                if(i == 0){
                    params.leftMargin = itemMargin;
                }else if(null != this.datas && i == this.datas.size() - 1){
                    params.rightMargin = itemMargin;
                }
                linearLayout.setLayoutParams(params);

                TextView textView = createTextView(i);
                linearLayout.addView(textView);
                // The text must be in textViews before createIndicator runs, because automatic
                // width reads it from there by index.
                textViews.add(textView);
                if (showIndicator) {
                    ImageView imageView = createIndicator(i);
                    linearLayout.addView(imageView);
                    // showIndicator is true only after setIndicator(true, ...), which also creates
                    // the list.
                    indicators.add(imageView);
                }
                container.addView(linearLayout, params);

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
        // The id doubles as the item's position for selection, the slide and clicks.
        textView.setId(index);
        textView.setOnClickListener(this);
        if (index == currentIndex) {
            textView.setTextColor(selectedTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
        } else {
            textView.setTextColor(normalTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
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
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
        // Pinned to the bottom and centred in its item, which is the position the slide targets.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setBackgroundColor(indicatorColor);
        imageView.setLayoutParams(params);
        imageView.setVisibility(INVISIBLE);
        imageView.setPadding(0,0,0,0);
        imageView.setId(index);
        imageView.setLayoutParams(params);
        // With the default -1 no underline is visible after a build until something is selected.
        if (index == currentIndex) {
            imageView.setVisibility(VISIBLE);
        }
        // The floating bar is created once, on the first underline built, with the width and color
        // current then; under autoIndicatorWidth that is item 0's text width, and later items,
        // rebuilds and setIndicator calls do not resize it.
        if(null == floatingIndicator){
            floatingIndicator = new ImageView(getContext());
            RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            floatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Pinned to the root's left edge, so translationX alone sets its horizontal place.
            floatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            floatingIndicator.setVisibility(INVISIBLE);
            floatingIndicator.setBackgroundColor(indicatorColor);
            floatingIndicator.setLayoutParams(floatLayoutParams);
            rootLayout.addView(floatingIndicator);
        }

        return imageView;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // ids are positions, so the match yields the tapped index; the selection stays as it is
        // until the caller calls selectWithAnimation.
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
     * Receives the tapped position, the item row and the TextView that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int postion, ViewGroup container, View tv);
    }
}
