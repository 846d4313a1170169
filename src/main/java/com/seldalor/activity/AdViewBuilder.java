/*
 * Turns the records of one AdDataItem into Android views, choosing the layout and the binding by
 * the item's type string. The constructor captures the inflater, the type and the records, and
 * computes marginConfig once so that every later bind call can read it. getView hands a position
 * to getViewForType, which routes it to a builder. That builder fetches the record, inflates a
 * layout with no parent, loads the image through AdImageLoader, fills the title and description,
 * and registers the click with AdClickTracker. Button and tab-bubble types instead build a text or
 * image button, sized from the record's style or from the channel weights.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdChannel;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdRecordItem;

import java.util.ArrayList;

public class AdViewBuilder {
    public String adType = null;
    /**
     * Records in display order; the position passed to each builder indexes this list, and a null
     * list makes getItemCount() return 0.
     */
    public ArrayList<AdRecordItem> records;
    public LayoutInflater inflater;
    public Context context = null;
    /**
     * Filled lazily by resolveMarginConfig and non-null once the constructor returns, which
     * bindTitle and bindDescription rely on when they read its left value.
     */
    public CounterSet marginConfig = null;
    public AdDataItem adData;

    public AdViewBuilder(Context context, AdDataItem adData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        adType = adData.getType();
        records = adData.getRecords();
        this.adData = adData;
        // Runs last because it reads context, adType and adData; moved above the adData
        // assignment, it would see a null adData and skip the channel margins.
        resolveMarginConfig();
    }

    /**
     * Builds a new CounterSet from the channel's image margins, each halved and converted with
     * DimenUtils.dpToPx. The mapping is positional: half the left margin goes to top, half the
     * right margin to right, half the top margin to bottom and half the bottom margin to padding.
     * For example, a left margin of 20 puts dpToPx(10) in top. With a null channel no field is
     * assigned, so the result keeps CounterSet's defaults; the return value is never null.
     */
    public static CounterSet createMarginConfig(Context context,
                                                String adType, AdChannel channelMw) {
        CounterSet cs = new CounterSet();
        int scrWidth = DimenUtils.getScreenWidth(context);
        // 图片间距均除 2 。
        int imgLeftMargin = channelMw == null ? 0 : DimenUtils.dpToPx(context,
                channelMw.getImageLeftMargin() / 2);
        int imgRightMargin = channelMw == null ? 0 : DimenUtils.dpToPx(context,
                channelMw.getImageRightMargin() / 2);
        int desiredImageWidth = DimenUtils.dpToPx(context, 0);
        if ("Col3ImageWithTitleNoDesc".equals(adType)
                || "Col3ImageWithDescNoTitle".equals(adType)
                || "Col3ImageWithTitleAndDesc".equals(adType)
                || "Col3TitleOnly".equals(adType)
                || "Col3OnlyTitleAndDesc".equals(adType)
                || "Col4ImageOnly".equals(adType)
                || "Col4ImageWithTitleNoDesc".equals(adType)
                || "Col4ImageWithDescNoTitle".equals(adType)
                || "Col4ImageWithTitleAndDesc".equals(adType)
                || "Col4TitleOnly".equals(adType)
                || "Col4OnlyTitleAndDesc".equals(adType)
                || "4CircleQuickEntry".equals(adType)
                || "Col2ImageOnly".equals(adType)
                || "Col2ImageWithDescNoTitle".equals(adType)
                || "Col2ImageWithTitleNoDesc".equals(adType)
                || "Col2ImageWithTitleAndDesc".equals(adType)
                || "Col1ImageOnly".equals(adType)
                || "Col1ImageWithDescNoTitle".equals(adType)
                || "Col1ImageWithTitleNoDesc".equals(adType)
                || "Col1ImageWithTitleAndDesc".equals(adType)
                || "Col5ImageOnly".equals(adType)) {
            // 各类型不另设宽度
        }
        if (channelMw != null) {
            try {
                cs.top = imgLeftMargin;
                cs.right = imgRightMargin;
                cs.bottom = DimenUtils.dpToPx(context,
                        channelMw.getImageTopMargin() / 2);
                cs.padding = DimenUtils.dpToPx(context,
                        channelMw.getImageBottomMargin() / 2);
                int wn = 0;
                int hn = 0;
                // If parsing the weights throws, the catch logs it, and the margin fields already
                // assigned stay in the returned CounterSet.
                wn = Integer.valueOf(channelMw.getWidthWeight());
                hn = Integer.valueOf(channelMw.getHeightWeight());
            } catch (Exception e) {
                Log.e("", e.getMessage(), e);
            }
        }
        return cs;
    }

    /**
     * Returns the cached config and computes it only on the first call; a null adData gives a null
     * channel and therefore default fields.
     */
    public final CounterSet resolveMarginConfig() {
        if (marginConfig != null) {
            return marginConfig;
        }
        AdChannel cmw = null;
        if (adData != null) {
            cmw = adData.getChannel();
        }
        marginConfig = createMarginConfig(context, adType, cmw);
        return marginConfig;
    }

    /**
     * GradientDrawable.setCornerRadii takes an x and a y radius for each of the four corners,
     * starting top-left and going clockwise, so eight equal values give every corner the same
     * radius in pixels.
     */
    public static GradientDrawable createRoundedDrawable(float conner,
                                                         int color) {
        float[] rids = {conner, conner, conner, conner, conner, conner,
                conner, conner};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(rids);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * A null or empty string leaves the layout's color untouched. Color.parseColor accepts forms
     * such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for anything else,
     * which is logged here instead of propagated.
     */
    public final void setTextColorSafe(TextView textView, String colorstr) {
        if (TextUtils.isEmpty(colorstr)) {
            return;
        }
        try {
            textView.setTextColor(Color.parseColor(colorstr));
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
    }

    public View getView(int position) {
        return getViewForType(position);
    }

    /**
     * Returns 0 when records is null, so callers iterating from 0 to count-1 never index a missing
     * list.
     */
    public int getItemCount() {
        int size = 0;
        if (records != null) {
            size = records.size();
        }
        return size;
    }

    /**
     * Maps each supported type to its builder. The Col3 and Col4 image types share the generic
     * image layouts, Col1 and Col2 share createImageOnlyView and the inflate methods, and the
     * three button types share createButtonView. Any other type string, including null, returns
     * null.
     */
    public final View getViewForType(int position) {
        View rst = null;
        if ("Col3ImageWithTitleAndDesc".equals(adType)) {
            rst = createCol3ImageTitleDescView(position);
        } else if ("Col3ImageWithTitleNoDesc".equals(adType)) {
            rst = createCol3ImageTitleView(position);
        } else if ("Col3OnlyTitleAndDesc".equals(adType)) {
            rst = createCol3TitleDescView(position);
        } else if ("Col3TitleOnly".equals(adType)) {
            rst = createCol3TitleOnlyView(position);
        } else if ("Col3ImageWithDescNoTitle".equals(adType)) {
            rst = createCol3ImageDescView(position);
        } else if ("Col4ImageWithTitleAndDesc".equals(adType)) {
            rst = createCol4ImageTitleDescView(position);
        } else if ("Col4ImageWithTitleNoDesc".equals(adType)) {
            rst = createCol4ImageTitleView(position);
        } else if ("Col4OnlyTitleAndDesc".equals(adType)) {
            rst = createCol4TitleDescView(position);
        } else if ("Col4TitleOnly".equals(adType)) {
            rst = createCol4TitleOnlyView(position);
        } else if ("Col4ImageWithDescNoTitle".equals(adType)) {
            rst = createCol4ImageDescView(position);
        } else if ("Col2ImageOnly".equals(adType)) {
            rst = createImageOnlyView(position);
        } else if ("Col2ImageWithTitleAndDesc".equals(adType)) {
            rst = inflateImageTitleDescView(position);
        } else if ("Col2ImageWithTitleNoDesc".equals(adType)) {
            rst = inflateImageTitleView(position);
        } else if ("Col2ImageWithDescNoTitle".equals(adType)) {
            rst = inflateImageDescView(position);
        } else if ("Col1ImageOnly".equals(adType)) {
            rst = createImageOnlyView(position);
        } else if ("Col1ImageWithTitleAndDesc".equals(adType)) {
            rst = inflateImageTitleDescView(position);
        } else if ("Col1ImageWithTitleNoDesc".equals(adType)) {
            rst = inflateImageTitleView(position);
        } else if ("Col1ImageWithDescNoTitle".equals(adType)) {
            rst = inflateImageDescView(position);
        } else if ("ButtonFixed".equals(adType)) {
            rst = createButtonView(position);
        } else if ("ButtonFloat".equals(adType)) {
            rst = createButtonView(position);
        } else if ("TabBubble".equals(adType)) {
            rst = createButtonView(position);
        }
        return rst;
    }

    /**
     * Passes the whole record object, not a URL, to AdImageLoader together with the builder's
     * context.
     */
    public final void loadImage(ImageView imageView, Object obj) {
        AdImageLoader.loadImage(context, obj, imageView);
    }

    /**
     * Sets the title text and its optional color, then styles the view by type. The three Col1
     * types get wrapping text, left gravity and 16dp side padding, and are measured with
     * UNSPECIFIED specs. All other types get a single centered line, with padding forced to zero
     * so that any padding from the layout is removed. Finally the width is taken from
     * marginConfig.left.
     */
    public final void bindTitle(TextView v, AdRecordItem item) {
        v.setText(item.getSlideName());
        setTextColorSafe(v, item.getSlideNameColor());
        if ("Col1ImageWithTitleAndDesc".equals(adType)
                || "Col1ImageWithTitleNoDesc".equals(adType)
                || "Col1ImageWithDescNoTitle".equals(adType)) {
            v.setSingleLine(false);
            v.setGravity(Gravity.LEFT);
            v.setPadding(DimenUtils.dpToPx(context, 16), 0,
                    DimenUtils.dpToPx(context, 16), 0);
            // UNSPECIFIED specs let the text measure itself at its full desired size, with no
            // limit from a parent.
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
        } else {
            v.setSingleLine(true);
            v.setGravity(Gravity.CENTER);
            v.setPadding(0, 0, 0, 0);
        }
        // Changes only the width of the view's existing params, so getLayoutParams() must be
        // non-null; that holds for a text view nested inside the inflated layout rather than at
        // its root.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = marginConfig.left;
        v.setLayoutParams(lp);
    }

    /**
     * Applies the same type-based styling and width rule as bindTitle to the description text and
     * its color.
     */
    public final void bindDescription(TextView v, AdRecordItem item) {
        v.setText(item.getDescription());
        setTextColorSafe(v, item.getDescriptionColor());
        if ("Col1ImageWithTitleAndDesc".equals(adType)
                || "Col1ImageWithTitleNoDesc".equals(adType)
                || "Col1ImageWithDescNoTitle".equals(adType)) {
            v.setSingleLine(false);
            v.setGravity(Gravity.LEFT);
            v.setPadding(DimenUtils.dpToPx(context, 16), 0,
                    DimenUtils.dpToPx(context, 16), 0);
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
        } else {
            v.setSingleLine(true);
            v.setGravity(Gravity.CENTER);
            v.setPadding(0, 0, 0, 0);
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = marginConfig.left;
        v.setLayoutParams(lp);
    }

    public final View createCol3ImageTitleView(int position) {
        return inflateImageTitleView(position);
    }

    public final View createCol3ImageTitleDescView(int position) {
        return inflateImageTitleDescView(position);
    }

    public final View createCol3ImageDescView(int position) {
        return inflateImageDescView(position);
    }

    /**
     * Title-only cell: inflates the layout without a parent, binds the title and hands the whole
     * cell to AdClickTracker.bindClick. createCol4TitleOnlyView uses the same layout and the same
     * steps.
     */
    public final View createCol3TitleOnlyView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.view_ad_only_title, null);
        bindTitle((TextView) v.findViewById(R.id.adTitle), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    /**
     * Same steps as the title-only cell, with the description view also bound under the same
     * styling rules.
     */
    public final View createCol3TitleDescView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.view_ad_only_title_and_desc, null);
        bindTitle((TextView) v.findViewById(R.id.adTitle), item);
        bindDescription((TextView) v.findViewById(R.id.adDescription), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    public final View createCol4ImageTitleView(int position) {
        return inflateImageTitleView(position);
    }

    public final View createCol4ImageTitleDescView(int position) {
        return inflateImageTitleDescView(position);
    }

    public final View createCol4ImageDescView(int position) {
        return inflateImageDescView(position);
    }

    public final View createCol4TitleOnlyView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.view_ad_only_title, null);
        bindTitle((TextView) v.findViewById(R.id.adTitle), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    public final View createCol4TitleDescView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.view_ad_only_title_and_desc, null);
        bindTitle((TextView) v.findViewById(R.id.adTitle), item);
        bindDescription((TextView) v.findViewById(R.id.adDescription), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    /**
     * Image-only cell shared by Col1ImageOnly and Col2ImageOnly; it has no text views, so
     * marginConfig is never read.
     */
    public final View createImageOnlyView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.item_ad_image_only_view, null);
        loadImage((ImageView) v.findViewById(R.id.adPic), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    /**
     * The three image layouts differ only in whether they bind adTitle, adDescription or both
     * beneath the image.
     */
    public final View inflateImageDescView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.item_ad_image_desc_view, null);
        loadImage((ImageView) v.findViewById(R.id.adPic), item);
        bindDescription((TextView) v.findViewById(R.id.adDescription), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    public final View inflateImageTitleView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.item_ad_image_title_view, null);
        loadImage((ImageView) v.findViewById(R.id.adPic), item);
        bindTitle((TextView) v.findViewById(R.id.adTitle), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    public final View inflateImageTitleDescView(int position) {
        AdRecordItem item = getRecord(position);
        View v = inflater.inflate(R.layout.item_ad_image_title_desc_view, null);
        loadImage((ImageView) v.findViewById(R.id.adPic), item);
        bindTitle((TextView) v.findViewById(R.id.adTitle), item);
        bindDescription((TextView) v.findViewById(R.id.adDescription), item);
        AdClickTracker.bindClick(v, item);
        return v;
    }

    /**
     * Builds one button for ButtonFixed, ButtonFloat or TabBubble. Either the image or the text
     * label is shown and the other is hidden, and lp tracks the visible one so that the sizing at
     * the end applies to it. The corner radius, text color and background come from the record's
     * title style, and every parse failure is swallowed, leaving the layout's default.
     */
    public final View createButtonView(int position) {
        View v;
        AdRecordItem item = getRecord(position);
        v = inflater.inflate(R.layout.item_ad_button, null);
        // Color.alpha(0x00) evaluates to 0, so the background becomes fully transparent.
        v.setBackgroundColor(Color.alpha(0x00));
        TextView tabTextView = (TextView) v.findViewById(R.id.tv_btn);
        ImageView btnImageView = (ImageView) v.findViewById(R.id.iv_btn);
        float radius = 0;
        // A missing or non-numeric bord leaves radius at 0, which selects the unrounded image load
        // and square corners on the text background.
        try {
            radius = Float.parseFloat(item.TitleStyle.bord);
        } catch (Exception e) {
        }
        ViewGroup.LayoutParams lp;
        if (item.isImageType()) {
            btnImageView.setVisibility(View.VISIBLE);
            // ButtonFloat keeps the whole image visible; the fixed and bubble types fill the view
            // and crop whatever overflows.
            if (adData.getType().equals("ButtonFloat")) {
                btnImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                btnImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            lp = btnImageView.getLayoutParams();
            if (radius == 0) {
                AdImageLoader.loadImage(context, item.getTitleImg(), btnImageView);
            } else {
                AdImageLoader.loadRoundedImage(context, item.getTitleImg(), btnImageView,
                        radius);
            }
            tabTextView.setVisibility(View.GONE);
        } else {
            tabTextView.setVisibility(View.VISIBLE);
            lp = tabTextView.getLayoutParams();
            // Floating and fixed buttons take their text color from the title style and TabBubble
            // from the focus color; a missing or unparsable value leaves the layout's color.
            try {
                if (adData.getType().equals("ButtonFloat")
                    || adData.getType().equals("ButtonFixed")) {
                    tabTextView.setTextColor(Color
                            .parseColor(item.TitleStyle.color));
                } else if (adData.getType().equals("TabBubble")) {
                    tabTextView.setTextColor(Color.parseColor(item
                            .getTitleTextColorFocus()));
                }
            } catch (Exception e) {
            }
            tabTextView.setText(item.getTitleText());
            // View.setBackground exists only from API 16 (JELLY_BEAN), hence the check. The
            // rounded fill color is parsed from getTitleTextColor(), and if parsing fails the
            // existing background stays.
            if (!adData.getType().equals("TabBubble")) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        tabTextView.setBackground(createRoundedDrawable(radius,
                                Color.parseColor(item.getTitleTextColor())));
                    } catch (Exception e) {
                    }
                }
            }
            btnImageView.setVisibility(View.GONE);
        }
        if (adData.getType().equals("ButtonFloat")
                || adData.getType().equals("ButtonFixed")) {
            // Style sizes are halved before dp conversion, like the channel margins: a style width
            // of 120 becomes dpToPx(60).
            lp.height = DimenUtils.dpToPx(context, item.TitleStyle.height / 2.0F);
            lp.width = DimenUtils.dpToPx(context, item.TitleStyle.width / 2.0F);
        } else if (adData.getType().equals("TabBubble")) {
            // TabBubble sizes come from the channel's height and width weights through
            // AdChannel.getRealPx, with MATCH_PARENT passed as the third argument.
            lp.height = AdChannel.getRealPx(context, adData.getChannel().getHeightWeight(), ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = AdChannel.getRealPx(context, adData.getChannel().getWidthWeight(), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        AdClickTracker.bindClick(v, item);
        return v;
    }

    /**
     * Bounds-checked lookup: a null list or a position outside 0..size-1 returns null instead of
     * throwing. For example, position 3 with 3 records returns null.
     */
    public AdRecordItem getRecord(int position) {
        if (records != null && position >= 0 && position < records.size()) {
            return records.get(position);
        }
        return null;
    }
}
