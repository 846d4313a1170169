/*
 * Feeds a RecyclerView of products, with an optional caller-supplied header at position 0 and a
 * footer row for any product whose validate() returns false. Every change to the list, the header
 * or uiType ends in notifyDataSetChanged, so all rows are rebound. getItemViewType sorts positions
 * into header, footer and product rows. onCreateViewHolder then picks the product view class from
 * the current uiType, and onBindViewHolder and onViewRecycled cast to that same class. Checked
 * state is kept on the Product objects, which setCheckAll writes and getCheckedList reads.
 */
package com.seltanor.guadou.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.view.ProductHorizontalItemView
import com.seltanor.guadou.view.ProductItemGridThreeView
import com.seltanor.guadou.view.ProductItemTljView
import com.seltanor.guadou.view.ProductItemView
import com.seltanor.guadou.view.ProductRankGridThreeView
import com.seldalor.activity.ImageLoader2

/**
 * screenName is passed to each product view as from and also starts every row's tag.
 */
class ProductAdapter(var screenName: String) : RecyclerView.Adapter<FakeViewHolder>() {


    /**
     * Holds both product and footer entries; when headView is set, list indexes sit one below
     * adapter positions.
     */
    val productList: MutableList<Product> = arrayListOf()
    var headView: View? = null
    private fun hasHeadView() = headView != null


    fun addList(data: List<Product>) {
        productList.addAll(data)
        notifyDataSetChanged()
    }

    fun addProduct(data: Product) {
        productList.add(data)
        notifyDataSetChanged()
    }

