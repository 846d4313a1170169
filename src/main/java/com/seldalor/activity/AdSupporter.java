/*
 * Filters ad items before handing them to a RecyclerAdapterDelegate, keeping only non-null items
 * whose isValidate is true. With caching on, the filtered list is stored under the screen key in a
 * static map shared by all instances, and a new supporter for the same screen shows that list at
 * once. setAdList and setAds do the same as setItems.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seldalor.ad.entity.AdDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSupporter {
    private static final Map<String, List<AdDataItem>> cache = new HashMap<>();
    public RecyclerAdapterDelegate adapter;
    public boolean cacheEnabled;
    public String screen;

    public AdSupporter(Context context, RecyclerAdapterDelegate adapter, boolean cacheEnabled, String screen) {
        this.adapter = adapter;
        this.cacheEnabled = cacheEnabled;
        this.screen = screen;
        if (cacheEnabled && cache.containsKey(screen)) {
            adapter.setItems(cache.get(screen));
        }
    }

    public void setItems(List<AdDataItem> items) {
        List<AdDataItem> valid = new ArrayList<>();
        if (items != null) {
            for (AdDataItem item : items) {
                if (item != null && item.isValidate()) {
                    valid.add(item);
                }
            }
        }
        // The filtered list is cached even when empty, so an empty result replaces an older one.
        if (cacheEnabled) {
            cache.put(screen, valid);
        }
        adapter.setItems(valid);
    }

    public void setAdList(List<AdDataItem> items) {
        setItems(items);
    }

    public void setAds(List<AdDataItem> items) {
        setItems(items);
    }
}
