/*
 * Puts a count bubble over whatever the frame holds. The bubble's text view is built on the first
 * setNum call and pinned to the top end, and it is added last so it draws over earlier children.
 * Later calls only change its text and visibility.
 */
package com.seldalor.base.view.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Frame around an icon that can show a red count badge at its top end. */
public class BadgeContainer extends FrameLayout {

    private TextView badgeView;

    public BadgeContainer(Context context) {
        this(context, null);
    }

    public BadgeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        // Sizes are in dp. A radius of 8 on a 16 by 16 minimum gives a circle for one digit, and
        // the side padding lets longer counts stretch into a pill.
        if (badgeView == null) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFFE2F5B);
            background.setCornerRadius(8 * density);
            badgeView = new TextView(getContext());
            badgeView.setBackground(background);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setMinWidth((int) (16 * density));
            badgeView.setMinHeight((int) (16 * density));
            badgeView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        badgeView.setText(String.valueOf(num));
        // A zero or negative count hides the bubble without removing it, so it reappears on the
        // next positive count.
        badgeView.setVisibility(num > 0 ? VISIBLE : GONE);
    }
}
