/*
 * Turns ad data items into RecyclerView rows: getViewType maps each item's type string to an int
 * view type, createViewHolder builds the view for that type through createView and wraps it in a
 * holder, and updateHolder binds an item into a holder. The position-based variants read the
 * shared adItems list. Views that implement AdViewBinder are bound through CustomItemHolder. Types
 * 10 and 13 instead rely on the providers returned by AdImageLoader. -100 marks an unknown item.
 * The gradient listener is handed to banners only when they are built, and the weak view set
 * tracks which rows carry a channel background colour.
 */
package com.seldalor.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.view.Ad1ImageType;
import com.seldalor.ad.view.Ad4CircleType;
import com.seldalor.ad.view.AdCol1ImageWithProdcutType;
import com.seldalor.ad.view.AdCommonBanner;
import com.seldalor.ad.view.AdDragFloatView;
import com.seldalor.ad.view.AdGridType;
import com.seldalor.ad.view.AdIconImgSlideView;
import com.seldalor.ad.view.AdImagesOnlyType;
import com.seldalor.ad.view.AdLeft1Right2Type;
import com.seldalor.ad.view.AdLeft1Right3Type;
import com.seldalor.ad.view.AdLeft2Right1Type;
import com.seldalor.ad.view.AdScrollBanner;
import com.seldalor.ad.view.AdTabLayout;
import com.seldalor.ad.view.AdVerticalRollTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AdLayoutAdapter {
    /**
     * Read only when createView builds a type 5 banner, so set it before those views are created;
     * reassigning it later leaves existing banners with the old listener.
     */
    public AdCommonBanner.GradientListener gradientListener;//用于颜色渐变

    public ArrayList<AdDataItem> getAdItems() {
        return adItems;
    }

    /**
     * Position-indexed source for getViewTypeAt and updateHolderAt; public and returned directly
     * by getAdItems, so callers fill and change it in place.
     */
    public ArrayList<AdDataItem> adItems = new ArrayList<AdDataItem>();
    // Item views that updateHolder gave a channel RGBA background.
    private final Set<View> rgbaBackgroundViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());


    /**
     * Compares the item's type string with fixed names, and several names share one code:
     * Col4ImageOnly and 4CircleQuickEntry both give 7, which createView builds as
     * AdImagesOnlyType. A non-AdDataItem argument, a null type or an unlisted name all fall
     * through to -100.
     */
    public int getViewType(Object data) {
        if (data instanceof AdDataItem) {
            AdDataItem item = (AdDataItem) data;
            String type = item.getType();
            if ("Col1ImageOnly".equals(type)){
                return 15;
            }else if ("Col3ImageOnly".equals(type) || "Col3ImageOnlyCanAdd".equals(type) ||
                    "Col4ImageOnly".equals(type) || "4CircleQuickEntry".equals(type) || "Col5ImageOnly".equals(type)) {
                return 7;
            } else if ("Slides".equals(type)) {
                return 5;
            } else if ("Col3A4SlideAround".equals(type) ||
                    "Col2HalfSlide".equals(type) || "Col3AndHalfWithTitleAndDesc".equals(type)) {
                return 0;
            } else if ("Col2LeftTop1LeftBottom1Right1".equals(type)) {
                return 8;
            } else if ("Col3ImageWithDescNoTitle".equals(type) ||
                    "Col3ImageWithTitleAndDesc".equals(type) ||
                    "Col3ImageWithTitleNoDesc".equals(type) ||
                    "Col3TitleOnly".equals(type) ||
                    "Col3OnlyTitleAndDesc".equals(type) ||
                    "Col4ImageWithDescNoTitle".equals(type) ||
                    "Col4ImageWithTitleAndDesc".equals(type) ||
                    "Col4OnlyTitleAndDesc".equals(type) ||
                    "Col4TitleOnly".equals(type) ||
                    "Col4ImageWithTitleNoDesc".equals(type) ||
                    "Col2ImageOnly".equals(type) ||
                    "Col2ImageWithTitleAndDesc".equals(type) ||
                    "Col2ImageWithTitleNoDesc".equals(type) ||
                    "Col2ImageWithDescNoTitle".equals(type) ||
                    "Col1ImageWithTitleAndDesc".equals(type) ||
                    "Col1ImageWithTitleNoDesc".equals(type) ||
                    "Col1ImageWithDescNoTitle".equals(type) ||
                    "ButtonFixed".equals(type)) {
                return 2;
            } else if ("Col2Left1RightTop1RightBottom2".equals(type)) {
                return 3;
            } else if ("Col2Left1RightTop1RightBottom1".equals(type)) {
                return 4;
            } else if ("IconImageSlide".equals(type)) {
                return 6;
            } else if ("Col1ImageWithTitleAndDescAndPrice".equals(type)) {
                return 9;
            } else if ("ProductLoadMore".equals(type) ||
                    "Col2ChannelProductList".equals(type) ||
                    "Col3ChannelProductListNoPage".equals(type)) {
                return 10;
            } else if ("AdsName".equals(type)) {
                return 13;
            } else if ("TabLayoutSlide".equals(type) || "TabLayoutAnchor".equals(type)) {
                return 11;
            } else if ("TabBubble".equals(type)) {
                return 12;
            } else if ("ButtonFloat".equals(type)) {
                return 16;
            }else if ("HorseLamp".equals(type)){
                // Logs the type at error level every time a HorseLamp item is classified, which
                // includes each updateHolder call.
                Log.e("type",type);
                return 14;
            }
        }
        // Sentinel for unknown input: createViewHolder returns null for it and updateHolder
        // returns before touching the holder.
        return -100;
    }

    public int getViewTypeAt(int index){
        // An out-of-range index gives the same -100 as an unknown item instead of throwing.
        if (index >= 0 && index < adItems.size()){
            return getViewType(adItems.get(index));
        }
        return -100;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int type) {
        if (-100 == type) {
            return null;
        }
        View v = createView(type, parent);
        // This check comes before the switch, so any view implementing AdViewBinder, even one from
        // a provider, gets a CustomItemHolder.
        if (v instanceof AdViewBinder) {
            return new CustomItemHolder(v);
        }
        RecyclerView.ViewHolder holder = null;
        // Only the provider cases 13 and 10 assign a holder, so any other type whose view is not
        // an AdViewBinder returns null, as does a code with no case.
        switch (type) {
            case 3:
            case 5:
            case 4:
            case 0:
            case 2:
            case 8:
            case 6:
            case 7:
                break;
            case 13: {
                // With no AdsName provider registered the result stays null.
                if (AdImageLoader.getAdsNameProvider() == null)
                    break;
                holder = AdImageLoader.getAdsNameProvider().bindHolder(v);
            }
            break;
            case 9:
                break;
            case 10: {
                if (AdImageLoader.getProductListProvider() == null)
                    break;
                holder = AdImageLoader.getProductListProvider().bindHolder(v);
            }
            break;
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
                break;
        }
        return holder;
    }

    /**
     * The type is recomputed from the item, not read from the holder, so the holder is expected to
     * have been created for this item's type.
     */
    public void updateHolder(RecyclerView.ViewHolder holder, AdDataItem item) {
        int type = getViewType(item);
        if (-100 == type) {
            return;
        }
        // A recycled holder drops the RGBA background of its earlier item before the content bind.
        if (rgbaBackgroundViews.remove(holder.itemView)) {
            holder.itemView.setBackground(null);
        }
        // CustomItemHolder binds the item itself whatever its type, so the switch below is
        // skipped.
        if (holder instanceof CustomItemHolder){
            ((CustomItemHolder)holder).bind(item);
        } else {
            // Only the provider types 13 and 10 do work here; every other code goes straight on to
            // the background step.
            switch (type) {
                case 3:
                case 5:
                case 4:
                case 0:
                case 2:
                case 8:
                case 6:
                case 7:
                case 9:
                case 11:
                case 12:
                case 14:
                case 15:
                case 16:
                    break;
                case 13: {
                    if (AdImageLoader.getAdsNameProvider() == null)
                        break;
                    AdImageLoader.getAdsNameProvider().updateView(holder, item);
                }
                break;

                case 10: {
                    if (AdImageLoader.getProductListProvider() == null)
                        break;
                    AdImageLoader.getProductListProvider().updateView(holder, item);
                }
                break;
            }
        }
        // The background is set after the content is bound, and only when the channel has an RGBA
        // value. Otherwise the holder keeps the background its view gave itself.
        if (item.getChannel().getBackgroundRgba() == null)
            return;
        // Recorded before colouring so the next updateHolder on this view clears it; the weak set
        // does not keep discarded views reachable.
        rgbaBackgroundViews.add(holder.itemView);
        holder.itemView.setBackgroundColor(item.getChannel().getBackgroundRgba().toColor());
    }

    /**
     * Positions outside adItems are ignored without binding anything.
     */
    public void updateHolderAt(RecyclerView.ViewHolder holder, int position){
        if (position >= 0 && adItems.size() > position){
            updateHolder(holder,adItems.get(position));
        }
    }
    public void setBannerListener(AdCommonBanner.GradientListener listener) {
        this.gradientListener = listener;
    }

    /**
     * Returns null for a null parent, for a missing provider and for any code without a case; the
     * parent supplies the context, and the providers generate their views from the parent itself.
     */
    public View createView(int type, ViewGroup parent) {
        if (null == parent) {
            return null;
        }
        View v = null;
        final Context context = parent.getContext();
        switch (type) {
            case 3: {
                v = new AdLeft1Right3Type(context);
            }
            break;
            case 5: {
                v = new AdCommonBanner(context);
                ((AdCommonBanner)v).setGradientListener(gradientListener);
            }
            break;
            case 4: {
                v = new AdLeft1Right2Type(context);
            }
            break;
            case 0: {
                v = new AdScrollBanner(context);
            }
            break;
            case 2:
            // TabBubble (12) and the grid item names (2) share the same grid view.
            case 12: {
                v = new AdGridType(context);
            }
            break;
            case 8: {
                v = new AdLeft2Right1Type(context);
            }
            break;
            case 1: {
                v = new Ad4CircleType(context);
            }
            break;
            case 6: {
                v = new AdIconImgSlideView(context);
            }
            break;
            case 7: {
                v = new AdImagesOnlyType(context);
            }
            break;
            case 9: {
                v = new AdCol1ImageWithProdcutType(context);
            }
            break;
            case 13: {
                if (AdImageLoader.getAdsNameProvider() == null)
                    break;
                v = AdImageLoader.getAdsNameProvider().generateView(parent);
            }
            break;
            case 10: {
                if (AdImageLoader.getProductListProvider() == null)
                    break;
                v = AdImageLoader.getProductListProvider().generateView(parent);
            }
            break;
            case 11: {
                v = new AdTabLayout(context);
            }
            break;
            case 14: {
                v = new AdVerticalRollTextView(context);
            }
            break;
            case 15: {
                v = new Ad1ImageType(context);
            }
            break;
            case 16: {
                // Checked at each creation, so ButtonFloat becomes a fixed grid or a draggable
                // float view depending on the setting at that moment.
                if (DimenUtils.isFloatButtonFixed()){
                    v = new AdGridType(context);
                }else {
                    v = new AdDragFloatView(context);
                }
            }
            break;
        }
        return v;
    }
}
