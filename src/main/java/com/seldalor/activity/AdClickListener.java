/*
 * Callbacks for ad taps, channel taps and ad impressions, each given the view involved.
 */
package com.seldalor.activity;

import android.view.View;

import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdRecordItem;

public interface AdClickListener {
    void onAdItemClick(View v, AdRecordItem item);

    void onAdChannelClick(View v, AdChannel channel);

    void onAdItemShow(View v, AdRecordItem item);
}
