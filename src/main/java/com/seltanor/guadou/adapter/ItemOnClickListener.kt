/*
 * Callback that receives the clicked item together with its adapter position.
 */
package com.seltanor.guadou.adapter

abstract class ItemOnClickListener<T> {
    abstract fun onClick( item: T,  position: Int)
}
