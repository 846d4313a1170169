@file:JvmName("ConfigInfoHelperKt")

package com.seltanor.guadou.global

import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.TipContent

const val HOME_TIP = "home_bottom_tip"

const val INCOME_TIP = "income_tip"

const val LOGIN_TIP = "home_bottom_login_tip"

const val ORDER_TIP = "order_bottom_tip"

const val MINI_ID = "mini_original_id"

const val REGISTER_TIP = "register_tip"

const val REGISTER_TIP_SWITCH = "register_tip_switch"

const val NEED_PDD_AUTH = "need_pdd_auth"

/**
 * Shared by every key and replaced as a whole on each forced reload.
 */
private var configList: ArrayList<TipContent> = ArrayList()

// Reloads the tip config list from the server; on error the callback gets an empty value.
fun getConfigForce(key: String, next: (String) -> Unit) {
    request(FentuApplication.retrofit.getTipContent(), {
        configList = it.d!! as ArrayList<TipContent>
        next(getConfigSync(key))
    }, error = { next("") })

}

// Loads the config list only when nothing is cached yet.
fun getConfig(key: String, next: (String) -> Unit) {
    // An empty server list leaves the cache empty, so every later call fetches again.
    if (configList.isEmpty()) {
        getConfigForce(key, next)
    } else {
        next(getConfigSync(key))
    }
}

fun getConfigSync(key: String): String {
    // With duplicate names the first entry wins; an unknown key gives an empty string.
    val array = configList.filter { it.text_name == key }
    return if (array.isEmpty()) "" else array[0].text_value
}
