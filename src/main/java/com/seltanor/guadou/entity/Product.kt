/*
 * Holds one product record received as network data, keeping raw amounts as strings and exposing
 * them through getters that pass them to StringUtil.formatPrice. Derived prices parse those
 * strings as integers and subtract them, and most of these turn a parse failure into zero or
 * "0.00". Checks on platform_id and platform_name choose how buy text and QR links are built. For
 * Taobao, the QR path fetches a domain asynchronously before the link reaches its callback, and
 * other helpers build styled SpannableStrings for the title and the recommendation text.
 */
package com.seltanor.guadou.entity

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.bean.NetBean
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.toast
import com.seldalor.activity.StringUtil
import com.seldalor.activity.UiHelper
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * validate() accepts a record when it has either a product id or a non-zero favorite_id, so
 * favorite entries without a product id still pass.
 */
class Product : Serializable, NetBean {
    var favorite_id = 0
    var columns: Int = 2 //列数
    var product_id: String = ""
    var product_title: String = ""
    var isChecked = false //是否已选中
    var product_coupon_after_price: String = "" //	String	商品优惠卷后价格
    var jd_sdk_original_url = ""
    var product_shorten_link: String = "" //商品短域名
    /**
     * The raw amount fields below are private, so callers only see the formatted value from the
     * matching getter.
     */
    private var product_coupon = "0" //商品优惠卷金额
    fun getProduct_coupon(): String = StringUtil.formatPrice(product_coupon)
    private var product_original_price = "" //商品原价
    fun getProduct_original_price(): String = StringUtil.formatPrice(product_original_price)
    private var preferential_price: String? = "" //	String	商品平台券后价格
    fun getPreferential_price() = StringUtil.formatPrice(preferential_price)

    var shop_has_products = false//店铺内还有没有商品

    var recommend_reason: String = "" //推荐理由

    var product_category_id: String = "" //商品所属的类目id
    var product_main_picture: String = "" //	String	商品主图
    var product_images = arrayListOf<String>()

    var product_original_id: String = "" //商品原始id
    var product_description: String = "" //商品详情介绍
    var product_volume: String = "" //商品销量

    var shop_id: String = "" //	String	店铺ID
    var shop_name: String = "" //	String	店铺名称
    var shop_link: String = "" //    String	店铺链接

    var shop_icon: String = "" //店铺图标


    var platform_id: String = "" //	String	平台id
    var platform_icon: String = "" //	String	平台图标
    var platform_title: String = ""//	String	平台名称
    var platform_name: String = "" //平台标识，如 taobao、Tmall
    var product_origin_link: String = ""  //String	商品原始链接
    var product_link: String = ""// 商品转链链接

    var self_commission: String = "0" //自购返利金额 ( 分 )
    var vip_commission: String = "" //vip会员佣金
    var partner_commission: String = ""// 合伙人佣金

    /**
     * 商品是否有效，默认有效
     */
    var is_valid: Boolean = true

    private var commission: String? = "" //返利金额 ( 分 )
    fun getCommission() = StringUtil.formatPrice(commission) //返利金额 ( 元 )

    var taobao_coupon_code = "" // 商品淘口令 (淘宝有此字段值)
    var taobao_coupon_link = "" // 商品淘宝优惠券链接
    var product_original_commission = "" //商品原始返利点
    private var tlj_discount_amount: String? = ""  //减免金额（分）
    var subsidy_tlj_amount = "0"
    var has_tlj_activity: Boolean = false //是否有减免活动
    var tlj_commission_threshold: Int = 0
    var card_path: String = ""
    /**
     * product_final_price is declared as a non-null String, so in practice this formats whatever
     * string it holds, including "".
     */
    fun getFinalPrice(): String {
        if (product_final_price == null) {
            return StringUtil.formatPrice("0")
        } else {
            return StringUtil.formatPrice(product_final_price)
        }
    }

    fun getSubsidyTljAmount(): String {
        return StringUtil.formatPrice(subsidy_tlj_amount)
    }

    var mini_qrcode_path = ""
    var mini_original_id = ""

    /**
     * 分享的文本
     */
    var share_content = ""
    var grow_content = ""
    fun getAtivityBeforePrice() = StringUtil.formatPrice(activity_before_price)

    /**
     * This matches getPreferential_price except when preferential_price is null, where "0" is
     * formatted instead of passing null on.
     */
    fun getProductAfterCoupon(): String = if (this.preferential_price == null) StringUtil.formatPrice("0") else StringUtil.formatPrice(this.preferential_price)

