package com.seldalor.activity

import com.seltanor.guadou.comm.BASE_URL

/** The API server the session cookies belong to: the `fentu.backend` system property when set, as in FentuApplication. */
object SessionManager {
    @JvmStatic
    fun getUrl(): String = System.getProperty("fentu.backend") ?: BASE_URL
}
