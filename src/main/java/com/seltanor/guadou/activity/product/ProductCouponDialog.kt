/*
 * Shows the coupons passed in as a bottom sheet, inflating one row per coupon into ll_content, or
 * the empty view when the list is empty. A "code" coupon shows its title and coupon_url and copies
 * the URL to the clipboard; any other type opens coupon_url in a web page and closes the sheet.
 * The no-argument constructor serves framework recreation, and onCreate then closes that empty
 * copy.
 */
package com.seltanor.guadou.activity.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltanor.fentu.R
import com.seltanor.guadou.dialog.BaseBottomSheetDialogFragment
import com.seltanor.guadou.entity.ProductCoupon
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.UiHelper
import com.seldalor.browser.ComWebViewActivity
import kotlinx.android.synthetic.main.dialog_coupon.view.*
import kotlinx.android.synthetic.main.view_coupon.view.*

class ProductCouponDialog(val coupons: ArrayList<ProductCoupon>) : BaseBottomSheetDialogFragment() {
    // Gives an empty list, so only a sheet built with the primary constructor has coupons.
    constructor() : this(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its coupons, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_coupon, container, false)
        view.iv_close.addOnClickListener {
            dismiss()
        }
        if (coupons.size == 0) {
            view.tv_empty.setVisible()

        } else {
            coupons.forEach { product ->
                val v = inflater.inflate(R.layout.view_coupon, view.ll_content, false)
                v.tv_coupon_des.text = product.coupon_description.toString()
                v.tv_coupon_time.text = "有效期：北京时间${product.coupon_end_time}"
                // Only the exact type "code" copies; every other type navigates.
                if (product.coupon_type == "code") {
                    v.tv_coupon_code.text = "${product.coupon_title}：${product.coupon_url}"
                    v.tv_copy.addOnClickListener {
                        UiHelper.copyToClipboard(view.context, product.coupon_url)
                        "复制成功".toast()
                    }
                } else {
                    v.tv_coupon_code.text = product.coupon_title
                    v.tv_copy.text = "立即前往"
                    v.tv_copy.addOnClickListener {
                        ComWebViewActivity.startWithBtn(view.context, product.coupon_url, product.coupon_title);
                        dismiss()
                    }
                }
                view.ll_content.addView(v)
            }
        }
        return view
    }
}
