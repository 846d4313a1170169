/*
 * Shows the content of one material category passed in under the "cate" argument. If the category
 * has children, each child gets a MaterialContentFragment page and the child tab strip shows their
 * titles. Otherwise there is a single page for the category itself, and the strip is hidden. The
 * adapter reads the category field, so that field is set before the adapter is made.
 */
package com.seltanor.guadou.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.entity.MaterialCategory
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.view.slidingtablayout.SlidingTabLayout2
import androidx.viewpager2.adapter.FragmentStateAdapter as FragmentPageAdapter

class MaterialCategoryFragment : BaseFragment() {
    /**
     * Empty placeholder until onViewCreated replaces it with the argument value.
     */
    var category: MaterialCategory = MaterialCategory()

    inner class VpMaterialContentFragmentAdapter(fragment: BaseFragment) :
        FragmentPageAdapter(fragment) {
        override fun getItemCount(): Int {
            // Three children give three pages; null or empty children still give one page.
            return if (category.children.isNullOrEmpty()) {
                1
            } else category.children.size
        }

        override fun createFragment(position: Int): Fragment {
            return if (category.children.isNullOrEmpty()) {
                MaterialContentFragment().apply {
                    this.arguments = Bundle().apply {
                        putSerializable("cate", category)
                    }
                }
            } else {
                MaterialContentFragment().apply {
                    this.arguments = Bundle().apply {
                        putSerializable("cate", category.children[position])
                    }
                }
            }
        }
    }


    /**
     * The parameter is the list of children, and it hides the field of the same name, which is
     * reached as this.category.
     */
    private fun initMaterialContent(category: List<MaterialCategory>) {
        requireView().findViewById<SlidingTabLayout2>(R.id.tabLayoutChild).setVisible()
        requireView().findViewById<SlidingTabLayout2>(R.id.tabLayoutChild).setViewPager(
            requireView().findViewById(R.id.vpContent),
            if (this.category.children.isNullOrEmpty()) {
                arrayOf(this.category.tab_title)
            } else category.map { it.tab_title }.toTypedArray()
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_material_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without arguments or if "cate" does not hold a
        // MaterialCategory.
        this.category = arguments!!.get("cate") as MaterialCategory
        requireView().findViewById<ViewPager2>(R.id.vpContent).getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        // The adapter is set only after category is assigned above, so it counts pages from the
        // real category.
        requireView().findViewById<ViewPager2>(R.id.vpContent).adapter = VpMaterialContentFragmentAdapter(this)
        // With no children there is only one page, so the strip is hidden.
        if (category.children.isNullOrEmpty()) {
            requireView().findViewById<SlidingTabLayout2>(R.id.tabLayoutChild).setGone()
        } else initMaterialContent(category.children)
    }
}
