/*
 * A pill-shaped hot-word label whose look comes from its background, a StateListDrawable whose
 * current state is a GradientDrawable. setHotWords with a string sets the text and restores the
 * default thin outline on a transparent fill. The HotWordsNew overload then applies the entry's
 * color string, falling back to the default style when that string is empty or fails.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seldalor.entity.HotWordsNew;

/**
 * 椭圆TextView
 */
public class OvalTextView extends LinearLayout {
    private Context context;
    private TextView hotTextView;

    public OvalTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.item_hot_search_words, this);
        hotTextView = (TextView) findViewById(R.id.hotTextView);
    }

    public void setHotWords(String words) {
        hotTextView.setText(words);
        resetDefaultStyle();
    }

    /**
     * The color string holds three comma-separated hex values without the leading '#', e.g.
     * "aaaaaa,bbbbbb,cccccc". The first is the 2px stroke, the second the unpressed text color and
     * the third the fill; pressed text uses color_333333. Any other count leaves the default style
     * set by the call above.
     */
    public void setHotWords(HotWordsNew hotWords) {
        setHotWords(hotWords.getKeyword());
        String color = hotWords.getColor();
        if (!TextUtils.isEmpty(color)) {
            try {
                String[] colors = color.split(",");
                if (colors.length == 3) {
                    // mutate gives this view its own drawable state, so recoloring does not reach
                    // other views using the same background resource. Only the drawable for the
                    // current state is changed.
                    StateListDrawable sd = (StateListDrawable) hotTextView.getBackground().mutate();
                    GradientDrawable stateDrawable = (GradientDrawable) sd.getCurrent();
                    stateDrawable.setStroke(2, Color.parseColor("#" + colors[0]));

                    int[][] states = new int[][]{
                            new int[]{-android.R.attr.state_pressed}, // not pressed
                            new int[]{android.R.attr.state_pressed} // pressed
                    };
                    int[] textColors = new int[]{Color.parseColor("#" + colors[1]),
                            getResources().getColor(R.color.color_333333)};

                    ColorStateList csl = new ColorStateList(states, textColors);
                    hotTextView.setTextColor(csl);

                    stateDrawable.setColor(Color.parseColor("#" + colors[2]));
                }
            } catch (Exception e) {
                // A bad hex value or an unexpected drawable type lands here: the error is logged
                // and the default outline and fill come back.
                DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                resetDefaultStyle();
            }
        } else {
            resetDefaultStyle();
        }
    }

    private void resetDefaultStyle() {
        try {
            StateListDrawable sd = (StateListDrawable) hotTextView.getBackground();
            GradientDrawable stateDrawable = (GradientDrawable) sd.getCurrent();
            stateDrawable.setStroke(1, getResources().getColor(R.color.color_e5e5e5));
            stateDrawable.setColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }
}
