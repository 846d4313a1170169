/*
 * Shows material categories as top-level tabs, each page a MaterialCategoryFragment that gets its
 * category under the "cate" argument. On view creation it first draws the list cached in shared
 * preferences, then requests the list from the server. It saves and redraws only when the new
 * list's JSON differs from the cached text, so an unchanged list causes no rebuild.
 */
package com.seltanor.guadou.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.MaterialCategory
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.spGetObjList
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSaveJson
import com.seltanor.guadou.view.slidingtablayout.SlidingTabLayout2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import androidx.viewpager2.adapter.FragmentStateAdapter as FragmentPageAdapter

class Material2Fragment : BaseFragment() {

    companion object {
        /**
         * Shared-preferences key that holds the category list as JSON.
         */
        const val MATERIAL_TAB = "material_tab"
    }
    inner class VpCategoryFragmentAdapter(fragment: BaseFragment, val categoryList: List<MaterialCategory>) :
        FragmentPageAdapter(fragment) {
        override fun getItemCount(): Int {
            return categoryList.size
        }

        override fun createFragment(position: Int): Fragment {
            return MaterialCategoryFragment().apply {
                this.arguments = Bundle().apply {
                    // The key "cate" must match what MaterialCategoryFragment reads in
                    // onViewCreated.
                    putSerializable("cate", categoryList[position])
                }
            }
        }
    }


    private fun initMaterialCategory(category: List<MaterialCategory>?) {
        // Null when nothing is cached yet; the pager then stays empty until the request returns.
        category ?: return
        requireView().findViewById<ViewPager2>(R.id.vpCategory).adapter =
            VpCategoryFragmentAdapter(this, category)
        // Titles follow the list order, so tab i names page i.
        requireView().findViewById<SlidingTabLayout2>(R.id.tabLayoutParent).setViewPager(
            requireView().findViewById(R.id.vpCategory),
            category.map { it.tab_title }.toTypedArray()
        )
    }

    // Rebuilds the tabs only when the fetched categories differ from the cached ones
    private fun requestData() {
        request(FentuApplication.retrofit.getMaterialTab(), { response ->
            if (Gson().toJson(response.d!!) == spGetString(MATERIAL_TAB)) return@request
            // The comparison is on the exact text, so the same categories in a new order count as
            // a change; the new list is saved first so the next launch draws it from the cache.
            spSaveJson(MATERIAL_TAB, response.d!!)
            initMaterialCategory(response.d!!)
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_material2, container, false).apply {
            // Sizes the placeholder view to the status bar height so the tabs start below it.
            findViewById<View>(R.id.fakeStatusBar).layoutParams =
                findViewById<View>(R.id.fakeStatusBar).layoutParams.apply {
                    this.height = StatusUtil.getStatusBarHeight(context!!)
                }
            // Child 0 of a ViewPager2 is its internal RecyclerView, and this turns off its
            // overscroll glow.
            this.findViewById<ViewPager2>(R.id.vpCategory).getChildAt(0).overScrollMode =
                View.OVER_SCROLL_NEVER
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cache first, then network, so stored tabs appear at once and the fetch replaces them
        // only if they changed.
        initMaterialCategory(spGetObjList(MATERIAL_TAB, object : TypeToken<List<MaterialCategory>>() {}.type))
        requestData()
    }
}
