/*
 * Turns a tap on a rolling text line into an ad click by looking up the index in the records of
 * the view's current AdDataItem; taps with no item, no records or an index past the end are
 * ignored.
 */
package com.seldalor.activity;

import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.view.AdVerticalRollTextView;
import com.seldalor.ad.view.vertivalrolltextview.VerticalRollingTextView;

public class AdRollTextItemClickListener implements VerticalRollingTextView.OnItemClickListener {
    public AdVerticalRollTextView view;

    public AdRollTextItemClickListener(AdVerticalRollTextView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(VerticalRollingTextView textView, int index) {
        AdDataItem item = AdVerticalRollTextView.getDataItem(view);
        if (item != null && item.getRecords() != null && index < item.getRecords().size()) {
            AdClickTracker.click(textView, item.getRecords().get(index));
        }
    }
}
