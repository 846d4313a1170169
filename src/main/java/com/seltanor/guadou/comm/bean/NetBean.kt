package com.seltanor.guadou.comm.bean

interface NetBean {
    /**
     * Seltanor.validate also requires this to return true when the payload implements NetBean.
     */
    fun validate(): Boolean
}
