/*
 * Shows one of two drawables according to the view's selected state, choosing again whenever
 * either drawable is set or setSelected is called.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HighLightImageView extends ImageView {

    private Drawable highlightDrawable;

    private Drawable normalDrawable;

    public HighLightImageView(Context context) {
        this(context, null);
    }

    public HighLightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighLightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNormalDrawable(Drawable normalDrawable){
        this.normalDrawable = normalDrawable;
        updateDrawable();
    }

    public void setHighlightDrawable(Drawable highlightDrawable){
        this.highlightDrawable = highlightDrawable;
        updateDrawable();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateDrawable();
    }

    private void updateDrawable(){
        // Acts only once both drawables are set; while either is missing, the current image stays
        // as it is whatever the selected state.
        if(null!=normalDrawable&&null!=highlightDrawable){
            if(isSelected()){
                setImageDrawable(highlightDrawable);
            }else{
                setImageDrawable(normalDrawable);
            }
        }
    }
}
