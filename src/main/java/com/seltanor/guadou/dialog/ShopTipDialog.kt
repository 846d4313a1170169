/*
 * Shows a centered pop-up asking the user to log in with the account of the shop's platform before
 * ordering, using the platform icon and name from the ShopDetail it receives. onCreateView fills
 * the view once and wires the close label to dismiss. onStart then sizes the window to its content
 * on a transparent background.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.entity.ShopDetail
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import kotlinx.android.synthetic.main.dialog_shop_tip.view.*

class ShopTipDialog(val shop: ShopDetail) : DialogFragment() {
    // This no-argument form lets the framework instantiate the fragment. It carries an empty
    // ShopDetail, which is why onCreate closes any recreated copy.
    constructor() : this(ShopDetail())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its shop, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_shop_tip, container, false)
        v.run {
            loadImage(iv_shop_icon,shop.platform_icon)
            tv_tip_title.text = "需要您登录${shop.platform_title}账号"
            tv_tip_detail.text = "您正在访问${shop.platform_title}的网页，如果您需要下单或查看账户信息，请使用您的${shop.platform_title}账号登录。\n\n进入商家网站后您只需像往常一样购物"
            tv_close addOnClickListener {
                dismiss()
            }
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        // Both axes use WRAP_CONTENT and the background is transparent, so the inflated layout
        // alone sets the visible size and shape.
        dialog!!.window?.let {
            it.attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
