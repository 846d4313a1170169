/*
 * An ImageView that, on the first draw of each new bitmap drawable, resizes itself to a fixed
 * width and to the bitmap's aspect ratio by rewriting its LinearLayout params. Later draws of the
 * same drawable go straight to normal ImageView drawing.
 */
package com.seldalor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.tools.UIUtil;

public class AdaptiveImageView extends ImageView {

    private Context context;
    private int targetWidth = 0;
    private int targetHeight = 0;
    /**
     * needsResize and resizedDrawable together make the resize run once per drawable; a different
     * getDrawable() forces another pass.
     */
    private boolean needsResize = true;
    private float aspectRatio = 0;
    private Drawable resizedDrawable;

    public AdaptiveImageView(Context context) {
        super(context);
        this.context = context;
    }

    public AdaptiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdaptiveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getDrawable() != resizedDrawable) {
            needsResize = true;
        }
        if (needsResize) {

            Drawable drawable = this.getDrawable();
            if (drawable == null) {
                return;
            }

            int dwidth = getWidth();
            int dheight = getHeight();

            // Before the first layout the size is 0, so nothing is drawn and the resize is retried
            // on a later draw.
            if (dwidth == 0 || dheight == 0) {
                return;
            }

            int ww = 0;
            int hh = 0;
            this.measure(ww, hh);

            // Nine-patch drawables return without drawing, and other non-bitmap drawables are
            // drawn unchanged.
            if (drawable.getClass() == NinePatchDrawable.class) {
                return;
            }
            if (!(drawable instanceof BitmapDrawable)) {
                super.onDraw(canvas);
                return;
            }

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap()
                    .copy(Bitmap.Config.ARGB_8888, true);

            if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return;
            }
            // targetWidth is set once, to the screen width from Environment, and kept for later
            // drawables.
            if (targetWidth == 0) {
                targetWidth = Environment.getInstance(context).getScreenWidth(context);
            }
            if (targetHeight == 0) {
                targetHeight = getHeight();
            }

            // For example, a 400x300 bitmap gives aspectRatio 0.75, so a 1080px target width
            // yields a height of 810px.
            aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();
            targetHeight = Math.round(targetWidth * aspectRatio);
            // The parent must be a LinearLayout, or this cast throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.width = targetWidth;
            params.height = targetHeight;
            params.bottomMargin = UIUtil.dip2px(context, 6);
            Log.i("shell", "width=" + targetWidth + ",height=" + targetHeight);
            // setLayoutParams requests a new layout. The next onDraw sees the same drawable and
            // skips the resize.
            setLayoutParams(params);
            needsResize = false;
            resizedDrawable = drawable;
        }
        super.onDraw(canvas);
    }
}
