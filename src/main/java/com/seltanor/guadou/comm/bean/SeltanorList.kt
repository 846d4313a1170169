/*
 * Subtype of Seltanor whose payload is a list of T.
 */
package com.seltanor.guadou.comm.bean

open class SeltanorList<T, E> : Seltanor<List<T>, E>()
