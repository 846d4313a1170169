/*
 * Fills a vertical share card for a product: its image, platform tag, title, sales, prices and a
 * QR code. updateImg and updateInfo are independent calls. type must be set before updateInfo,
 * because it chooses the price format and where the QR code comes from. When type is 0, the QR is
 * encoded from the link that productInfo.d supplies through a callback. For any other type, a
 * ready image at mini_qrcode_path is loaded, or, if that path is empty, a domain is fetched over
 * Retrofit and the QR is encoded from a link built on it. The QR step finishes asynchronously in
 * the callback and network paths.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.seltanor.fentu.PlatformFlag
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.KuanzhanDomain
import com.seltanor.guadou.entity.ProductDetailEntity
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.QrCodes
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.strikeThrough
import com.seltanor.guadou.util.toast
import com.seldalor.activity.UiHelper
import kotlinx.android.synthetic.main.v_product_share_img.view.*

class ProductShareImgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.v_product_share_img, this)
        orientation = VERTICAL
    }

    /**
     * 商品图片样式不同
     */
    var type = 0

    fun updateImg(url: String) {
        productImg.loadImage(url, R.drawable.ic_product_default, R.drawable.ic_product_default)
    }

    fun updateInfo(productInfo: ProductDetailEntity?) {
        // A null entity returns early and leaves the card unchanged.
        productInfo ?: return

        // The invite code is read from the user info fetched synchronously at bind time.
        tv_invite_code.text = "邀请码: ${getUserInfoSync().defaultInviteCode}"

        if (TextUtils.isEmpty(productInfo.platform_title)) {
            tv_shop_title.setGone()
        } else {
            // The text color and background resources are both looked up from platform_name, while
            // the displayed text is platform_title.
            tv_shop_title.setVisible()
            tv_shop_title.setTextColor(
                context.resources.getColor(
                    PlatformFlag.getPlatformTextColor(productInfo.platform_name)
                )
            )
            tv_shop_title.setBackgroundResource(
                PlatformFlag.getPlatformBgColor(productInfo.platform_name)
            )
            tv_shop_title.text = productInfo.platform_title
        }

        titleTv.text = UiHelper.createDefaultIndentedText(
            productInfo.platform_title, productInfo.product_title
        )
        UiHelper.setSalesText(context, saleNumTv, productInfo.product_volume)
        var couponPrice = 0.0
        // A null or non-numeric coupon raises an exception that is swallowed here, so couponPrice
        // stays 0.0 and both coupon views are hidden. For example, "5" parses to 5.0 and shows "券
        // ¥5" together with the struck-through original price.
        try {
            couponPrice = productInfo.product_coupon!!.toDouble()
        } catch (e: Exception) {
        }
        if (couponPrice <= 0) {
            maxCreditDeductTv.setGone()
            orignalPriceTv.setGone()
        } else {
            orignalPriceTv.setVisible()
            orignalPriceTv.text = "¥${productInfo.product_original_price}"
            orignalPriceTv.strikeThrough(true)

            maxCreditDeductTv.setVisible()
            maxCreditDeductTv.text = "券 ¥${productInfo.product_coupon}"
        }

        // A type of 0 shows the preferential price and the link QR. Any other value shows the
        // after-commission price and a mini-program or domain QR.
        if (type == 0) {
            group_title.setGone()
            priceTv.text = "¥${productInfo.preferential_price}"
            productInfo.d.getLinkQrCode { qrLink ->
                val bitmap = QrCodes.createQRCode(qrLink)
                // If QR creation returns null, qrImg keeps the image it already had.
                if (bitmap != null) {
                    bitmap.apply {
                        qrImg.setImageBitmap(this)
                    }
                }
            }
        } else {
            group_title.setVisible()
            // This hides the coupon label even when the coupon block above made it visible.
            maxCreditDeductTv.setGone()
            priceTv.text =
                Html.fromHtml("<small>到手价 </small>¥${productInfo.d.getPriceAfterCommission()!!}")
            if (!TextUtils.isEmpty(productInfo.d.mini_qrcode_path)) {
                qrImg.loadImage(productInfo.d.mini_qrcode_path)
            } else {
                kotlin.run {
                    // When the request fails, a toast is shown and no QR is set. result.d is
                    // forced non-null inside the success branch.
                    request(FentuApplication.retrofit.getKZDomain(),
                        { result: SeltanorIngoreE<KuanzhanDomain> ->
                            val link =
                                "https://${result.d!!.domain}/1831421684?code=${getUserInfoSync().defaultInviteCode}"
                            val bitmap = QrCodes.createQRCode(link)
                            if (bitmap != null) {
                                bitmap.apply {
                                    qrImg.setImageBitmap(this)
                                }
                            }
                        }, error = {
                            toast("二维码生成失败，请重试")
                        }, showToast = false
                    )
                }
            }
        }
    }

    // Sets the text of revTv, which no other method here touches.
    fun updateTextContent(text: String) {
        revTv.text = text
    }

}
