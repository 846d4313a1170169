/*
 * Earnings summary split into estimate, settled and withdraw groups. Each getter formats one
 * amount with StringUtils.formatAmount, and returns "0" when that amount's group is missing.
 */
package com.seltanor.guadou.entity;

import com.seldalor.activity.StringUtils;

public class StatisticsSummary {

    public Estimate estimate;
    public Settled settled;
    public Withdraw withdraw;

    // 可提现
    public String getAvailable() {
        // Only a null group gives "0"; a present group with a null field is still passed to
        // formatAmount.
        return withdraw == null ? "0" : StringUtils.formatAmount(withdraw.available);
    }

    // 今日预估
    public String getToday() {
        return estimate == null ? "0" : StringUtils.formatAmount(estimate.today);
    }

    // 昨日预估
    public String getYesterday() {
        return estimate == null ? "0" : StringUtils.formatAmount(estimate.yesterday);
    }

    // 本月预估
    public String getCurrent_month() {
        return estimate == null ? "0" : StringUtils.formatAmount(estimate.current_month);
    }

    // 上月预估
    public String getLast_month() {
        return estimate == null ? "0" : StringUtils.formatAmount(estimate.last_month);
    }

    // 累计结算
    public String getTotal() {
        return settled == null ? "0" : StringUtils.formatAmount(settled.total);
    }

    // 上月结算
    public String getLast_month_total() {
        return settled == null ? "0" : StringUtils.formatAmount(settled.last_month_total);
    }


    class Estimate {
        public String today;
        public String yesterday;
        public String last_month;
        public String current_month;
    }

    class Settled {
        public String total;
        public String last_month_total;
    }

    class Withdraw {
        public String available;
    }
}
