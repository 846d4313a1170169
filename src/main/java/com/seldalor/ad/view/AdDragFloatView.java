/*
 * Shows one ad button that the user can drag inside its parent, and slides it back to the left or
 * right edge on release. bindData takes the item's first record, builds its view with
 * createButtonView and adds click tracking to the whole view. onTouchEvent stores the parent's
 * size at touch-down and moves the view by raw pointer deltas on each move. On release it treats a
 * short travel as a tap and then calls snapToEdge. The parent fields are filled only on
 * ACTION_DOWN, so dragging and snapping depend on a down event having come first.
 */
package com.seldalor.ad.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.AdViewBinder;
import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdClickTracker;
import com.seldalor.activity.DimenUtils;
import com.seldalor.activity.AdViewBuilder;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

public class AdDragFloatView extends LinearLayout implements AdViewBinder {


    public AdDragFloatView(Context context) {
        super(context);
    }

    public AdDragFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdDragFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Raw screen coordinates of the previous pointer event. Each ACTION_MOVE shifts the view by
     * the difference from these and then overwrites them.
     */
    public int lastTouchX;
    public int lastTouchY;
    /**
     * Raw coordinates at touch-down and at release. ACTION_UP compares them to tell a tap from a
     * drag.
     */
    public int downRawX = 0;
    public int downRawY = 0;
    public int upRawX = 0;
    public int upRawY = 0;
    /**
     * Parent and its size, captured at ACTION_DOWN. They bound the drag and choose the snap side,
     * and they stay null or zero until the first touch-down.
     */
    public ViewGroup parentView;
    public int parentHeight;
    public int parentWidth;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, so deltas stay correct while the view itself
        // moves under the finger.
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();
        ViewParent parent;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                parent = getParent();
                lastTouchX = currentX;
                downRawX = currentX;
                lastTouchY = currentY;
                downRawY = currentY;
                // 保持触摸事件的传递
                if (null != parent) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    // The cast assumes the parent is a ViewGroup. Its current size is read once
                    // per gesture.
                    parentView = (ViewGroup) parent;
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // 获取手指触摸拖动的距离
                int dx = currentX - lastTouchX;
                int dy = currentY - lastTouchY;
                // The horizontal position is kept within 0 and parentWidth - width. For example,
                // with a 1080 px parent and a 200 px view, x 950 plus dx 50 gives 1000, which is
                // clamped to 880.
                float finalX = getX() + dx;
                if (finalX < 0) {
                    finalX = 0;
                } else if (finalX > parentWidth - getWidth()) {
                    finalX = parentWidth - getWidth();
                }
                float parentY = getY() + dy;
                float finalY;

                // A 10 dp margin converted to pixels on every move. It keeps the view that far
                // above the parent's bottom edge, while the top limit stays at 0.
                double margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

                // 下面判断移动是否超出屏幕
                if (parentY < 0) {
                    finalY = 0;
                } else if (parentY > (parentHeight - getHeight() - margin)) {
                    finalY = (float) (parentHeight - getHeight() - margin);
                } else {
                    finalY = parentY;
                }
                // 移动当前窗体
                setX(finalX);
                setY(finalY);

                // Updating the last point after moving makes the next delta step-by-step rather
                // than measured from touch-down.
                lastTouchX = currentX;
                lastTouchY = currentY;
                break;
            }
            case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                // Largest travel on either axis between down and up. For example, 6 px across and
                // 9 px down gives 9, which is within 10 px and fires the click listener.
                int dX = Math.max(
                        Math.abs(Math.abs(upRawX) - Math.abs(downRawX)),
                        Math.abs(Math.abs(upRawY) - Math.abs(downRawY)));
                if (dX <= 10) {
                    callOnClick();
                }
                // Snapping also runs after a tap and uses the raw X of the release.
                snapToEdge(currentX);
                break;
            default:
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Compares x with half the parent width. At or past the middle, it animates right by the
     * distance left to parentWidth - width. Otherwise it animates x to 0. Both animations last 500
     * ms and decelerate.
     */
    public final void snapToEdge(int x) {
        // 回到边缘效果
        if (x >= parentWidth / 2) {
            animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                    .xBy((parentWidth - getWidth()) - getX()).start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
        }
    }

    @Override
    public void bindData(AdDataItem entity) {
        AdRecordItem adRecordItem = entity.getRecords().get(0);
        View btnView = createButtonView(entity.getType(), adRecordItem);
        addView(btnView);
        // Tracking is attached to this whole view, not to the inflated button.
        AdClickTracker.track(this, adRecordItem);
    }

    /**
     * Builds either an image button or a text button, depending on the record, and sizes whichever
     * one is visible from the record's TitleStyle.
     */
    public final View createButtonView(String adType, AdRecordItem adRecordItem) {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_ad_button, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        TextView textView = view.findViewById(R.id.tv_btn);
        ImageView imageView = view.findViewById(R.id.iv_btn);
        // The corner radius comes from the style's bord string. A missing or non-numeric value
        // leaves 0, which selects the image load without a radius and a zero radius for the text
        // background.
        float cornerRadius = 0;
        try {
            cornerRadius = Float.parseFloat(adRecordItem.TitleStyle.bord);
        } catch (Exception e) {
        }
        ViewGroup.LayoutParams lp;
        if (adRecordItem.isImageType()) {
            imageView.setVisibility(View.VISIBLE);
            // ButtonFloat fits the whole image inside the view; other types crop the image to fill
            // it.
            if (adType.equals("ButtonFloat")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The params are taken from the visible child, so the size set at the end applies only
            // to that child.
            lp = imageView.getLayoutParams();
            if (cornerRadius == 0) {
                AdImageLoader.load(context, adRecordItem.getTitleImg(), imageView);
            } else {
                AdImageLoader.load(context, adRecordItem.getTitleImg(), imageView, cornerRadius);
            }
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            lp = textView.getLayoutParams();
            // A missing or unparsable text colour is ignored, and the layout's colour stays.
            try {
                String textColor = adRecordItem.TitleStyle.color;
                textView.setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
            }
            textView.setText(adRecordItem.getTitleText());
            // TabBubble keeps the layout's background. Other types get a rounded fill in the
            // getTitleTextColor value, which is used here as a background colour. setBackground
            // needs API 16, hence the version check.
            if (!adType.equals("TabBubble")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        String backgroundColor = adRecordItem.getTitleTextColor();
                        Drawable drawable = AdViewBuilder.createRoundedDrawable(cornerRadius, Color.parseColor(backgroundColor));
                        textView.setBackground(drawable);
                    } catch (Exception e) {
                    }
                }
            }
            imageView.setVisibility(View.GONE);
        }
        // Height and width are halved before toPx. For example, a style width of 120 becomes 60.0
        // before conversion.
        lp.height = DimenUtils.toPx(context, adRecordItem.TitleStyle.height / 2.0F);
        lp.width = DimenUtils.toPx(context, adRecordItem.TitleStyle.width / 2.0F);
        return view;
    }

}
