/*
 * Shows a full-screen guide that displays one product card and records the guide's outcome under
 * the GUIDE preference key. Tapping the card stores GUIDE_SEARCH_RESULT, closes the dialog and
 * opens the product detail page. Tapping tv_over, or dismissing the dialog any other way, stores
 * GUIDE_OVER. onDismiss reads the value back, so the card path must write GUIDE_SEARCH_RESULT
 * before it dismisses, or that value would be replaced.
 */
package com.seltanor.guadou.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.seltanor.fentu.R
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSave
import com.seltanor.guadou.view.ProductItemView

import kotlinx.android.synthetic.main.dialog_search_result_guide.view.*

class GuideSearchResultDialog(private val product: Product) : DialogFragment() {
    // No-argument form used when the framework re-instantiates the fragment; the empty Product it
    // supplies is never shown.
    constructor() : this(Product())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        // A copy rebuilt by the framework lost its product, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_search_result_guide, container, false)
        view.tv_over.addOnClickListener {
            spSave("GUIDE", "GUIDE_OVER")
            dismiss()
        }
        val tv_guide = view.findViewById<TextView>(R.id.tv_guide)
        // The font tag colors only the text that follows it.
        tv_guide.text = Html.fromHtml("点击进入<font color='#ffcf31'>优惠详情页")
        val productItemView = ProductItemView(view.context)
        productItemView.updateView(product)
        productItemView.addOnClickListener {
            // Written before dismiss() so that onDismiss finds this value and does not overwrite
            // it with GUIDE_OVER.
            spSave("GUIDE", "GUIDE_SEARCH_RESULT")
            dismiss()
            ProductDetailActivity.startAction(view.context, product.product_id)
        }
        view.view_product.addView(productItemView)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Once the user has opened the product detail from the guide, keep that state
        if ("GUIDE_SEARCH_RESULT" == spGetString("GUIDE", "")) return
        spSave("GUIDE", "GUIDE_OVER")
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied in onStart, when the dialog window exists. They pin the
        // dialog to the top and stretch it over the whole screen.
        val window = dialog!!.window
        window!!.setGravity(Gravity.TOP)
        window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
    }
}
