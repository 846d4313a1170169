package com.seltanor.guadou.comm.bean

import com.seltanor.guadou.util.toast

open class Seltanor<T, E> {
    // status code, "1" on success
    var f = ""
    // message from the server
    var m = ""
    // payload
    var d: T? = null
    // extra payload
    var e: E? = null
    /**
     * Only a payload that implements NetBean is checked; a null or non-NetBean payload passes, and
     * f must still be "1".
     */
    open fun validate(): Boolean {
        val valid = (d == null || d !is NetBean) || (d as NetBean).validate()
        return "1" == f && valid
    }

    fun isNotLogin() = this.f == "65024"

    fun showToast() {
        if (m.length > 0) {
            toast(m)
        }
    }
}