    fun getSelfCommission(): String = StringUtil.formatPrice(self_commission)

    fun getPartnerCommission(): String = StringUtil.formatPrice(partner_commission)

    fun getVipCommission(): String = StringUtil.formatPrice(vip_commission)


    /**格式化后的减免金额，为空时返回 "0"*/
    fun getTljDiscountAmount(): String {
        // The null case returns an unformatted "0", unlike the other getters, which format their
        // fallback.
        if (tlj_discount_amount == null) {
            return "0"
        }
        return StringUtil.formatPrice(tlj_discount_amount)
    }

    var activity_title = ""//活动标题
    var activity_before_price = ""//活动前价格（分）
    var activity_end_time = ""//活动结束时间

    /**券后价减去助力最终价，解析失败时为 0*/
    fun getHelpingMax(): String = StringUtil.formatPrice((try {
        // Example: preferential_price "2990" and final_price "1990" give 1000 before formatting,
        // while an empty or non-numeric value on either side gives 0.
        Integer.parseInt(this.preferential_price) - Integer.parseInt(helping_activity.final_price)
    } catch (e: Exception) {
        0
    }).toString())


    var deep_link: String? = ""
    var fentu_subsidy_amount = ""
    var subscriber_basic_amount = ""
    var share_by_card: Boolean = false
    var plan_is_overseas: Boolean = false


    /**
     * The main picture always comes first, even when it is empty, followed by product_images in
     * their stored order.
     */
    fun getImages(): ArrayList<String> {
        var array = arrayListOf<String>()
        array.add(product_main_picture)
        if (product_images.isNotEmpty()) {
            array.addAll(product_images)
        }
        return array
    }

    /**
     * Either a title containing that text or the id match is enough.
     */
    fun isJD(): Boolean {
        return this.platform_title.contains("京东") || "1001".equals(this.platform_id)
    }

    /**
     * A match on either the id or the name is enough, so records that fill only one of the two
     * fields are still recognised.
     */
    fun isTaobao(): Boolean {
        return "1855".equals(this.platform_id)
                || "taobao".equals(this.platform_name)
                || "1859".equals(this.platform_id)
                || "Tmall".equals(this.platform_name)
    }

    fun isKaola(): Boolean {
        return "1422".equals(this.platform_id)
    }

    fun isPdd(): Boolean {
        return "1714".equals(this.platform_id)
    }

    fun isVip(): Boolean {
        return "1383".equals(this.platform_id)
    }

    /**
     * Taobao products prefer the coupon code, then the coupon link. Every other case, including
     * Taobao with both fields empty, falls back to product_link.
     */
    fun getCouponOrLink(): String {
        if (this.isTaobao()) {
            if (this.taobao_coupon_code.isNotEmpty()) {
                return "[购买淘口令]" + this.taobao_coupon_code
            } else if (this.taobao_coupon_link.isNotEmpty()) {
                return "[优惠下单地址]:" + this.taobao_coupon_link
            }
        }
        return "[优惠下单地址]:" + this.product_link
    }


    var country_name: String = ""//国家名称
    var country_icon: String = ""//国家图标

    var platform_subtitle: String = ""//平台副标题
    var product_subtitle: String = ""//商品副标题

    var coupon_end_time: String = ""//优惠券结束时间
    var product_final_price = ""//最终价格（分)


    var platform_tags = arrayListOf<PlatformTag>()//商品标签

    class ShareImages(var url: String, var checked: Boolean)

    /**
     * Only the main picture starts checked. The extra images start unchecked, and all of them keep
     * the same order as getImages.
     */
    fun getShareImages(): ArrayList<ShareImages> {
        var array = arrayListOf<ShareImages>()
        array.add(ShareImages(product_main_picture, true))
        if (product_images.isNotEmpty()) {
            for (item in product_images) {
                array.add(ShareImages(item, false))
            }
        }
        return array
    }

    /**助力活动*/
    var helping_activity: HelpingActivity = HelpingActivity()


    // 京东礼品活动
    var jd_gift_activity: JDGiftActivity = JDGiftActivity()


    // 特殊推广位id
    var specialPid = ""

    // 拉取文章返回的文章链接
    var articleUrl = ""

    // 店铺信息
    var shopInfo = ShopDetail()


