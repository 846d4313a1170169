package com.seltanor.guadou.entity

/**
 * Both flags default to false and the token defaults to empty.
 */
class OneLoginEntity {

    var token: String = ""  //是号码验证 token
    var login: Boolean = false   //是否显示一键登录
    var fallback: Boolean = false  // 运营商通道不可用，使用短信验证码方式登录
}
