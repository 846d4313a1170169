/*
 * LinearLayout that inflates the failed-state layout into itself and runs xUtils view injection on
 * it. Both constructors do the same setup.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.fentu.R;
import com.lidroid.xutils.ViewUtils;

public class ExceptionView extends LinearLayout {
    private Context context;

    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        injectViews();
    }

    public ExceptionView(Context context) {
        super(context);
        this.context = context;
        injectViews();
    }

    private void injectViews() {
        // Inflating with this view as root attaches the layout and returns this view, so injection
        // scans this view's own tree.
        View view = inflate(context, R.layout.msv_view_state_fail, this);
        ViewUtils.inject(this, view);
    }

}
