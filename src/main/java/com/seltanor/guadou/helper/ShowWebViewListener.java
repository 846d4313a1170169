package com.seltanor.guadou.helper;

/** Marks the screen behind an image preview that shows the product's web page once the preview closes. */
public interface ShowWebViewListener {
}
