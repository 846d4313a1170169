/*
 * Describes one shareable material: publisher, texts, media, article fields, linked products and
 * shop. Under NetBean, validate accepts it whenever material_type is non-empty.
 */
package com.seltanor.guadou.entity

import com.seltanor.guadou.comm.bean.NetBean
import java.io.Serializable

class Material : Serializable, NetBean {
    var publisher_avatar: String = ""//头像
    var publisher_nickname: String = ""//昵称
    var material_type: String = ""//文案类型
    /**
     * Lists start empty, not null, so callers can iterate them without checks.
     */
    var material_resources: ArrayList<String> = ArrayList()//海报
    var material_media: ArrayList<String> = ArrayList()  //视频
    var material_text: String = ""//文案1
    var material_content: String = ""//文案2(文案1为空,取文案2)
    var material_share_count: String = ""//分享指数
    var create_time: String = ""//时间戳
    var comments: ArrayList<String> = ArrayList()//PUSH分享变量
    var material_data: Product = Product()//商品信息-文案
    var material_id: String = ""//文案id
    var is_valid: Boolean = true//是否失效
    var article_url: String = ""//文章链接
    var article_cover: String = ""//文章封面
    var article_title: String = ""//文章标题
    var article_subtitle: String = ""//文章描述
    var products: ArrayList<Product> = ArrayList()
    var platform: ShopDetail = ShopDetail()//店铺信息

    /**
     * Only material_type is checked, so empty text or lists still pass.
     */
    override fun validate(): Boolean {
        return material_type.isNotEmpty()
    }

}