    /**
     * Clears and refills the same list instance instead of replacing the reference.
     */
    fun refresh(data: List<Product>) {
        productList.clear()
        productList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Joins favorite_id of every valid, checked product with commas, so checked ids 5 and 9 build
     * "5,9," and are trimmed to "5,9"; with nothing checked the string stays empty and no trim
     * happens.
     */
    fun getCheckedList(): String {
        var ids = ""
        productList.forEach {
            if (it.validate() && it.isChecked) ids += "${it.favorite_id},"
        }
        if (ids.isNotEmpty())
            ids = ids.substring(0, ids.length - 1)
        return ids
    }

    /**
     * Footer entries, which fail validate(), keep their checked flag unchanged.
     */
    fun setCheckAll(isChecked: Boolean) {
        productList.forEach {
            if (it.validate())
                it.isChecked = isChecked
        }
        notifyDataSetChanged()
    }
    

    /**
     * The header adds one row, while footer entries already sit inside productList and need no
     * extra count.
     */
    override fun getItemCount() = productList.size + (if (hasHeadView()) 1 else 0)

    /**
     * With a header, position 1 maps to index 0, and the header's own position 0 would map to -1,
     * so callers must rule out TYPE_HEAD first.
     */
    private fun getRealPosition(position: Int) = if (hasHeadView()) position - 1 else position

    // An invalid product in the list marks the footer row
    override fun getItemViewType(position: Int) = when {
        hasHeadView() && position == 0 -> TYPE_HEAD
        // The size check guards the index, and a position past the list falls back to
        // TYPE_PRODUCT.
        productList.size > getRealPosition(position) -> if (!productList[getRealPosition(position)].validate()) TYPE_FOOT else TYPE_PRODUCT
        else -> TYPE_PRODUCT
    }

    fun insertHeadView(view: View) {
        headView = view
        notifyDataSetChanged()
    }

    fun removeHeadView() {
        headView = null
        notifyDataSetChanged()
    }

    /**
     * Takes one of the UI_TYPE_ names and decides which view class onCreateViewHolder builds for
     * product rows.
     */
    var uiType = UI_TYPE_GRID_TWO
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: FakeViewHolder, position: Int) {
        // Header content belongs to the caller and the footer is fixed text, so neither is bound
        // here.
        if (getItemViewType(position) == TYPE_HEAD) return
        val info = productList[getRealPosition(position)]
        if (!info.validate()) return
        // The tag is screenName, a dash, then product_id and product_title joined with no
        // separator.
        holder.itemView.tag = screenName + "-" + info.product_id + info.product_title
        when (uiType) {
            UI_TYPE_GRID_TWO_TLJ -> (holder.itemView as ProductItemTljView).updateView(info)
            UI_TYPE_GRID_THREE_RANK -> (holder.itemView as ProductRankGridThreeView).apply {
                from = screenName
                updateView(info)
            }
            UI_TYPE_GRID_TWO -> (holder.itemView as ProductItemView).apply {
                from = screenName
                updateView(info)
            }
            UI_TYPE_GRID_THREE -> (holder.itemView as ProductItemGridThreeView).apply {
                from = screenName
                updateView(info)
            }
            else -> {
                (holder.itemView as? ProductHorizontalItemView)?.apply {
                    from = screenName
                    updateView(info, position, uiType)

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FakeViewHolder {
        return when (viewType) {
            // Unknown uiType values fall back to ProductHorizontalItemView, the same class the
            // else branch of onBindViewHolder expects.
            TYPE_PRODUCT -> when (uiType) {
                UI_TYPE_GRID_TWO_TLJ -> {
                    FakeViewHolder(ProductItemTljView(parent.context))
                }
                UI_TYPE_GRID_THREE_RANK ->
                    FakeViewHolder(ProductRankGridThreeView(parent.context))
                UI_TYPE_HORIZONTAL, UI_TYPE_HORIZONTAL_CHOOSE, UI_TYPE_HORIZONTAL_RANK ->
                    FakeViewHolder(ProductHorizontalItemView(parent.context))
                UI_TYPE_GRID_TWO -> FakeViewHolder(ProductItemView(parent.context))
                UI_TYPE_GRID_THREE -> FakeViewHolder(ProductItemGridThreeView(parent.context))
                else -> FakeViewHolder(ProductHorizontalItemView(parent.context))
            }
            // getItemViewType returns TYPE_HEAD only while headView is set, and the row reuses
            // that exact view instance.
            TYPE_HEAD -> FakeViewHolder(headView!!)
            else -> {
                // Any other type, in practice TYPE_FOOT, gets a centered, full-width text row with
                // 13dp top padding and 10dp bottom padding.
                val textView = TextView(parent.context)
                textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textView.setPadding(0, UIUtil.dip2px(parent.context, 13.0), 0, UIUtil.dip2px(parent.context, 10.0))
                textView.gravity = Gravity.CENTER
                textView.text = "没有更多啦~"
                textView.setTextColor(Color.parseColor("#cccccc"))
                FakeViewHolder(textView)
            }
        }
    }

    override fun onViewRecycled(holder: FakeViewHolder) {
        // Clears the row's product image through ImageLoader2 before recycling. The as? casts skip
        // header, footer or other holders that do not match the current uiType.
        when (uiType) {
            UI_TYPE_GRID_TWO_TLJ -> (holder.itemView as? ProductItemTljView)?.apply {
                val view = findViewById<ImageView>(R.id.ivPic)
                ImageLoader2.with(view).clear(view)
            }
            UI_TYPE_GRID_THREE_RANK -> (holder.itemView as? ProductRankGridThreeView)?.apply {
                val view = findViewById<ImageView>(R.id.ivPic)
                ImageLoader2.with(view).clear(view)
            }
            UI_TYPE_GRID_TWO -> (holder.itemView as? ProductItemView)?.apply {
                val view = findViewById<ImageView>(R.id.ivPic)
                ImageLoader2.with(view).clear(view)
            }

            UI_TYPE_GRID_THREE -> (holder.itemView as? ProductItemGridThreeView)?.apply {
                val view = findViewById<ImageView>(R.id.ivPic)
                ImageLoader2.with(view).clear(view)
            }

            else -> (holder.itemView as? ProductHorizontalItemView)?.apply {
                // Horizontal rows keep their image under iv_product_img rather than ivPic.
                val view = findViewById<ImageView>(R.id.iv_product_img)
                ImageLoader2.with(view).clear(view)
            }
        }
        super.onViewRecycled(holder)
    }
}
