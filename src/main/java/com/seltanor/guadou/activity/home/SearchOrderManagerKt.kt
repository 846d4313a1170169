/*
 * Field names that SearchOrderManager matches against a SearchOrderView's field.
 */
@file:JvmName("SearchOrderManagerKt")

package com.seltanor.guadou.activity.home

const val ORDER_BY_PRICE = "preferential_price"
const val ORDER_BY_VOLUME = "product_volume"
const val ORDER_BY_COMMISSION = "commission"
