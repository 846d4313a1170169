/*
 * Shows a loaded bitmap in an ImageView as a circle or rounded rectangle by wrapping it in a
 * drawable whose paint fills shapes with the bitmap through a shader. display stores the wrapped
 * view and installs a new CircleDrawable; when that drawable receives bounds it scales the shader
 * so the bitmap covers them, and draw paints the shape sized from the stored view. Every drawable
 * made by one displayer reads that displayer's radius and its current view.
 */
package com.seltanor.common.http.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer implements BitmapDisplayer {
    
	public final int cornerRadius;
	public final int margin;
	public View mView;
	
	public CircleBitmapDisplayer(int cornerRadius) {
		this(cornerRadius, 0);
	}

	public CircleBitmapDisplayer(int cornerRadius, int margin) {
		this.cornerRadius = cornerRadius;
		this.margin = margin;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Only ImageViewAware targets are accepted, because draw measures the wrapped view.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		// Holds the view from the latest display call; each drawable from this displayer reads it
		// when drawing.
		mView = imageAware.getWrappedView();
		imageAware.setImageDrawable(new CircleDrawable(bitmap));
	}

	public class CircleDrawable extends Drawable {
    	
        public static final String TAG = "CircleDrawable";
        
        public final Paint paint;
        public final BitmapShader bitmapShader; // 图片渲染器
        public final int margin;
        public Bitmap bitmap;
        public CircleDrawable(Bitmap bitmap) {
            this(bitmap, 0);
        }
        public CircleDrawable(Bitmap bitmap, int margin) {
        	this.margin = margin;
        	this.bitmap = bitmap;
        	// CLAMP on both axes repeats the edge pixels beyond the bitmap instead of tiling it.
        	bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }
        
        /** 计算用于实现Bitmap平铺的渲染器Render矩阵 */
        public void computeBitmapShaderSize(){
        	Rect bounds = this.getBounds(); // Drawable本身的可见尺寸
        	if(bounds == null){
        		return;
        	}

            Matrix shaderMatrix = new Matrix();

            // 1.计算图片缩放，缩放到可基本填满它所在的Drawable
        	float scale;
        	float dx = (float) bounds.width() / bitmap.getWidth();
        	float dy = (float) bounds.height() / bitmap.getHeight();
        	// The larger ratio makes the bitmap cover the bounds and crops the overflow: a 100x200
        	// bitmap in 300x300 bounds gives dx 3.0 and dy 1.5, so scale 3.0 yields 300x600 and
        	// the part below 300 is not drawn.
        	scale = dx > dy ? dx : dy; // 对于矩形图片来说，缩放到可基本填满它所在的Drawable；

        	shaderMatrix.postScale(scale, scale); // 2.缩放

            bitmapShader.setLocalMatrix(shaderMatrix); // 应用
        }

		@Override
		public void draw(Canvas canvas) {
			// A radius of 100 or more means a full circle centred in the view with half its width
			// as radius; a 200x120 view gives centre (100, 60) and radius 100, using integer
			// division.
			if (cornerRadius >= 100) {
				canvas.drawCircle(mView.getWidth() / 2, mView.getHeight() / 2, mView.getWidth() / 2, paint);
			} else {
				RectF rect = new RectF(0, 0, mView.getWidth(), mView.getHeight());
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			}
		}
        
        @Override
        public void onBoundsChange(Rect bounds) {
        	super.onBoundsChange(bounds);
        	// Recomputing on every bounds change keeps the shader scale matched to the drawable's
        	// current size.
        	computeBitmapShaderSize();
        }
        
		@Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because pixels outside the circle or rounded corners stay unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
