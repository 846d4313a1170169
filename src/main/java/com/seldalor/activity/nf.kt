package com.seldalor.activity

import android.view.View
import android.view.ViewGroup

/** The child of a view group at an index. */
object nf {
    fun a(group: ViewGroup, index: Int): View = group.getChildAt(index)
}
