/*
 * Order summary extras added on top of the total count; each getter returns an amount as a string
 * formatted by StringUtils.formatAmount.
 */
package com.seltanor.guadou.entity;

import com.seldalor.activity.StringUtils;

public class OrderExtra extends Extra {

    public String amount; // 成交额
    public String commission; // 订单佣金

    public int order_count = 0;
    public int pending_settled = 0; // 待结算
    public int settled_amount = 0; // 已结算


    public String getAmount() {
        return StringUtils.formatAmount(amount);
    }

    public String getCommission() {
        return StringUtils.formatAmount(commission);
    }

    /**
     * The int fields are turned into strings by concatenation before formatting; for example, 1500
     * becomes "1500" first.
     */
    public String getPendingSettled() {
        return StringUtils.formatAmount(pending_settled + "");
    }

    public String getSettled() {
        return StringUtils.formatAmount(settled_amount + "");
    }
}
