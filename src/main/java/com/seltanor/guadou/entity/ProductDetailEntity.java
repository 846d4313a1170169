/*
 * Wraps a product record d and exposes its fields through null-safe getters. When d is null, most
 * string getters return an empty string, getProduct_coupon returns "0", getProduct_images returns
 * null and isTaobao returns false. It also builds the combined picture list and the share line
 * with a coupon code or link.
 */
package com.seltanor.guadou.entity;

import android.text.TextUtils;

import com.seldalor.activity.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetailEntity implements Serializable {


    /**
     * Every getter below reads from this field and checks it for null first.
     */
    public Product d;

    /**
     * Builds the gallery list: the main pictures come first, split on commas, followed by any
     * extra images. Example: a main picture of "a,b" with images [c] gives [a, b, c]. An empty
     * main picture with null images gives an empty list rather than null.
     */
    public ArrayList<String> getProductPictures(){
        ArrayList<String> pictures = new ArrayList<>();

        String mainPicturesStr = getProduct_main_picture();
        if(!TextUtils.isEmpty(mainPicturesStr)){
           String [] array = mainPicturesStr.split(",");
            for (String url:array){
                pictures.add(url);
            }
        }

        ArrayList<String> otherPictures = getProduct_images();
        if(otherPictures!=null && otherPictures.size()>0){
            pictures.addAll(otherPictures);
        }
        return pictures;
    }

    /**
     * Chooses the text to share. For the platform name "taobao", a non-empty coupon code wins,
     * then a non-empty coupon link. Every other case, including a Taobao product with neither,
     * falls back to product_link. A null d returns an empty string.
     */
    public String getCouponOrLink(){

        if(d == null){
            return "";
        }

        if(getPlatform_name().equals("taobao")){
            if(d.getTaobao_coupon_code()!=null && !d.getTaobao_coupon_code().isEmpty()){
                return "[购买淘口令]"+ d.getTaobao_coupon_code();
            }else if(d.getTaobao_coupon_link()!=null && !d.getTaobao_coupon_link().isEmpty()){
                return "[优惠下单地址]:"+ d.getTaobao_coupon_link();
            }
        }
        return "[优惠下单地址]:"+ d.getProduct_link();

    }

    public String getJd_sdk_original_url() {
        return d == null ? "" : d.getJd_sdk_original_url();
    }

    /**
     * Commission values are formatted with StringUtils.formatAmount, while the other string
     * getters return the raw value.
     */
    public String getPartner_commission() {
        return d == null ? "" : StringUtils.formatAmount(d.getPartner_commission());
    }

    public String getPlatform_icon() {
        return d == null ? "" : d.getPlatform_icon();
    }

    public String getPlatform_id() {
        return d == null ? "" : d.getPlatform_id();
    }

    public String getPlatform_name() {
        return d == null ? "" : d.getPlatform_name();
    }

    public String getPlatform_title() {
        return d == null ? "" : d.getPlatform_title();
    }

    public String getPreferential_price() {
        return d == null ? "" : d.getPreferential_price();
    }

    public String getProduct_category_id() {
        return d == null ? "" : d.getProduct_category_id();
    }

    /**
     * Defaults to "0" rather than an empty string when d is null, unlike the other string getters.
     */
    public String getProduct_coupon() {
        return d == null ? "0" : d.getProduct_coupon();
    }

    public String getProduct_description() {
        return d == null ? "" : d.getProduct_description();
    }

    public String getProduct_id() {
        return d == null ? "" : d.getProduct_id();
    }

    /**
     * Returns null when d is null, so callers must check the result before iterating, as
     * getProductPictures does.
     */
    public ArrayList<String> getProduct_images() {
        return d == null ? null : d.getProduct_images();
    }

    public String getProduct_link() {
        return d == null ? "" : d.getProduct_link();
    }

    public String getProduct_main_picture() {
        return d == null ? "" : d.getProduct_main_picture();
    }

    public String getProduct_origin_link() {
        return d == null ? "" : d.getProduct_origin_link();
    }

    public String getProduct_original_id() {
        return d == null ? "" : d.getProduct_original_id();
    }

    public String getProduct_original_price() {
        return d == null ? "" : d.getProduct_original_price();
    }

    public String getProduct_title() {
        return d == null ? "" : d.getProduct_title();
    }

    public String getProduct_volume() {
        return d == null ? "" : d.getProduct_volume();
    }

    public String getRecommend_reason() {
        return d == null ? "" : d.getRecommend_reason();
    }

    public String getSelf_commission() {
        return d == null ? "" : StringUtils.formatAmount(d.getSelf_commission());
    }

    public String getShare_content() {
        return d == null ? "" : d.getShare_content();
    }

    public String getShop_icon() {
        return d == null ? "" : d.getShop_icon();
    }

    public String getShop_id() {
        return d == null ? "" : d.getShop_id();
    }

    public String getShop_name() {
        return d == null ? "" : d.getShop_name();
    }

    public String getTaobao_coupon_link() {
        return d == null ? "" : d.getTaobao_coupon_link();
    }

    /**
     * Delegates to the product's own check instead of comparing the platform name, as
     * getCouponOrLink does.
     */
    public boolean isTaobao(){
        return d != null && d.isTaobao();
    }
}
