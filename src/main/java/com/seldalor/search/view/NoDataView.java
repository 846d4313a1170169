/*
 * An empty-state block of image, tip text and an optional button, inflated from v_no_data. The
 * constructor reads the NoDataView styled attributes to set up the button, tip and image. xUtils
 * injection fills the annotated fields and binds the button click. A click goes to the listener
 * from setButtonOnClickListener or, with none set, opens MainEntryActivity.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seldalor.entry.MainEntryActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NoDataView extends LinearLayout
{
    @ViewInject(R.id.noDataImg)
    private ImageView imageView;

    @ViewInject(R.id.noDataTipTv)
    private TextView tipTextView;

    @ViewInject(R.id.noDataBt)
    private Button actionButton;

    private OnClickListener buttonClickListener;

    public NoDataView(Context context)
    {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v_no_data, this);
        // Must follow the inflate, since injection looks the annotated views up among this view's
        // children.
        ViewUtils.inject(this);
        setOrientation(VERTICAL);

        TypedArray a =
            context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NoDataView, 0, 0);

        try
        {
            // Attributes are read by styleable index: 1 decides the button, 0 is its label, 3 the
            // tip and 2 the image. Without attributes the defaults apply and the button is hidden.
            boolean hasButton = a.getBoolean(1, false);
            if (hasButton)
            {
                actionButton.setText(a.getString(0));
                actionButton.setVisibility(View.VISIBLE);
            }
            else
            {
                actionButton.setVisibility(View.GONE);
            }
            
            tipTextView.setText(a.getString(3));

            Drawable drawable = a.getDrawable(2);

            // The layout's own image stays when no drawable is given.
            if (drawable != null)
            {
                imageView.setImageDrawable(drawable);
            }
        }
        finally
        {
            // Recycled in finally, so the TypedArray is released even if setting a value throws.
            a.recycle();
        }
    }

    public void setText(@StringRes
    int resid)
    {
        tipTextView.setText(resid);
    }

    public void setText(CharSequence text)
    {
        tipTextView.setText(text);
    }

    @OnClick(R.id.noDataBt)
    private void handleGoShoppingClick(View v)
    {
        if (buttonClickListener != null)
        {
            buttonClickListener.onClick(v);
        }
        else
        {
            // CLEAR_TOP brings an existing MainEntryActivity forward and closes the activities
            // above it; NEED_TO_SWITCH_INDEX is set to 0 for it to read.
            Intent intent = new Intent(getContext(), MainEntryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空Activity堆栈
            intent.putExtra("NEED_TO_SWITCH_INDEX", 0);
            getContext().startActivity(intent);
        }
    }

    public void setButtonOnClickListener(OnClickListener l)
    {
        this.buttonClickListener = l;
    }
}
