/*
 * Holds banner ad items in a shared AdLayoutAdapter and passes count, view type, holder creation
 * and binding to it, so a caller can drive it like a RecyclerView adapter. setData replaces the
 * whole list, and a null list leaves it empty. The Context argument is not kept.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.view.AdCommonBanner;

import java.util.List;

public class AdBannerAdapter {
    public AdLayoutAdapter layoutAdapter = new AdLayoutAdapter();

    public AdBannerAdapter(Context context) {
    }

    public void setData(List<AdDataItem> items) {
        layoutAdapter.adItems.clear();
        if (items != null) {
            layoutAdapter.adItems.addAll(items);
        }
    }

    public int getItemCount() {
        return layoutAdapter.adItems.size();
    }

    public int getItemViewType(int position) {
        return layoutAdapter.getViewTypeAt(position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = layoutAdapter.createViewHolder(parent, viewType);
        // When the layout adapter makes no holder for this view type, an empty View is wrapped
        // instead, so the caller never receives null.
        if (holder == null) {
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        layoutAdapter.updateHolderAt(holder, position);
    }

    public void setGradientListener(AdCommonBanner.GradientListener listener) {
        layoutAdapter.setBannerListener(listener);
    }
}
