/*
 * Supplies the lines of a vertically rolling text view: each line is the slide name of one
 * AdRecordItem, and a null list counts as zero lines. The view argument is not kept.
 */
package com.seldalor.activity;

import com.seldalor.ad.entity.AdRecordItem;
import com.seldalor.ad.view.AdVerticalRollTextView;
import com.seldalor.ad.view.vertivalrolltextview.VerticalRollingTextView;

import java.util.ArrayList;

public class AdRollTextAdapter extends VerticalRollingTextView.DataSetAdapter {
    public ArrayList<AdRecordItem> records;

    public AdRollTextAdapter(AdVerticalRollTextView view, ArrayList<AdRecordItem> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public CharSequence getText(int index) {
        return records.get(index).getSlideName();
    }
}
