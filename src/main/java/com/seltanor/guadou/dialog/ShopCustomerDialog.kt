/*
 * A bottom sheet listing customer-service contacts for one shop. A fixed top row stands for the
 * app's own service and opens AppCustomerDialog with the shop plan's haimi value. When the plan's
 * official list has entries, it adds a heading and then one inflated row per entry. Rows of type
 * "qq", and of any unknown type, copy their value to the clipboard and show a toast, while "phone"
 * rows open the dialer. The shop arrives through the constructor, and a copy rebuilt from saved
 * state closes itself in onCreate.
 */
package com.seltanor.guadou.dialog

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.guadou.entity.ShopDetail
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.toast
import com.seldalor.activity.UiHelper

class ShopCustomerDialog(private val shopDetail: ShopDetail) :
    BaseBottomSheetDialogFragment() {
    /**
     * The framework uses this no-argument constructor when it restores the fragment, so a restored
     * copy holds a blank ShopDetail.
     */
    constructor() : this(ShopDetail())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its shop, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_shop_customer, container, false)
        view.findViewById<ImageView>(R.id.iv_close) addOnClickListener {
            dismiss()
        }

        //应用客服
        view.findViewById<View>(R.id.layout_app_customer).apply {
            findViewById<ImageView>(R.id.iv_customer_type)
                .setImageResource(R.drawable.ic_customer)
            findViewById<TextView>(R.id.tv_customer).text =
                    "${getString(R.string.app_name)}客服"
        }

        // Read once when the view is built; both the app row and the official list come from this
        // object.
        val planCustomer = shopDetail.platform_plan.plan_customer
        view.findViewById<View>(R.id.layout_app_customer) addOnClickListener {
            // A second dialog opens on top under the tag "appCustomer"; this sheet stays open
            // because nothing dismisses it.
            AppCustomerDialog(planCustomer.haimi)
                .show(activity!!.supportFragmentManager, "appCustomer")
        }
        //官方客服
        if (planCustomer.official.isNotEmpty()) {
            val layout = view.findViewById<LinearLayout>(R.id.ll_customer_content)
            layout.addView(TextView(view.context).apply {
                textSize = 15F
                setTextColor(Color.parseColor("#666666"))
                // Padding is 16dp on the left, 10dp on top and bottom and none on the right,
                // converted to pixels by UIUtil.dip2px.
                setPadding(
                    UIUtil.dip2px(context, 16.0),
                    UIUtil.dip2px(context, 10.0),
                    0,
                    UIUtil.dip2px(context, 10.0).toInt()
                )
                text = "您还可以联系 ${shopDetail.platform_title} 客服"
            })
            // Rows are appended in list order below the heading.
            planCustomer.official.forEach { customerInfo ->
                val itemView = LayoutInflater.from(view.context)
                    .inflate(R.layout.item_shop_customer, null, false)

                // The match is exact and case-sensitive. For example, "QQ" falls to else, which
                // copies the value like "qq" but shows the generic icon.
                when (customerInfo.type) {
                    "qq" -> {
                        itemView.findViewById<ImageView>(R.id.iv_customer_type)
                            .setImageResource(R.drawable.ic_customer_qq)
                        itemView addOnClickListener {
                            UiHelper.copyToClipboard(view.context, customerInfo.value)
                            toast("${customerInfo.title}已复制")
                        }
                    }
                    "phone" -> {
                        itemView.findViewById<ImageView>(R.id.iv_customer_type)
                            .setImageResource(R.drawable.ic_customer_phone)

                        itemView addOnClickListener {
                            val intent =
                                Intent(Intent.ACTION_DIAL, Uri.parse("tel://${customerInfo.value}"))
                            startActivity(intent)
                        }
                    }
                    else -> {
                        itemView.findViewById<ImageView>(R.id.iv_customer_type)
                            .setImageResource(R.drawable.ic_customer)
                        itemView addOnClickListener {
                            UiHelper.copyToClipboard(view.context, customerInfo.value)
                            toast("${customerInfo.title}已复制")
                        }
                    }

                }

                // The row shows the value; the title appears only in the copy toast.
                itemView.findViewById<TextView>(R.id.tv_customer).apply {
                    text = customerInfo.value
                }
                // This is the same container the heading went into, so every row follows the
                // heading.
                view.findViewById<LinearLayout>(R.id.ll_customer_content).addView(itemView)
            }
        }
        return view
    }
}
