/*
 * Maps platform name strings to a text color resource and a background drawable resource, both
 * filled once in the static block. Lookups are exact, case-sensitive matches, and an unknown or
 * null name falls back to the third color and background, the same pair stored for the last key in
 * each map.
 */
package com.seltanor.fentu;

import java.util.HashMap;
import java.util.Map;

public class PlatformFlag {
    /**
     * Both maps are public and mutable, so entries added elsewhere change the lookups for all
     * callers.
     */
    public static Map<String, Integer> platformTextColorMap = new HashMap<String, Integer>();
    public static Map<String, Integer> platformTextBgMap = new HashMap<String, Integer>();

    static {
        platformTextColorMap.put("vip", R.color.platform_text_1);
        platformTextColorMap.put("tmall", R.color.platform_text_1);
        platformTextColorMap.put("taobao", R.color.platform_text_2);
        platformTextColorMap.put("mi", R.color.platform_text_2);
        platformTextColorMap.put("jd", R.color.platform_text_3);
        platformTextBgMap.put("vip", R.drawable.bg_platform_1);
        platformTextBgMap.put("tmall", R.drawable.bg_platform_1);
        platformTextBgMap.put("taobao", R.drawable.bg_platform_2);
        platformTextBgMap.put("mi", R.drawable.bg_platform_2);
        platformTextBgMap.put("jd", R.drawable.bg_platform_3);
    }

    /**
     * 根据平台名称获得对应的颜色
     */
    public static int getPlatformTextColor(String platform) {
        // Example: "vip" returns platform_text_1, while a name not in the map returns
        // platform_text_3.
        if (platformTextColorMap.containsKey(platform)) {
            return platformTextColorMap.get(platform).intValue();
        }
        return R.color.platform_text_3;
    }

    /**
     * 根据平台名称获得对应的背景
     */
    public static int getPlatformBgColor(String platform) {
        // Same lookup as above for backgrounds; it returns a drawable resource id, not a color.
        if (platformTextBgMap.containsKey(platform)) {
            return platformTextBgMap.get(platform).intValue();
        }
        return R.drawable.bg_platform_3;
    }
}
