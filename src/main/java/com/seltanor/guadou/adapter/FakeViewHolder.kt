/*
 * Wraps a row's root view and adds no behaviour, and it is open for subclassing.
 */
package com.seltanor.guadou.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class FakeViewHolder(root: View) : RecyclerView.ViewHolder(root) {
}
