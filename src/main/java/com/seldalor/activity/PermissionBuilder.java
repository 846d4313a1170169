/*
 * Fluent builder that fills a PermissionRequest and then starts it. The request sits in a static
 * field that each constructor call replaces, so every builder's setters write into the most
 * recently created request. requestPermissions checks that a listener and a non-empty permission
 * list are set. It then calls onGranted directly before Android 6.0, or otherwise hands off to
 * request.request().
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Build;

/**
 * Permission Builder
 */
public class PermissionBuilder {
    public static PermissionRequest request;

    public PermissionBuilder(Context context) {
        request = new PermissionRequest(context);
    }

    public PermissionBuilder setListener(PermissionListener pl) {
        request.listener = pl;
        return this;
    }

    public PermissionBuilder setSettingsText(String settingText) {
        request.settingsText = settingText;
        return this;
    }

    public PermissionBuilder setRationaleTitle(String title) {
        request.rationaleTitle = title;
        return this;
    }

    public PermissionBuilder setPermissions2(String... permissions) {
        request.permissions = permissions;
        return this;
    }

    public PermissionBuilder setDeniedMessage(String message) {
        request.deniedMessage = message;
        return this;
    }

    public void requestPermissions() {
        if (request.listener == null) {
            throw new NullPointerException("You must setPermissionListener() on PermissionEntity");
        }

        if (ArrayHelper.isEmpty(request.permissions)) {
            throw new NullPointerException("You must setPermissions() on PermissionEntity");
        }

        // Runtime permission prompts exist only from API 23, so older versions treat the
        // install-time grant as final.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            request.listener.onGranted();
        } else {
            request.request();
        }
    }
}
