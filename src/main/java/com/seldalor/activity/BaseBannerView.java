package com.seldalor.activity;

/**
 * The base of the banner events posted on EventBus.
 */
public class BaseBannerView {
}
