/*
 * Binds one ShopListItem to an item_store_h row, filling the name, logo, short description and
 * subtitle. The description view is hidden when the text is null or blank, and shown again
 * otherwise because rows are recycled. The row tag is the id and the title joined with no
 * separator, so "12" and "Shop" give "12Shop".
 */
package com.seltanor.guadou.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.loadImage

class StoreAdapter : BaseRecyclerViewAdapter<ShopListItem>(R.layout.item_store_h) {
    override fun bindItemView(itemView: View, position: Int, item: ShopListItem) {

        itemView.findViewById<TextView>(R.id.tv_name).text = item.platform_title
        itemView.findViewById<ImageView>(R.id.iv_logo).loadImage(item.platform_icon)
        itemView.findViewById<TextView>(R.id.tv_des).apply {
            when {
                // A blank value such as "  " is treated the same as null, so no empty gap is
                // shown.
                item.platform_short_description == null || item.platform_short_description!!.isBlank() -> {

                    visibility = View.GONE
                }

                else -> {

                    // a recycled view may have been hidden for a previous item
                    visibility = View.VISIBLE
                    text = item.platform_short_description
                }
            }
        }
        itemView.findViewById<TextView>(R.id.tv_rebate).text = item.platform_subtitle
        itemView.tag = item.platform_id + item.platform_title
    }
}
