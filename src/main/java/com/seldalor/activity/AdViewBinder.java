/*
 * Views that fill themselves from an AdDataItem; bindData forwards to bindView, which does nothing
 * by default.
 */
package com.seldalor.activity;

import com.seldalor.ad.entity.AdDataItem;

public interface AdViewBinder {
    default void bindData(AdDataItem item) {
        bindView(item);
    }

    default void bindView(AdDataItem item) {
    }
}
