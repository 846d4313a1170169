/*
 * Captcha response data: a risk flag and the URL of the captcha.
 */
package com.seltanor.guadou.entity;

public class ImgCodeData {

    public boolean captcha_risk_first;
    public String captcha_url;
}
