/*
 * Shows one paged list of fans for the TeamType it was built with, in a list that asks for more
 * rows when scrolled to its end. onCreateView wires the list, its load-more listener and the
 * invite button. onResume starts the first load, and getData fetches a page through the type's
 * request and then replaces or appends rows. pageIndex names the page to fetch and is reset to 1
 * on each fresh load. _teamExtra stays null until a fresh load succeeds, and that is what keeps
 * later resumes from loading again.
 */
package com.seltanor.guadou.activity.team

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.MyInviteActivity
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.TeamItem
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.view.LoadMoreRecycleView

@SuppressLint("ValidFragment")
class TeamFragment(val type: TeamType) : BaseFragment() {
    // The framework recreates a fragment through a no-argument constructor; this one falls back to all fans.
    constructor() : this(TeamType.All)

    /**
     * Appending the type gives each of the three pages a distinct name.
     */
    override fun getPageName(): String {
        return super.getPageName() + type.toString()
    }

    /**
     * A fresh load restarts at page 1 and replaces the rows. A load-more keeps pageIndex, already
     * advanced by onLoadMore, and appends, which casts itemList to ArrayList, so the list from the
     * fresh load must be one.
     */
    private fun getData(loadMore: Boolean = false) {
        if (!loadMore) {
            pageIndex = 1
        }
        type.getDatas(pageIndex).request({
            if (loadMore)
                (teamAdapter.itemList as ArrayList<TeamItem>).addAll(it.d!!)
            else {
                teamAdapter.itemList = it.d!!
                _teamExtra = it.e ?: Extra()
            }
            // needMore is only ever set to true here. For example, 20 rows against a total of 45
            // turns it on. A missing e falls back to a new Extra()'s total.
            if (teamAdapter.itemList.size < (it.e ?: Extra()).total) {
                requireView().findViewById<LoadMoreRecycleView>(R.id.rv_teams).needMore = true
            }
            teamAdapter.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(R.id.emptyViewRoot).visibility =
                    if (teamAdapter.itemList.isEmpty()) View.VISIBLE else View.GONE
            // Indirect fans get their own empty picture and no invite button; the other two types
            // show the invite block and button.
            when (type) {
                TeamType.Indirectly -> {
                    requireView().findViewById<ImageView>(R.id.imgEmptyIndirectly).visibility =
                            View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvEmpty).text = "你还没有间接粉丝哦！"
                    requireView().findViewById<LinearLayout>(R.id.emptydirectly).visibility =
                            View.GONE
                    requireView().findViewById<Button>(R.id.btInv).visibility = View.GONE
                }
                else -> {
                    requireView().findViewById<ImageView>(R.id.imgEmptyIndirectly).visibility =
                            View.GONE
                    requireView().findViewById<TextView>(R.id.tvEmpty).text = "你还没有粉丝哦，快去邀请好友吧！"
                    requireView().findViewById<LinearLayout>(R.id.emptydirectly).visibility =
                            View.VISIBLE
                    requireView().findViewById<Button>(R.id.btInv).visibility = View.VISIBLE
                }
            }
        })
    }

    val teamAdapter = TeamAdapter()
    var _teamExtra: Extra? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_teams, null, false)
        view.findViewById<RecyclerView>(R.id.rv_teams).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(R.id.rv_teams).adapter = teamAdapter
        view.findViewById<LoadMoreRecycleView>(R.id.rv_teams).onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The page number advances before the request, so after the first page, page 2 is
                // asked for.
                pageIndex = pageIndex + 1
                getData(true)
            }
        }
        view.findViewById<Button>(R.id.btInv).addOnClickListener {
            val intent = Intent(view.context, MyInviteActivity::class.java)
            // With this flag, an existing MyInviteActivity in the task has the activities above it
            // closed rather than being stacked on.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        return view
    }

    var pageIndex = 1

    /**
     * While _teamExtra is null, after a failed or still pending first load, every resume sends the
     * request again.
     */
    override fun onResume() {
        super.onResume()
        if (_teamExtra == null)
            getData()
    }

    inner class TeamAdapter : BaseRecyclerViewAdapter<TeamItem>(R.layout.item_team) {
        /**
         * Only "0", "20" and "40" are handled; any other level leaves the view's text and icon as
         * they were.
         */
        fun showLevel(
                levelTextView: TextView,
                level: String = "0"
        ) {

            when (level) {
                "0" -> {
                    levelTextView.text = "普通会员"
                    levelTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_putong_s, 0, 0, 0)
                }
                "20" -> {
                    levelTextView.text = "VIP"
                    levelTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vip_s, 0, 0, 0)
                }
                "40" -> {
                    levelTextView.text = "合伙人"
                    levelTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hehuoren_s, 0, 0, 0)
                }
            }
        }

        override fun bindItemView(itemView: View, position: Int, item: TeamItem) {
            // Accounts longer than 7 characters get their middle part masked
            itemView.findViewById<TextView>(R.id.tvAccount).text = if (item.account.length !in 0..7) item.account.replaceRange(3, item.account.length - 4, "****") else item.account
            itemView.findViewById<TextView>(R.id.tvTimeCreate).text = item.create_time
            showLevel(itemView.findViewById<TextView>(R.id.tvLevel), item.level)

            // The copy control in item_team is hidden for every row of this list.
            itemView.findViewById<TextView>(R.id.tvCopy).visibility = View.GONE
        }
    }
}