    /**
     * Span ends are based on each part's length. With title "AB" and subtitle "CD", the first
     * color covers 0..2 and the second covers 2..4.
     */
    fun getHaimiProductTitle(): SpannableString {
        var productTitle = "$product_title$product_subtitle"
        var spanTitle = SpannableString(productTitle)
        val finalText = ForegroundColorSpan(Color.parseColor("#242424"))
        spanTitle.setSpan(finalText, 0, product_title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val finalText2 = ForegroundColorSpan(Color.parseColor("#FC634A"))
        spanTitle.setSpan(finalText2, product_title.length, product_title.length + product_subtitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanTitle
    }


    override fun validate() = product_id.isNotEmpty() || favorite_id != 0


    fun recommend(): SpannableString {
        // A blank reason returns an empty string with no spans, so no copy action is attached.
        if (recommend_reason.isBlank()) {
            return SpannableString("")
        }
        var tip = " 点击复制>"
        var str = "推荐理由：$recommend_reason$tip"
        var reason = recommend_reason!!
        val spannableString = SpannableString(str)
        val finalText = ForegroundColorSpan(Color.parseColor("#222222"))
        // The label, the reason and the tip are laid out back to back. With reason "好用", the label
        // covers 0..5, the reason 5..7 and the tip " 点击复制>" 7..13.
        spannableString.setSpan(finalText, 0, "推荐理由：".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, "推荐理由：".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#fe2f5b")), "推荐理由：".length + reason.length, "推荐理由：".length + reason.length + tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Only the tip range is clickable. Tapping it copies the whole recommend_reason and shows
        // a toast.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UiHelper.copyToClipboard(FentuApplication.instance, recommend_reason)
                toast("已复制")
            }

            // Not calling super leaves out ClickableSpan's default link colour and underline, so
            // the tip keeps the colour set above.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false //设置下划线 true-有 false-没有
            }
        }, "推荐理由：".length + reason.length, "推荐理由：".length + reason.length + tip.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//span flag 表示在文字开始和结束的位置插入的文字是否会变成Span的一部分

        return spannableString
    }

    /**
     * 生成二维码所用的链接，淘宝商品需先获取域名再拼接
     */
    fun getLinkQrCode(next: (String) -> Unit) {
        // For products that are not Taobao, next runs synchronously with product_link.
        var qrLink = product_link
        if (isTaobao()) {
            var tkl: String? = null
            try {
                // The coupon code is URL-encoded because it goes into a query parameter.
                tkl = URLEncoder.encode(taobao_coupon_code, "UTF-8");
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace();
            }

            // On success the link is built from the returned domain, the user's default invite
            // code, the product id and the encoded code. On error only a toast is shown and next
            // is never called, so callers cannot rely on getting a callback.
            request(FentuApplication.retrofit.getKZDomain(), {

                qrLink = "http://${it?.d!!.domain}/1292375663?code=${getUserInfoSync().defaultInviteCode}" +
                        "&productid=$product_id" +
                        "&coupon=$tkl"

                next(qrLink!!)

            }, error = {
                toast("二维码生成失败，请重试")
            }, showToast = false)

        } else {
            next(qrLink!!)
        }
    }

    /**
     * Any parse failure thrown by getPriceAfterTljCent becomes "0.00". Example: "2990" minus "500"
     * is 2490 before formatting.
     */
    fun getPriceAfterTlj(): String {
        try {
            return StringUtil.formatPrice(getPriceAfterTljCent().toString())
        } catch (e: Exception) {
            e.printStackTrace()
            return "0.00"
        }
    }

    /**
     * This throws NumberFormatException when either field is null, empty or non-numeric, so
     * callers must catch it, as getPriceAfterTlj does.
     */
    fun getPriceAfterTljCent(): Int {
        return Integer.parseInt(preferential_price) - Integer.parseInt(tlj_discount_amount)
    }

    /**
     * An empty or non-numeric preferential_price or self_commission falls back to "0.00".
     */
    fun getPriceAfterCommission() = try {
        // Example: preferential_price "2990" and self_commission "300" give 2690 before
        // formatting.
        StringUtil.formatPrice((Integer.parseInt(preferential_price) - Integer.parseInt(self_commission)).toString())
    } catch (e: Exception) {
        "0.00"
    }


    companion object {
        const val DA_TAO_KE = "DA_TAO_KE"
        const val TB_LIKE = "TB_LIKE"
    }
}
