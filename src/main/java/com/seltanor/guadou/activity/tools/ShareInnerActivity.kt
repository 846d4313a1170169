/*
 * Shares either a product or an activity page to WeChat as a link message, based on a radio choice
 * on this screen. The radio listener toggles which inputs show and records the choice in a local
 * flag that the share button's click handler reads. A product share loads the product by the typed
 * ID, then a domain, then sends a link built from both. An activity share first checks the typed
 * screen code against ad data, then loads the domain and sends a link carrying that code, the
 * typed title and description, and a bundled icon.
 */
package com.seltanor.guadou.activity.tools

import android.os.Bundle
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.seltanor.fentu.R
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.entity.ActiveShareInfo
import com.seltanor.guadou.entity.KuanzhanDomain
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.ad.entity.AdDataItem

class ShareInnerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_inner)
        // Captured and changed by both listeners below, so it always matches the radio button last
        // selected.
        var shareType = "product"
        findViewById<RadioGroup>(R.id.gp_share_type).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
               if(checkedId==R.id.rb_product){
                   findViewById<EditText>(R.id.et_product_id).setVisible()
                   findViewById<Group>(R.id.group_active).setGone()
                   shareType = "product"
               }else{
                   findViewById<EditText>(R.id.et_product_id).setGone()
                   findViewById<Group>(R.id.group_active).setVisible()
                   shareType = "active"
               }
            }
        })
        // Selects the product option at start, the same mode that shareType defaults to.
        findViewById<RadioGroup>(R.id.gp_share_type).check(R.id.rb_product)
        findViewById<TextView>(R.id.tv_share).addOnClickListener {
            if (shareType == "product") {
                // The calls run in order, product details then domain, because the link needs
                // fields from both responses.
                request(
                    FentuApplication.retrofit.getProductDetailById(
                        findViewById<EditText>(
                            R.id.et_product_id
                        ).text.toString()
                    ), { product: SeltanorIngoreE<Product> ->
                        request(FentuApplication.retrofit.getKZDomain(), { domain: SeltanorIngoreE<KuanzhanDomain> ->
                            WXHelper.instance!!.sendUrlMessageToWX(this, WXHelper.ShareInfo().apply {
                                title = product.d!!.product_title
                                description = product.d!!.recommend_reason
                                imageUrl = product.d!!.product_main_picture
                                // The host comes from the domain response, and the user's default
                                // invite code is added as the code parameter.
                                url =
                                    "https://" + domain.d!!.domain + "/1529810192?productid=" + product.d!!.product_id + "&code=" + getUserInfoSync().defaultInviteCode
                            }, 0)
                        })
                    }
                )
            } else {
                // The screen code is checked by asking for its ad data first, and an empty list
                // shows a toast and stops before any share.
                request(FentuApplication.retrofit.getAdData(findViewById<EditText>(R.id.et_screen_id).text.toString()), { it: SeltanorList<AdDataItem, ActiveShareInfo> ->
                    if (it.d!!.isEmpty()) {
                        toast("唯一编码有误")
                        return@request
                    }
                    request(FentuApplication.retrofit.getKZDomain(), { domain: SeltanorIngoreE<KuanzhanDomain> ->
                        WXHelper.instance!!.sendUrlMessageToWX(this, WXHelper.ShareInfo().apply {
                            // The raw screen-code text is put into the link without encoding.
                            url =
                                "https://" + domain.d!!.domain + "/1592508911#/refs/subject?screen=" + findViewById<EditText>(
                                    R.id.et_screen_id
                                ).text + "&code=" + getUserInfoSync().defaultInviteCode
                            title = findViewById<EditText>(R.id.et_active_title).text.toString()
                            description = findViewById<EditText>(R.id.et_active_des).text.toString()
                            // Uses a local drawable in place of an image URL, since activity
                            // shares have no picture field.
                            imageId = R.drawable.ic_article_icon
                        }, 0)
                    })
                })
            }
        }
    }
}
