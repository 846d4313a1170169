/*
 * Shows a clear icon in the end compound-drawable slot only while the field is focused, enabled
 * and has text. A tap that lifts over that icon empties the field. Focus changes and text changes
 * both call updateClearButton, which resets the four compound drawables with the end slot filled
 * or emptied. Emptying the text fires a text change, which hides the icon again.
 */
package com.seldalor.base.view.cleartext;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** EditText that shows a clear button at its end while focused and not empty. */
public class ClearableEditText extends EditText {

    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so an icon set there in the layout is used as the clear
        // button instead of the default.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // mutate keeps the grey filter from tinting other users of the shared system drawable.
            // Bounds must be set because setCompoundDrawables uses them exactly as given.
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel).mutate();
            clearDrawable.setColorFilter(0xFF999999, PorterDuff.Mode.SRC_IN);
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            clearDrawable.setBounds(0, 0, size, size);
        }
        updateClearButton();
    }

    private void updateClearButton() {
        // The guard also covers any callback that arrives before the constructor has assigned
        // clearDrawable.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && isEnabled() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The identity check means a tap counts only while the icon is actually shown. The hit
        // zone is the right compound padding, which includes the icon's width. Returning true
        // skips the normal release handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable && clearDrawable != null
                && event.getX() >= getWidth() - getCompoundPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
