/*
 * Subtype of Seltanor whose extra payload type is fixed to Any.
 */
package com.seltanor.guadou.comm.bean

open class SeltanorIngoreE<T> : Seltanor<T, Any>()
