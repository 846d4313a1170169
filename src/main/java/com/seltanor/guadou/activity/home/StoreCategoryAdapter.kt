/*
 * Binds the category rows and marks the row at selectedPosition as selected, with a white
 * background and a visible view_tag. Every other row gets the #F7F7F7 background and an INVISIBLE
 * view_tag. Both branches set values explicitly because a recycled row may have been selected
 * before. The row tag is the category name.
 */
package com.seltanor.guadou.activity.home

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.entity.PlatformCategory

class StoreCategoryAdapter : BaseRecyclerViewAdapter<PlatformCategory>(R.layout.item_store_category) {
    override fun bindItemView(itemView: View, position: Int, item: PlatformCategory) {

        itemView.findViewById<TextView>(R.id.tv_name).text = item.category_name

        when {
            selectedPosition == position -> {

                itemView.setBackgroundColor(Color.WHITE)
            }

            else -> {

                itemView.setBackgroundColor(Color.parseColor("#F7F7F7"))
            }
        }

        when {
            selectedPosition == position -> {
                itemView.findViewById<View>(R.id.view_tag).visibility = View.VISIBLE
            }

            else -> {
                // INVISIBLE keeps the marker's space, so row content does not shift when the
                // selection moves.
                itemView.findViewById<View>(R.id.view_tag).visibility = View.INVISIBLE
            }
        }

        itemView.tag = item.category_name
    }
}
