/*
 * A horizontal sort bar with four tap targets that map to GoodSortType values: default, sales,
 * price and the commission block in filterLayout. Every tap goes through onClick, which picks a
 * type, toggling price and commission between ascending and descending. It then calls
 * applySortType, which repaints the bar through setCurrentSortType and notifies the single
 * SortTypeChangeListener only when the type actually changes. resetSortType and refreshSortType
 * repaint without notifying, so owners can sync the bar with state they already hold.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seldalor.search.GoodSortType;

public class FilterBarView extends LinearLayout implements View.OnClickListener
{

    public TextView defaultTv;
    public TextView saleTv;
    public RelativeLayout priceLayout;
    private TextView priceTv;
    private ImageView priceIcon;
    public RelativeLayout filterLayout;
    private TextView filterTypeTv;
    private ImageView filterIcon;

    /**
     * Static and mutable, so all bars share these colors; a change shows on each bar the next time
     * it repaints.
     */
    public static int selectedColor = Color.parseColor("#F43530");
    public static int unselectedColor = Color.parseColor("#999999");

    public FilterBarView(Context context)
    {
        this(context, null);
    }

    public FilterBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
        bindListeners();
    }

    private void initViews()
    {
        setOrientation(HORIZONTAL);
        // With this as root the layout is attached to the bar and the bar is returned, so the
        // lookups below search the bar's own children.
        View contentView =
            View.inflate(getContext(),
                R.layout.layout_search_result_filter_bar_new, this);
        defaultTv = (TextView) contentView.findViewById(R.id.defualtTv);
        saleTv = (TextView) contentView.findViewById(R.id.saleTv);
        priceLayout =
            (RelativeLayout) contentView.findViewById(R.id.priceLayout);
        priceTv = (TextView) contentView.findViewById(R.id.priceTv);
        priceIcon = (ImageView) contentView.findViewById(R.id.price_icon);
        filterLayout =
            (RelativeLayout) contentView.findViewById(R.id.filterLayout);

        filterTypeTv = (TextView) contentView.findViewById(R.id.filter_type_tv);
        filterIcon = (ImageView) contentView.findViewById(R.id.filter_icon);
    }

    /**
     * All four targets share one listener; onClick tells them apart by view id.
     */
    private void bindListeners()
    {
        defaultTv.setOnClickListener(this);
        saleTv.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 综合
            case R.id.defualtTv:
                applySortType(GoodSortType.COMPREHENSVIE);
                break;
            // 价格
            case R.id.priceLayout:
                // Price cycles: any non-price type, including null, goes to ascending, then each
                // tap flips it. For example, from COMPREHENSVIE three taps give PRICE_ASCEND,
                // PRICE_DESCEND, PRICE_ASCEND.
                if (!GoodSortType.PRICE_DESCEND.equals(sortType)
                    && !GoodSortType.PRICE_ASCEND.equals(sortType))
                {
                    applySortType(GoodSortType.PRICE_ASCEND);
                }
                else if (GoodSortType.PRICE_ASCEND.equals(sortType))
                {
                    applySortType(GoodSortType.PRICE_DESCEND);
                }
                else if (GoodSortType.PRICE_DESCEND.equals(sortType))
                {
                    applySortType(GoodSortType.PRICE_ASCEND);
                }
                break;
            // 销量
            case R.id.saleTv:
                // Repeat taps on sales or default do nothing, since applySortType ignores an
                // unchanged type.
                applySortType(GoodSortType.SALE_VOLUME_DESCEND);
                break;
            case R.id.filterLayout:
                // Same cycle as price, over the two commission types.
                if (!GoodSortType.Commission_ASCEND.equals(sortType)
                    && !GoodSortType.Commission_DESCEND.equals(sortType))
                {
                    applySortType(GoodSortType.Commission_ASCEND);
                }
                else if (GoodSortType.Commission_ASCEND.equals(sortType))
                {
                    applySortType(GoodSortType.Commission_DESCEND);
                }
                else if (GoodSortType.Commission_DESCEND.equals(sortType))
                {
                    applySortType(GoodSortType.Commission_ASCEND);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares enum identity; the listener sees the new type only after the views are repainted,
     * and is skipped when unset.
     */
    private void applySortType(GoodSortType sortType)
    {
        if (this.sortType != sortType)
        {
            setCurrentSortType(sortType);
            if (sortTypeListener != null)
            {
                sortTypeListener.onSortTypeChange(this.sortType);
            }
        }
    }

    // 重置默认颜色
    private void resetDefaultColor()
    {
        defaultTv.setTextColor(unselectedColor);
    }

    // 重置销量颜色
    private void resetSaleColor()
    {
        saleTv.setTextColor(unselectedColor);
    }

    // 重置价格颜色
    private void resetPriceColor()
    {
        // INVISIBLE, not GONE, so the arrow keeps its space in the layout.
        priceTv.setTextColor(unselectedColor);
        priceIcon.setVisibility(View.INVISIBLE);
    }

    private void resetFilterColor()
    {
        filterTypeTv.setTextColor(unselectedColor);
        filterIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Highlights COMPREHENSVIE without calling the listener, whatever the previous type was.
     */
    public void resetSortType()
    {
        setCurrentSortType(GoodSortType.COMPREHENSVIE);
    }

    /**
     * Null until the first set; until then no target is highlighted, and a price or commission tap
     * starts at ascending.
     */
    private GoodSortType sortType;

    /**
     * Each case clears the other three groups and then highlights its own; price and commission
     * choose the up or down arrow drawable by direction. The argument must not be null, since
     * switching on a null enum throws NullPointerException.
     */
    private void setCurrentSortType(GoodSortType sortType)
    {
        this.sortType = sortType;

        switch (sortType)
        {
            case COMPREHENSVIE:
                resetSaleColor();
                resetPriceColor();
                resetFilterColor();
                defaultTv.setTextColor(selectedColor);
                break;

            case SALE_VOLUME_DESCEND:
                resetDefaultColor();
                resetPriceColor();
                resetFilterColor();
                saleTv.setTextColor(selectedColor);
                break;

            case PRICE_ASCEND:
                resetDefaultColor();
                resetSaleColor();
                resetFilterColor();
                priceIcon.setImageResource(R.drawable.common_sequence_on);
                priceIcon.setVisibility(View.VISIBLE);
                priceTv.setTextColor(selectedColor);
                break;

            case PRICE_DESCEND:
                resetDefaultColor();
                resetSaleColor();
                resetFilterColor();
                priceIcon.setImageResource(R.drawable.common_sequence_under);
                priceIcon.setVisibility(View.VISIBLE);
                priceTv.setTextColor(selectedColor);
                break;
            case Commission_ASCEND:
                resetDefaultColor();
                resetSaleColor();
                resetPriceColor();
                filterIcon.setImageResource(R.drawable.common_sequence_on);
                filterIcon.setVisibility(View.VISIBLE);
                filterTypeTv.setTextColor(selectedColor);
                break;
            case Commission_DESCEND:
                resetDefaultColor();
                resetSaleColor();
                resetPriceColor();
                filterIcon.setImageResource(R.drawable.common_sequence_under);
                filterIcon.setVisibility(View.VISIBLE);
                filterTypeTv.setTextColor(selectedColor);
                break;
            default:
                break;
        }
    }

    private SortTypeChangeListener sortTypeListener;

    /**
     * Only one listener is kept; a new call replaces it, and null stops notifications.
     */
    public void setOnFilterBarClickListener(SortTypeChangeListener sortTypeListener)
    {
        this.sortTypeListener = sortTypeListener;
    }

    /**
     * Null leaves the current type and highlights untouched; in both cases postInvalidate
     * schedules a redraw.
     */
    public void refreshSortType(GoodSortType sortType)
    {
        if (sortType != null)
        {
            setCurrentSortType(sortType);
        }
        postInvalidate();
    }

    public interface SortTypeChangeListener
    {
        void onSortTypeChange(GoodSortType sortType);
    }
}
