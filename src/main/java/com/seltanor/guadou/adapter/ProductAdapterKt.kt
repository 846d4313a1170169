/*
 * Row view-type codes used by ProductAdapter.getItemViewType, and the layout names that may be
 * assigned to ProductAdapter.uiType.
 */
package com.seltanor.guadou.adapter

const val TYPE_PRODUCT = 1
const val TYPE_FOOT = 2
const val TYPE_HEAD = 3
const val UI_TYPE_HORIZONTAL = "horizontal"
const val UI_TYPE_HORIZONTAL_RANK = "horizontal_rank"
const val UI_TYPE_HORIZONTAL_CHOOSE = "horizontal_choose"
const val UI_TYPE_GRID_TWO = "grid_two"
const val UI_TYPE_GRID_THREE = "grid_three"
const val UI_TYPE_GRID_THREE_RANK = "grid_three_rank"
const val UI_TYPE_GRID_TWO_TLJ = "grid_two_tlj"
