/*
 * Shows one Product in a centered dialog card with its image, shop, platform badge, title, coupon,
 * prices and an optional gift amount, plus buttons to buy or share and a tap-through to the detail
 * screen. onCreateView inflates the layout, stores it in viewContent, and then initProductViews
 * fills it from data. The close, buy, share and detail actions each dismiss the dialog. onStart
 * runs after the view exists and stretches the window to full width on a transparent background.
 */
package com.seltanor.guadou.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.PlatformFlag
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.activity.product.buy
import com.seltanor.guadou.activity.product.ProductShareActivity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImageWithCrossFadeAnim
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.strikeThrough
import com.seldalor.activity.UiHelper
import java.math.BigDecimal

class AccSearchDialog(private var data: Product) : DialogFragment() {
    /**
     * The framework recreates fragments through this no-argument form, so a restored instance
     * holds only an empty Product.
     */
    constructor() : this(Product())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its product, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_accurate_search, container, false)
        // This must be stored before initProductViews runs, because that method reads viewContent;
        // an unset lateinit would throw.
        viewContent = view
        view.findViewById<ImageView>(R.id.btClose).addOnClickListener {
            dismiss()
        }

        initProductViews()
//      自购赚
        view.findViewById<TextView>(R.id.tv_buy_earn).run {
            // Both strings must parse as decimals. BigDecimal keeps the sum exact, so "3.5" plus
            // "10" shows as ¥13.5 with no float rounding.
            text = "自购省¥" + BigDecimal(data.getSelfCommission()).add(BigDecimal(data.getProduct_coupon()))
            addOnClickListener {
                buy(activity!!, data)
                dismiss()
            }
        }
        //分享赚
        view.findViewById<TextView>(R.id.tv_share_earn).run {
            text = "分享赚¥" + data.getSelfCommission()
            addOnClickListener {
                ProductShareActivity.toShare(view.context, data)
                dismiss()
            }
        }
        return view
    }

    private fun initProductViews() {
        val view = this.viewContent
        view.findViewById<ImageView>(R.id.iv_product_img).loadImageWithCrossFadeAnim(data.product_main_picture)
        view.findViewById<TextView>(R.id.tv_shop).setText(data.shop_name)
        val shopTitle = data.platform_title
        if (shopTitle.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tv_shop_title).setGone()
        } else {
            view.findViewById<TextView>(R.id.tv_shop_title).setVisible()
            view.findViewById<TextView>(R.id.tv_shop_title).setTextColor(activity!!.resources.getColor(PlatformFlag.getPlatformTextColor(data.platform_name)))
            view.findViewById<TextView>(R.id.tv_shop_title).setBackgroundResource(PlatformFlag.getPlatformBgColor(data.platform_name))
            view.findViewById<TextView>(R.id.tv_shop_title).text = data.platform_title
        }
        view.findViewById<TextView>(R.id.tv_product_title).setText(
                UiHelper.createDefaultIndentedText(data.platform_title, data.product_title)
        )
        // An empty or "0" coupon hides both the coupon tag and the struck-through original price.
        if (data.getProduct_coupon().isNullOrEmpty() || data.getProduct_coupon() == "0") {
            view.findViewById<TextView>(R.id.tv_coupon).setGone()
            view.findViewById<TextView>(R.id.tv_old_price).setGone()
        } else {
            view.findViewById<TextView>(R.id.tv_coupon).run {
                setVisible()
                text = "券 ¥" + data.getProduct_coupon()
            }
            view.findViewById<TextView>(R.id.tv_old_price).run {
                setVisible()
            }
            view.findViewById<TextView>(R.id.tv_old_price).run {
                text = "¥" + data.getProduct_original_price()
                strikeThrough(true)
            }
        }
        view.findViewById<TextView>(R.id.tv_real_price).setText(data.getPreferential_price())

        view.findViewById<TextView>(R.id.tv_jd_lj).run {
            // This runs after the coupon branch because a JD gift hides the coupon tag again.
            // INVISIBLE rather than GONE keeps the gift label's space in the layout when there is
            // no gift.
            if (data.isJD() && data.jd_gift_activity.is_gift) {
                view.findViewById<TextView>(R.id.tv_coupon).setGone()
                setVisible()
                text = "礼金¥" + data.jd_gift_activity.getGiftAmount()
            } else {
                this.visibility = View.INVISIBLE
            }
        }

        //真实价格+原价+返利，大于14个字，原价价格不显示
        if ((data.getPreferential_price()!!.length + data.getProduct_original_price().length + data.getCommission()!!.length) > 14) {
            view.findViewById<TextView>(R.id.tv_old_price).setText("")
        }

        view.findViewById<View>(R.id.ll_content).tag = data.product_id + data.product_title + "-clip_search"
        // Opens the detail screen with the source label "clip_search", the same suffix used in the
        // tag above.
        view.findViewById<View>(R.id.productInfo).addOnClickListener {
            ProductDetailActivity.startAction(activity!!, data, "clip_search")
            dismiss()
        }
    }

    lateinit var viewContent: View

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        // The window is centered, full width and only as tall as its content. A fully transparent
        // background leaves only the layout's own drawing visible.
        window!!.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
    }
}
