/*
 * Connects ad views to the one AdClickListener held by AdImageLoader. The listener is looked up
 * when each event happens, not when the view is bound, so a listener set after binding still gets
 * the taps; with none registered the events are dropped.
 */
package com.seldalor.activity;

import android.view.View;

import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdRecordItem;

public class AdClickTracker {
    public static void bindClick(View view, final AdRecordItem item) {
        view.setOnClickListener(v -> click(v, item));
    }

    public static void bindClick(View view, final AdChannel channel) {
        view.setOnClickListener(v -> {
            AdClickListener listener = AdImageLoader.getClickListener();
            if (listener != null) {
                listener.onAdChannelClick(v, channel);
            }
        });
    }

    /**
     * Binds the tap handler and reports an impression straight away, so it belongs where the view
     * is shown.
     */
    public static void track(View view, AdRecordItem item) {
        bindClick(view, item);
        AdClickListener listener = AdImageLoader.getClickListener();
        if (listener != null) {
            listener.onAdItemShow(view, item);
        }
    }

    public static void click(View view, AdRecordItem item) {
        AdClickListener listener = AdImageLoader.getClickListener();
        if (listener != null) {
            listener.onAdItemClick(view, item);
        }
    }
}
