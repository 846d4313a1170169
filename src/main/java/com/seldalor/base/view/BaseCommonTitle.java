/*
 * Title bar view that inflates a fixed layout into itself, caches its parts and offers setters
 * that change them. Those parts are the title and subtitle text, a left text, left and right
 * icons, left and right button strips and a bottom divider. At construction it reads two styled
 * attributes, the title text and whether to show the left icon, and paints itself white. Clicks on
 * both icons go through onClick, which dispatches by view id to handlers that forward to an
 * optional TitleIconClickListener. With no listener set, the left icon finishes the hosting
 * Activity.
 */
package com.seldalor.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seldalor.base.view.badge.BadgeContainer;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BaseCommonTitle extends RelativeLayout implements View.OnClickListener {
    private TextView leftText;

    public interface TitleIconClickListener {
        void onLeftIconClick(View view);

        void onRightIconClick(View view);
    }

    private static final String TAG = "BaseCommonTitle";
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleText;
    private TextView secondTitleText;
    private Context context;
    private TitleIconClickListener titleIconClickListener;
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private LinearLayout titleBarRightLayout;
    private View bottomLine;
    private BadgeContainer rightIconContainer;
    private boolean leftIconMarginSet;

    private RelativeLayout flBase;

    public BaseCommonTitle(Context context) {
        this(context, null);
    }

    public BaseCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public void addCustomView(View view) {
        // This removes every child, including the inflated bar, so the cached text and icon fields
        // then point at views no longer on screen. Their setters change nothing visible.
        removeAllViews();
        addView(view);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // the 43dp minimum height applies to the whole bar.
        View rootView = inflate(context, R.layout.top_title_bar_layout, this);
        rootView.setMinimumHeight(UIUtil.dip2px(context, 43.0));
        flBase = (RelativeLayout) rootView.findViewById(R.id.flBase);
        titleText = (TextView) rootView.findViewById(R.id.titleBarText);
        secondTitleText = (TextView) rootView.findViewById(R.id.secondTitleText);
        leftText = (TextView) rootView.findViewById(R.id.titleBarLeftText);
        leftIcon = (ImageView) rootView.findViewById(R.id.titleBarLeftIcon);
        leftIcon.setOnClickListener(this);
        rightIcon = (ImageView) rootView.findViewById(R.id.titleBarRightIcon);
        rightIcon.setOnClickListener(this);
        rightIconContainer = (BadgeContainer) rootView.findViewById(R.id.right_icon_container);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.llRight);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.llLeft);
        // Applied after the super constructor, so it replaces any background given in XML.
        setBackgroundColor(getResources().getColor(R.color.white));
        titleBarRightLayout = (LinearLayout) rootView.findViewById(R.id.title_bar_right_layout);
        bottomLine = rootView.findViewById(R.id.bottomSpliteLine);

        // Attributes are read by raw position in the BaseCommonTitle styleable: index 1 is the
        // title and index 0 the left-icon flag, which defaults to false. Reordering the styleable
        // therefore changes what is read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseCommonTitle);
        String title = array.getString(1);
        titleText.setText(title);
        boolean hasLeft = array.getBoolean(0, false);
        if (hasLeft) {
            showLeftIcon();
        }
        array.recycle();
    }

    public void setTitleBarLeftText(String text) {
        setTitleBarLeftTextVisibility(View.VISIBLE);
        leftText.setText(text);
    }

    public void setTitleBarLeftTextVisibility(int visibility) {
        leftText.setVisibility(visibility);
    }

    public void setTitleBarLeftTextOnClickListener(View.OnClickListener onClickListener) {
        leftText.setOnClickListener(onClickListener);
    }

    public RelativeLayout getFlBase() {
        return flBase;
    }

    public void setFlBase(RelativeLayout flBase) {
        this.flBase = flBase;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void addLeftButton(View leftButton) {
        leftLayout.addView(leftButton);
    }

    public void addRightButton(View rightButton) {
        // Index 0 puts each new button at the front of the right strip, so adding A and then B
        // shows B before A. addLeftButton appends instead.
        rightLayout.addView(rightButton, 0);
    }

    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public TextView getTitleView() {
        return titleText;
    }

    public void setSecondTitle(String title) {
        secondTitleText.setText(title);
        secondTitleText.setVisibility(View.VISIBLE);
    }

    public void setSecondTitle(int titleId) {
        secondTitleText.setText(titleId);
        secondTitleText.setVisibility(View.VISIBLE);
    }

    public TextView getSecondTitle() {
        return secondTitleText;
    }

    public ImageView getLeftImg() {
        return leftIcon;
    }

    public ImageView getRightImg() {
        return rightIcon;
    }

    public void showLeftIcon() {
        leftIcon.setVisibility(View.VISIBLE);
    }

    public void showRightIconContainer() {
        rightIconContainer.setVisibility(View.VISIBLE);
    }

    public void hideRightIcon() {
        rightIcon.setVisibility(View.GONE);
    }

    public void setLeftIconBgDrawable(Drawable bg) {
        showLeftIcon();
        leftIcon.setBackgroundDrawable(bg);
    }

    public void setRightIconBgDrawable(Drawable bg) {
        // This shows the badge container, not the icon itself, and sets the icon's image rather
        // than its background. An icon hidden by hideRightIcon stays hidden.
        showRightIconContainer();
        rightIcon.setImageDrawable(bg);
    }

    public void setBottomSpliteLineVisiable(boolean visiable) {
        bottomLine.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.titleBarLeftIcon)
    public void onLeftIconClick(View view) {
        // Without a listener the left icon closes the screen. That requires the context to be an
        // Activity, otherwise the cast throws ClassCastException.
        if (titleIconClickListener != null) {
            titleIconClickListener.onLeftIconClick(view);
        } else {
            ((Activity) context).finish();
        }
    }

    @OnClick(R.id.titleBarRightIcon)
    public void onRightIconClick(View view) {
        if (titleIconClickListener != null) {
            titleIconClickListener.onRightIconClick(view);
        }
    }

    public void setOnTitleIconClickListener(TitleIconClickListener titleIconClickListener) {
        this.titleIconClickListener = titleIconClickListener;
    }

    public int getSafeHeight() {
        // Before the first layout pass getHeight is 0, so callers then get the
        // base_common_title_height dimension instead of the measured height.
        if (getHeight() > 0) {
            return getHeight();
        }
        return getContext().getResources().getDimensionPixelOffset(R.dimen.base_common_title_height);
    }

    public TextView getTitle() {
        return titleText;
    }

    @Override
    public RelativeLayout getRootView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both icons register this view as their click listener in initView, so icon taps arrive
        // here and are routed by id. Other ids are ignored.
        switch (v.getId()) {
            case R.id.titleBarLeftIcon:
                onLeftIconClick(v);
                break;
            case R.id.titleBarRightIcon:
                onRightIconClick(v);
                break;
        }
    }

    public void setTitleColor(int color) {
        if (titleText != null)
            titleText.setTextColor(color);
    }

    public void adjustLeftIconMargin() {
        // The cast requires the left icon to sit in a LinearLayout. The icon gets an 8dp left
        // margin with the other margins zeroed, and setting the params again makes the change take
        // effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftIcon.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(UIUtil.dip2px(getContext(), 8.0), 0, 0, 0);
            leftIcon.setLayoutParams(layoutParams);
        }
        leftIconMarginSet = true;
    }

    public int getUnreadMsgCountTotal() {
        return 0;
    }
}
