/*
 * Composite button that inflates an icon, title, badge container and bottom red dot into itself
 * and exposes setters for them. Both constructors call injectViews, so the annotated fields are
 * bound before any setter can run. The red dot is shown or hidden through the RedDotControl
 * interface.
 */
package com.seldalor.entry.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seldalor.activity.RedDotControl;
import com.seldalor.base.view.HighLightImageView;
import com.seldalor.base.view.badge.BadgeContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomButtonView extends RelativeLayout implements RedDotControl{
	@ViewInject(R.id.buttonIcon)
	private HighLightImageView buttonIcon;
	@ViewInject(R.id.buttonTitle)
	private TextView buttonTitle;
	@ViewInject(R.id.containerBadge)
	private BadgeContainer containerBadge;
	@ViewInject(R.id.bottom_red_icon)
	private ImageView bottomRedIcon;
	public CustomButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		injectViews(context);
	}

	public CustomButtonView(Context context) {
		super(context);
		injectViews(context);
	}

	public BadgeContainer getBadgeView() {
		return containerBadge;
	}
	private void injectViews(Context context) {
		// Inflating with this as root attaches item_button_layout as children of this layout.
		// ViewUtils.inject then fills the @ViewInject fields from this view, so they stay null if
		// this step is skipped.
		ViewUtils.inject(this,
				LayoutInflater.from(context).inflate(R.layout.item_button_layout, this));
	}
	public void setButtonIcon(int resId) {
		// A resId of 0 or below is ignored and keeps the current image, so callers can pass 0 to
		// mean no change; setButtonTitle treats its resId the same way.
		if (resId > 0) {
			buttonIcon.setImageResource(resId);
		}
	}

	public void setButtonTitle(int resId) {
		if (resId > 0) {
			buttonTitle.setText(resId);
		}
	}
	
	public void setNormalIcon(Drawable drawable){
		if(drawable != null){
			buttonIcon.setNormalDrawable(drawable);
		}
	}

	public void setHighlightIcon(Drawable drawable){
		if(drawable != null){
			buttonIcon.setHighlightDrawable(drawable);
		}
	}
	@Override
	public void setBottomRedIconVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
		if (visible) {
			bottomRedIcon.setVisibility(View.VISIBLE);
		}else {
			bottomRedIcon.setVisibility(View.GONE);
		}
	}
}
