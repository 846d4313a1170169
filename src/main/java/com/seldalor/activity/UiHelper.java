/*
 * Static helpers for screens: first-line-indented text, clipboard reads and writes, code-format
 * checks, a storage permission request, cached bitmap lookup, opening product pages, sales labels
 * and push start-up. copyToClipboard tags each clip with the label "fentu". getClipboardText
 * returns "" for clips with that label, so text the app copied itself is not read back as user
 * input.
 */
package com.seldalor.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seltanor.getui.DemoIntentService;
import com.seltanor.getui.DemoPushService;
import com.seltanor.guadou.FentuApplication;
import com.seldalor.browser.ComWebViewActivity;
import com.igexin.sdk.PushManager;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.regex.Pattern;

public class UiHelper {
    public static final String TAG = "qt";
    /**
     * Size used by createDefaultIndentedText, read as sp for measuring the label and as dp for the
     * extra gap.
     */
    public static int defaultTextSize = 10;
    public static String defaultString = AppConstants.DEFAULT_VALUE;
    public static String currentString = defaultString;
    public static String lastText = null;
    public static String lastLabel = null;
    public static boolean enabled = false;
    /**
     * Built once when the class loads, from the external storage root plus "/Pictures/".
     */
    public static final String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/";

    public static SpannableString createIndentedText(String labelText, String contentText, int textSize) {
        float offset = 0f;
        int textIndent = 0;
        // A null or empty label leaves the offset and the gap at 0, so the span adds no margin.
        if (labelText != null && !labelText.isEmpty()) {
            TextPaint paint = new TextPaint();
            // Measures the label at the size it renders: textSize sp times scaledDensity, e.g. 10
            // × 3.0 = 30px.
            paint.setTextSize(textSize * Resources.getSystem().getDisplayMetrics().scaledDensity);
            offset = paint.measureText(labelText);
            textIndent = UIUtil.dip2px(FentuApplication.Companion.getInstance(), textSize);
        }

        return createIndentedSpan(offset, textIndent, contentText);
    }

    public static SpannableString createDefaultIndentedText(String labelText, String contentText) {
        return createIndentedText(labelText, contentText, defaultTextSize);
    }

