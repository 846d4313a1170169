package com.seltanor.guadou.entity

class PddAuth {

    //api data里返回的参数
    var url: String = ""
    var mobile_url: String = ""  //移动端url
    /**
     * Type is inferred as String from the empty default.
     */
    var authorization_success = ""  //cid_id 授权成功后 可以从这里解析到
}
