/*
 * Hooks an in-app browser calls as a page starts, loads resources, changes progress and title,
 * finishes or fails, and when a download or a URL load begins; the boolean methods return a result
 * to the caller instead of only observing.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** Page events of the in-app browser. */
public interface BrowserCoreListener {
    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onLoadResource(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onProgressChanged(WebView view, int progress);

    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedTitle(WebView view, String title);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
