/*
 * Holds one StatisticsSummary payload in d, with no accessors or logic.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class StatisticsSummaryEntity extends BaseHaitaoEntity {
    public StatisticsSummary d;
}
