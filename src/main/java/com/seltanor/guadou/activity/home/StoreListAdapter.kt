/*
 * Binds ShopListItem values to item_store_v cells. An item whose platform_id is exactly "more" is
 * drawn with a fixed label and the gengduo drawable, and its own icon and title are ignored. Every
 * other item shows its icon and title and is tagged with its id and title joined together.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.loadImage

class StoreListAdapter : BaseRecyclerViewAdapter<ShopListItem>(R.layout.item_store_v) {
    override fun bindItemView(itemView: View, position: Int, item: ShopListItem) {

        when {
            // Any other id, including null, takes the normal branch.
            item.platform_id != "more" -> {

                itemView.findViewById<ImageView>(R.id.iv_logo).loadImage(item.platform_icon)
                itemView.findViewById<TextView>(R.id.tv_name).text = item.platform_title
                itemView.tag = item.platform_id + item.platform_title

            }

            else -> {

                itemView.findViewById<TextView>(R.id.tv_name).text = "更多"
                itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.drawable.gengduo)
                // The tag is the label text that was just set, not any field of the item.
                itemView.tag = itemView.findViewById<TextView>(R.id.tv_name).text
            }
        }
    }
}
