/*
 * Shows a mixed list in which each valid Product is drawn by one of three product views, picked by
 * its columns value, and any other item is drawn as a centered grey text row. The view type is the
 * product's columns value: 2 and 3 pick the two grid views, and any other value picks the
 * horizontal view. unKnowType marks everything else. Creating and binding both branch on these
 * same numbers, so they must stay in step. On recycle, the picture in the product view is cleared
 * through the image loader before the base class runs.
 */
package com.seltanor.guadou

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.FakeViewHolder
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.view.ProductHorizontalItemView
import com.seltanor.guadou.view.ProductItemGridThreeView
import com.seltanor.guadou.view.ProductItemView
import com.seldalor.activity.ImageLoader2 as ImageLoader
import com.seldalor.activity.MixedAdapter

class AdProductAdapter(context: Context) : MixedAdapter(context) {

    /**
     * onCreateMixedViewHolder checks this value first, so any view type equal to it gets the text
     * row.
     */
    @JvmField
    var unKnowType = 0

    override fun getMixedItemViewType(o: Any?): Int {
        if (o !is Product) return unKnowType
        // An invalid Product falls back to unKnowType even though it is a Product.
        return if (o.validate()) {
            o.columns
        } else {
            unKnowType
        }
    }

    override fun onBindMixedViewHolder(viewHolder: RecyclerView.ViewHolder, o: Any?): RecyclerView.ViewHolder {
        if (o is Product) {
            // These branches must match getItemView: 2 and 3 update only the views built for
            // those types.
            when (o.columns) {
                2 -> {
                    (viewHolder.itemView as? ProductItemView)?.updateView(o)
                }
                3 -> {
                    (viewHolder.itemView as? ProductItemGridThreeView)?.updateView(o)
                }
                else -> {
                    // Each cast is checked, so a holder whose view does not match the branch is
                    // returned unchanged.
                    viewHolder.itemView.let {
                        if (it is ProductHorizontalItemView) {
                            // The arguments 0 and "horizontal" are fixed here and do not depend on
                            // the item's real position.
                            it.updateView(o, 0, "horizontal")
                        }
                    }
                }
            }
        }
        return viewHolder
    }

    override fun onCreateMixedViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // This check must run before getItemView, whose else branch would otherwise build a
        // horizontal view.
        return if (i == unKnowType) {
            // Fallback footer-like text for items of unknown type
            FakeViewHolder(TextView(viewGroup.context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                // Converts the 13 and 10 dp paddings to pixels for the screen density.
                setPadding(0, UIUtil.dip2px(viewGroup.context, 13.0), 0, UIUtil.dip2px(viewGroup.context, 10.0))
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                text = "没有更多啦~"
                setTextColor(Color.parseColor("#cccccc"))
            })
        } else {
            FakeViewHolder(getItemView(viewGroup, i))
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Each product view keeps its picture under a different id, so the lookup depends on the
        // view's class.
        holder.itemView.let {
            if (it is ProductItemView) {
                it.findViewById<ImageView>(R.id.ivPic).let {
                    ImageLoader.with(it).clear(it)
                }
            }
            if (it is ProductItemGridThreeView) {
                it.findViewById<ImageView>(R.id.ivPic).let {
                    ImageLoader.with(it).clear(it)
                }
            }
            if (it is ProductHorizontalItemView) {
                it.findViewById<ImageView>(R.id.iv_product_img).let {
                    ImageLoader.with(it).clear(it)
                }
            }

        }

        // The images are cleared before super runs.
        super.onViewRecycled(holder)
    }

    /**
     * Matches the branches in onBindMixedViewHolder, so a new type added here needs its own bind
     * branch.
     */
    private fun getItemView(viewGroup: ViewGroup, i: Int): View {
        return when (i) {
            2 -> {
                ProductItemView(viewGroup.context)
            }
            3 -> {
                ProductItemGridThreeView(viewGroup.context)
            }
            else -> {
                ProductHorizontalItemView(viewGroup.context)
            }
        }

    }

}
