/*
 * Shows a non-cancelable stop pop-up in one of two modes chosen by dialogType. TYPE_LJ shows an
 * amount text and discounted products, while any other type shows an optional register tip read
 * from config. onCreateView picks the background, texts and content for the mode. The stop button
 * only dismisses, and the finish button hands control to onGoAway.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.getConfigSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setVisible
import kotlinx.android.synthetic.main.dialog_taolj_stop.view.*
import kotlinx.android.synthetic.main.item_stop_lj_product.view.*

class StopDialog(var dialogType : Int, var ljAmount : Spanned, var ljProduct: ArrayList<Product>) : DialogFragment() {
    // This is the register-mode shortcut. It passes an empty amount and an empty product list
    // because only the TYPE_LJ branch reads them.
    constructor(
        type: Int
    ):this(type,Html.fromHtml(""),ArrayList())

    // This is the framework's no-argument constructor, which defaults to TYPE_REGISTER.
    constructor():this(TYPE_REGISTER)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its type, amount, products and onGoAway, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    companion object {
        val TYPE_REGISTER = 0
        var TYPE_LJ = 1
    }

    // The caller sets this after construction. It is the finish button's only action, so with the
    // default that button does nothing.
    var onGoAway : () ->Unit = {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var v = inflater.inflate(R.layout.dialog_taolj_stop, container, false)
        v.run {
            if (dialogType == TYPE_LJ){
                iv_bg.setImageResource(R.drawable.dialog_tlj_stop)
                tv_stop.text = "继续逛逛"
                tv_tip.textSize = 15f
                tv_tip.text = ljAmount
                // only the first three products are shown
                ljProduct.forEachIndexed { index, product ->
                    if (index < 3){
                        // Each child is inflated with content as its parent for layout params,
                        // then added by hand. With five products, indices 0 to 2 get views and
                        // indices 3 and 4 are skipped.
                        val flexChildView = inflater.inflate(R.layout.item_stop_lj_product,content,false)
                        flexChildView.run {
                            loadImage(iv_product,product.product_main_picture)
                            tv_stop_tip.text = Html.fromHtml("补贴价¥<big>${product.getPriceAfterTlj()}</big>")
                        }
                        content.addView(flexChildView)
                    }
                }
            }else{
                tv_tip.setPadding(0,0,0,0)
                // The tip appears only when the config value is exactly "1". Any other value
                // empties the text and leaves visibility as the layout sets it.
                if (getConfigSync("register_tip_switch") == "1"){
                    tv_tip.setVisible()
                    tv_tip.text = getConfigSync("register_tip")
                }else{
                    tv_tip.text = ""
                }
                tv_tip.textSize = 12f
                iv_bg.setImageResource(R.drawable.dialog_register_stop)
                tv_stop.text = "继续注册"
            }
            tv_stop addOnClickListener {
                dismiss()
            }
            tv_finish addOnClickListener {
                onGoAway()
            }
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This blocks both back press and outside touch, so only the two buttons can act.
        isCancelable = false
    }
}
