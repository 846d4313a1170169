/*
 * Adds nothing to BaseBannerView and inherits all of its behaviour unchanged.
 */
package com.seldalor.activity;

public class DefaultBannerView extends BaseBannerView {
}
