/*
 * A removable chip showing one word: the constructor inflates item_compound_word into the view
 * itself, setWord sets the label, and setOnDeleteListener wires taps on the delete icon only.
 * SearchBar creates these chips and removes them from its strip on delete.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.fentu.R;

/**
 * 组合词的Item
 */
public class CompoundWordItemView extends LinearLayout {
    private Context context;
    private LinearLayout compoundPack;
    private TextView wordView;
    private ImageView deleteIcon;

    public CompoundWordItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.item_compound_word, this);
        compoundPack = (LinearLayout) findViewById(R.id.compoundPack);
        wordView = (TextView) findViewById(R.id.compoundWordTv);
        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
    }

    public void setWord(String word) {
        wordView.setText(word);
    }

    /**
     * Replaces any earlier listener on the icon.
     */
    public void setOnDeleteListener(View.OnClickListener listener) {
        deleteIcon.setOnClickListener(listener);
    }
}