    /**
     * Returns the first clip item's text only when all of it is exactly six ASCII letters or
     * digits. For example, "aB3dE9" passes, while " aB3dE9" or anything else gives "".
     */
    public static String getClipboardCode(Context context) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() != 0 && clip.getItemAt(0).getText() != null) {
            String textContent = clip.getItemAt(0).getText().toString();
            if (isSixCharCode(textContent)) {
                return textContent;
            }
        }
        return "";
    }

    /**
     * True when some run of exactly eleven ASCII letters or digits has a non-alphanumeric
     * character on each side, as in "see (Ab3De6Gh9Jk) now". A bare 11-character string fails
     * because it has no delimiters. Null text throws inside the try and yields false.
     */
    public static Boolean matchesElevenCharCode(String text) {
        try {
            String regex = "^[\\s\\S]*[^A-Za-z0-9]([0-9a-zA-Z]{11})[^A-Za-z0-9][\\s\\S]*";
            return Pattern.compile(regex).matcher(text)
                    .matches();
        } catch (Exception ex) {
            return false;
        }
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() != 0 && clip.getItemAt(0).getText() != null) {
            // Clips labelled "fentu" come from copyToClipboard and are skipped.
            if (clip.getDescription() != null && clip.getDescription().getLabel() != null &&
                    clip.getDescription().getLabel().equals("fentu")) {
                return "";
            } else {
                return clip.getItemAt(0).getText().toString().trim();
            }
        }
        return "";
    }

    public static boolean checkStoragePermission(Context mContext) {
        // 检查必要权限
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Returns the state before asking. When permission is missing, the prompt starts and false
        // comes back at once; the user's answer goes to StoragePermissionListener.
        boolean isGranted = PermissionRequest.hasPermissions(mContext, permissions);
        if (!isGranted) {
            PermissionBuilder entity = new PermissionBuilder(mContext);
            entity.setListener(new StoragePermissionListener());
            entity.setRationaleTitle("需要存储空间权限");
            entity.setDeniedMessage("拒绝权限将无法使用此功能\n\n请在设置-权限中存储空间权限");
            entity.setSettingsText("设置");
            entity.setPermissions2(permissions);
            entity.requestPermissions();
        }
        return isGranted;
    }

    public static SpannableString createIndentedSpan(float offset, int textIndent, String contentText) {
        SpannableString spannableString = new SpannableString(contentText);
        // Indents only the first line, by the truncated label width plus the gap: offset 60.7 and
        // gap 30 give a 90px first-line margin, and later lines get 0.
        spannableString.setSpan(
                new LeadingMarginSpan.Standard((int) offset + textIndent, 0),
                0,
                contentText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Matches only a whole string of exactly six ASCII letters or digits. Null makes matcher
     * throw, which is caught and gives false.
     */
    public static Boolean isSixCharCode(String text) {
        try {
            String regex = "^[a-zA-Z0-9]{6}$";
            return Pattern.compile(regex).matcher(text)
                    .matches();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * True when the text holds at least two '#' characters anywhere, e.g. "a#b#c". A single '#' or
     * null gives false.
     */
    public static Boolean containsDoubleHash(String text) {
        try {
            String regex = "[\\s\\S]*\\#[\\s\\S]*\\#[\\s\\S]*";
            return Pattern.compile(regex).matcher(text)
                    .matches();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Ceiling division for a non-negative dividend and a positive divisor. "10","3" gives 3 + 1 =
     * 4 because 10 % 3 = 1, and "9","3" gives 3. Non-numeric strings or a divisor of "0" throw to
     * the caller.
     */
    public static int divideRoundUp(String devNum, String divNum) {
        int dev = Integer.parseInt(devNum);
        int div = Integer.parseInt(divNum);
        if (dev % div != 0) {
            return dev / div + 1;
        } else {
            return dev / div;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        if (text == null) {
            text = "";
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("fentu", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns the bitmap for the first memory-cache key that contains url2 as a substring, so the
     * cache's key order decides among several matches. Empty or null url2 gives null.
     */
    public static Bitmap getCachedBitmap(String url2) {
        if (TextUtils.isEmpty(url2)) {
            return null;
        }
        Collection<String> uris = ImageLoader.getInstance().getMemoryCache().keys();
        for (String uri : uris) {
            if (uri.contains(url2)) {
                return ImageLoader.getInstance().getMemoryCache().get(uri);
            }
        }
        return null;
    }

    public static void openKeplerPage(
            final Context context,
            final String targetUrl,
            final String defaultUrl) {
        // With no target URL, the fallback page opens in the in-app web view with an empty title.
        // Otherwise the Kepler web-view service opens targetUrl with a callback built from context
        // and defaultUrl.
        if (TextUtils.isEmpty(targetUrl)) {
            ComWebViewActivity.Companion.startWithTitle(context, defaultUrl, "");
            return;
        }
        KeplerAttachParameter keplerAttachParameter=new KeplerAttachParameter();
        KeplerOpenCallback openAppCallback=new KeplerOpenCallback(context, defaultUrl);
        KeplerApiManager.getWebViewService().openAppWebViewPage(context,
                targetUrl,
                keplerAttachParameter,
                openAppCallback);
    }

    public static void setSalesText(Context context, TextView textView, String monthSaleCount) {
        // A null or non-numeric count throws, is logged and leaves count at 0, so the view is
        // hidden. A positive count shows the original string in the product_sales text as HTML, so
        // "012" stays "012".
        int count = 0;
        try {
            count = Integer.valueOf(monthSaleCount);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(
                    Html.fromHtml
                            (
                                    String.format(
                                            context
                                                    .getResources()
                                                    .getString(R.string.product_sales),
                                            monthSaleCount
                                    )
                            )
            );
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the push service and its intent service with the application context, logs the
     * client id and always returns true.
     */
    public static boolean initPush(Context context) {
        //第三方推送
        {
            //初始化消息通道
            PushManager.getInstance().initialize(context.getApplicationContext(), DemoPushService.class);
            //注册消息处理通道
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), DemoIntentService.class);
            DebugLog.d("pushdev","checkPermissionsAndInitGettui id : "+PushManager.getInstance().getClientid(context));
        }
        return true;
    }
}
