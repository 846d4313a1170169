/*
 * Holder whose item view fills itself: bind hands the AdDataItem to the view, which must implement
 * AdViewBinder or the cast throws.
 */
package com.seldalor.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldalor.ad.entity.AdDataItem;

public class CustomItemHolder extends RecyclerView.ViewHolder {
    public CustomItemHolder(View itemView) {
        super(itemView);
    }

    public void bind(AdDataItem item) {
        ((AdViewBinder) itemView).bindData(item);
    }
}
