/*
 * Keeps one of four sort views selected and turns clicks into sort parameters. Each click goes
 * through mSelectListener, which flips the direction of an already selected SearchOrderView or
 * moves the selection, and then reports orderParam to onChangedListener.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import android.widget.TextView

import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setBold
import com.seltanor.guadou.view.SearchOrderView

class SearchOrderManager(defaultOrder: View,
                         priceOrder: SearchOrderView,
                         sellOrder: SearchOrderView,
                         moneyOrder: SearchOrderView,
                         private var eventPageName: String) {

  data class OrderParam(var orderType: String, var order: String)

  private var mSelectedView = defaultOrder

  /**
   * These lambdas read mSelectListener only on click, after it has been initialized below.
   */
  init {
    mSelectedView.isSelected = true
    addOnClickListener(defaultOrder) { mSelectListener(it) }
    addOnClickListener(priceOrder) { mSelectListener(it) }
    addOnClickListener(sellOrder) { mSelectListener(it) }
    addOnClickListener(moneyOrder) { mSelectListener(it) }
  }

  /**
   * Uses the click path, listener call included, before writing the order onto the view.
   */
  fun setOrder(view: View, order: String) {
    mSelectListener(view)
    (view as? SearchOrderView)?.order = order
  }

  val orderParam: OrderParam
    get() = if (mSelectedView is TextView) {
      OrderParam("comprehensive", "desc")
    } else if (mSelectedView is SearchOrderView) {
      (mSelectedView as SearchOrderView).run {
        OrderParam(this.field, order)
      }
    } else {
      throw Exception("can't happen")
    }

  private var mSelectListener: (View) -> Unit = { selView: View ->
    if (selView == mSelectedView) {
      // Clicking the selected view again flips direction only for a SearchOrderView that is not a
      // TextView.
      if (mSelectedView !is TextView) {
        if (mSelectedView is SearchOrderView) {
          when ((selView as SearchOrderView).field) {
            ORDER_BY_PRICE -> {
            }
            ORDER_BY_VOLUME -> {
            }
            ORDER_BY_COMMISSION -> {
            }
          }

          (mSelectedView as SearchOrderView).toggleOrder()
        }
      }
    } else {
      mSelectedView.isSelected = false
      selView.isSelected = true
      mSelectedView = selView
      // The default view is drawn bold exactly while it is selected, when it is a TextView.
      if (defaultOrder is TextView) {
        if (mSelectedView == defaultOrder) {
          defaultOrder.setBold()
        } else {
          defaultOrder.setBold(false)
        }

      }
    }
    onChangedListener?.onChanged(orderParam)
  }

  var onChangedListener: OnChangedListener? = null

  interface OnChangedListener {
    abstract fun onChanged(param: OrderParam)
  }
}
