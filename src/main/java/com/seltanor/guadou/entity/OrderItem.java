/*
 * Serializable order record whose fields hold server values, mostly as raw strings. Only the paid
 * amount and the total commission have formatting getters, and these pass the raw string through
 * StringUtils.formatAmount.
 */
package com.seltanor.guadou.entity;

import com.seldalor.activity.StringUtils;

import java.io.Serializable;

public class OrderItem implements Serializable {

    public String product_id;
    public boolean is_self_buy;//是否自购
    public String product_title; //商品标题
    public String product_picture;//商品图片地址
    public String buyer_id; //购买人账号id
    public String buyer_account; //购买人账号
    /**
     * Kept as the raw value; unlike subscriber_amount, it has no formatting getter.
     */
    public String subscriber_basic_amount;//订单基础佣金
    public String subscriber_amount; //订单总佣金
    public String actual_payment_amount; //实付金额
    public String payment_status; //订单状态
    public String payment_source; // 订单来源
    public String platform_payment_id; // 平台订单id
    public String platform_title; // 平台名称
    public String invalid_time; // 无效时间
    public boolean is_invalid; // 是否无效
    public String platform_icon; //平台头图
    public boolean is_confirmed;//已确认收货
    public boolean is_settled;//已结算
    public String settled_time;//结算时间
    public boolean fentu_subsidy;//是否有补贴
    public String fentu_subsidy_amount;//补贴金额
    public String create_time;//生成时间


    //成交额
    public String getActual_payment_amount() {
        return StringUtils.formatAmount(actual_payment_amount);
    }

    //佣金
    public String getSubscriber_amount() {

        return StringUtils.formatAmount(subscriber_amount);
    }


}
