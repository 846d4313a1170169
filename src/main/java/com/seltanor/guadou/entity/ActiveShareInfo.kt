/*
 * Builds activity share details from a Uri's query parameters. Only mode, title, description, url
 * and image are read from it; the other fields keep their defaults until assigned directly.
 */
package com.seltanor.guadou.entity

import android.net.Uri

import java.io.Serializable

/**
 * 活动分享信息
 */
class ActiveShareInfo(uri: Uri): Serializable {

    /**
     * 分享标题
     */
    var share_title:String = ""

    /**
     * 分享缩略图
     */
    var share_img:String = ""

    /**
     * 分享描述
     */
    var share_desc:String = ""

    /**
     * 头像
     */
    var share_head_img:String = ""

    /**
     * 背景颜色
     */
    var back_color:String = ""

    /**
     * 背景图
     */
    var back_img:String = ""
    var screen_alias:String = ""
    var share_url:String = ""
    var share_code:String = ""
    var share_mode:String = ""
    /**
     * Defaults to "0", unlike the other fields, which start empty.
     */
    var screen_type:String = "0"


    /**
     * A parameter missing from the Uri becomes an empty string, so none of these fields is ever
     * null.
     */
    init {
        share_mode = uri.getQueryParameter("share_mode") ?: ""
        share_title = uri.getQueryParameter("share_title") ?: ""
        share_desc = uri.getQueryParameter("share_desc") ?: ""
        share_url = uri.getQueryParameter("share_url") ?: ""
        share_img = uri.getQueryParameter("share_img") ?: ""
    }

}
