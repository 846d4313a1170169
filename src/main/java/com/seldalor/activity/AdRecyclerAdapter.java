/*
 * Lets a RecyclerView show ad items by handing item count, view creation and binding to a wrapped
 * AdBannerAdapter. This class adds position-based ids and a fallback view type. setItems gives the
 * list to the delegate before redrawing everything, and setGradientListener keeps the listener and
 * also passes it on.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.view.AdCommonBanner;

import java.util.List;

public class AdRecyclerAdapter extends RecyclerView.Adapter implements RecyclerAdapterDelegate {
    public AdBannerAdapter delegate;
    public AdCommonBanner.GradientListener gradientListener;

    public AdRecyclerAdapter(Context context) {
        delegate = new AdBannerAdapter(context);
    }

    public void setItems(List<AdDataItem> items) {
        delegate.setData(items);
        // The full refresh runs after setData, so RecyclerView reads the count and types from the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item that moves to a new index
        // after setItems.
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The delegate is set in the constructor, so this check only matters if the public field
        // is later cleared.
        if (null != delegate) {
            int type = delegate.getItemViewType(position);
            // The delegate's -100 is replaced by 100: a delegate value of -100 gives 100, while 3
            // gives 3.
            if (-100 != type) {
                return type;
            }
        }
        return 100;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only calls super; the delegate is not told about the detach.
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setGradientListener(AdCommonBanner.GradientListener gradientListener) {
        this.gradientListener = gradientListener;
        delegate.setGradientListener(gradientListener);
    }
}
