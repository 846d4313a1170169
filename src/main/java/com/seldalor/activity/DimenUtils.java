/*
 * Size, layout direction and price formatting helpers; dpToPx and toPx call dip2px, and
 * screenWidth calls getScreenWidth.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.math.BigDecimal;
import java.util.Locale;

public class DimenUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 2.75 is
        // 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isFloatButtonFixed() {
        return false;
    }

    public static String formatPrice(String price) {
        try {
            // Drops trailing zeros without scientific notation: " 12.50 " gives 12.5 and 100.00
            // gives 100; null or text BigDecimal cannot parse comes back unchanged.
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return price;
        }
    }
}
