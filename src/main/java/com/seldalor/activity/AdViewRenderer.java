/*
 * Creates an ad view, wraps it in a ViewHolder and later fills that holder from an AdDataItem.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seldalor.ad.entity.AdDataItem;

public interface AdViewRenderer {
    View generateView(ViewGroup parent);

    RecyclerView.ViewHolder bindHolder(View view);

    void updateView(RecyclerView.ViewHolder holder, AdDataItem data);
}
