/*
 * Wraps the OAID SDK: getDeviceIds starts it with this object as listener, and the result reaches
 * AppIdsUpdater either at once for four init codes or later through OnSupport.
 */
package com.seltanor.guadou.util

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier

/**
 * Oaid获取帮助类
 */
class MiitHelper(_listener: AppIdsUpdater) : IIdentifierListener {
    private val _listener: AppIdsUpdater
    interface AppIdsUpdater {
        fun onIdsAvalid(ids: String)
    }

    private fun callFromReflect(cxt: Context): Int {
        return MdidSdkHelper.InitSdk(cxt, true, this)
    }

    /**
     * A null supplier returns without notifying the listener; otherwise the OAID is passed on when
     * supported, else an empty string.
     */
    override fun OnSupport(isSupport: Boolean, _supplier: IdSupplier?) {

        if (_supplier == null) {
            return
        }
        //获取OAID
        val oaid = _supplier.oaid
        //获取VAID
        _supplier.vaid
        //获取AAID
        _supplier.aaid
        if (isSupport) {
            _listener.onIdsAvalid(oaid)
        } else {
            _listener.onIdsAvalid("")
        }
    }

    /**
     * Codes outside the four below notify nothing here, leaving the reply to OnSupport.
     */
    fun getDeviceIds(cxt: Context) {
        val errCode = callFromReflect(cxt)
        // SDK init error codes all report an empty id
        when (errCode) {
            1008611 -> _listener.onIdsAvalid("")
            1008612 -> _listener.onIdsAvalid("")
            1008613 -> _listener.onIdsAvalid("")
            1008615 -> _listener.onIdsAvalid("")
        }
    }

    init {
        this._listener = _listener
    }
}
