package com.seldalor.entity

class UserCenterData {

    inner class InviteCode {
        var is_default: String? = null
        var type: String = ""
        var code: String = ""
    }

    inner class UserLevel {
        var level = 0
        var name: String? = null
        var upgrade = Upgrade()
    }

    inner class Upgrade {
        var tips: String? = null
        var progress = ArrayList<Progress>()
    }

    inner class Progress {
        var button: String? = null
        var conditions = 0
        var desc: String? = null
        var progress = 0
        var target: String? = null
    }

    var nickname = ""
    var account = ""
    var bind_alipay = false
        internal set
    var avatar = ""
    var pdd_authorization = false
    var taobao_authorization = false
    var current_level = UserLevel()
    var isLogin = false
    var invite_codes = ArrayList<InviteCode>()
    var notification_enabled = false

    private fun hasCode(): Boolean {
        return invite_codes != null && invite_codes.size > 0
    }

    val defaultInviteCode: String
        get() {
            if (hasCode()) {
                for (code in invite_codes) {
                    if ("1" == code.is_default) {
                        return code.code
                    }
                }
                return invite_codes[0].code
            }
            return ""
        }
}
