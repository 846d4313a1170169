/*
 * A generic list adapter that inflates `layout` for each item and leaves the binding to the
 * subclass's bindItemView. A NetBean whose validate() fails gets TYPE_FOOT and is drawn as a fixed
 * footer TextView that is neither bound nor clickable. Assigning itemList resets the selection and
 * redraws the list, while addDate and addFoot append in place. Clicks go to itemOnClickListener
 * and, when notifyAfterClick is set, also move selectedPosition.
 */
package com.seltanor.guadou.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.common.tools.UIUtil
import com.seltanor.guadou.comm.bean.NetBean
import com.seltanor.guadou.util.addOnClickListener

abstract class BaseRecyclerViewAdapter<T>(var layout: Int) : RecyclerView.Adapter<FakeViewHolder>() {

    var itemList: List<T> = emptyList()
        set(value) {
            // A newly assigned list starts with the first row selected.
            selectedPosition = 0
            field = value
            this.notifyDataSetChanged()
        }

    var itemOnClickListener: ItemOnClickListener<T>? = null
    val TYPE_ITEM = 0x01

    val TYPE_FOOT = 0x02

    var selectedPosition = 0

    var notifyAfterClick = false

    var isItemOnClickNeedLogin = true

    fun addDate(newData: ArrayList<T>) {
        // If itemList is not an ArrayList, such as the default emptyList(), nothing is added and
        // nothing is redrawn.
        if (itemList is ArrayList){
            (itemList as ArrayList<T>).addAll(newData)
            this.notifyDataSetChanged()
        }
    }

    fun addFoot( item:T){
        if (itemList is ArrayList){
            (itemList as ArrayList<T>).add(item)
            this.notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = itemList.size

    override fun getItemViewType(position: Int): Int {
        // An invalid NetBean at position 5 yields TYPE_FOOT, so onCreateViewHolder builds the
        // footer text view for that row.
        return when (itemList[position]) {
            is NetBean -> {
                if ((itemList[position] as NetBean).validate()) {
                    TYPE_ITEM
                } else {
                    TYPE_FOOT
                }
            }
            else -> {
                TYPE_ITEM
            }
        }

    }

    fun itemOnClickNeedLogin(needLogin: Boolean) {
        isItemOnClickNeedLogin = needLogin
    }

    override fun onBindViewHolder(holder: FakeViewHolder, position: Int) {
        if (itemList[position] is NetBean) {
            // Footer rows return here, skipping both bindItemView and the click listener.
            if (!(itemList[position] as NetBean).validate()) {
                return
            }
        }
        bindItemView(holder.itemView, position, itemList[position])
        holder.itemView.addOnClickListener {
            // The position is captured at bind time and passed to onItemClick.
            onItemClick(position)
        }
    }

    private fun onItemClick(position: Int) {
        itemOnClickListener?.onClick(itemList[position], position)
        // Without notifyAfterClick the listener still fires, but the selection stays where it was.
        if (notifyAfterClick) {
            selectedPosition = position
            this.notifyDataSetChanged()
        }
    }

    abstract fun bindItemView(itemView: View, position: Int, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FakeViewHolder {
        // Any view type other than TYPE_ITEM gets the footer view instead of the inflated layout.
        return if (viewType == TYPE_ITEM) {
            FakeViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        } else {
            FakeViewHolder(initFootView(parent.context))
        }
    }

    private fun initFootView(context: Context): View {
        return TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, UIUtil.dip2px(context, 13.0), 0, UIUtil.dip2px(context, 10.0))
            gravity = Gravity.CENTER
            text = "没有更多啦~"
            setTextColor(Color.parseColor("#cccccc"))
        }
    }
}
