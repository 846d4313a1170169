/*
 * Shows one tab and pager page per sub-category of the category id passed in the intent. onCreate
 * first builds the pages from a list cached in preferences under CATEGORY_CACHE plus that id, so
 * earlier data appears at once. It then requests the current list. A response whose JSON matches
 * the cached string leaves the pages alone. Any other response is cached and rebuilds the pager
 * through initData.
 */
package com.seltanor.guadou.activity.college

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.CollegeEntity
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.spGetObjList
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSaveJson
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CollegeCateActivity : BaseActivity() {

    companion object {
        const val CATEGORY_CACHE = "CATEGORY_CACHE"
        const val CATEGORY_ID = "CATEGORY_ID"
        const val CATEGORY_NAME = "CATEGORY_NAME"
    }

    private fun initData(data: List<CollegeEntity>?) {
        // Null when nothing is cached yet, so the screen stays empty until the response arrives.
        if (data == null) return
        val fragmentList = ArrayList<CollegeArticleFragment>()
        for (item in data) {
            fragmentList.add(CollegeArticleFragment(item.category_id))
        }
        findViewById<ViewPager>(R.id.view_page).adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(i: Int): Fragment {
                return fragmentList[i]
            }

            // Ids come from the category id's hash rather than the position, so a page keeps its
            // id when the list is rebuilt in a different order.
            override fun getItemId(position: Int): Long {
                return data[position].category_id.hashCode().toLong()
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return data[position].category_title
            }
        }
        // Keeps up to four pages on each side attached, but with the resume-only-current behaviour
        // only the selected page reaches onResume and loads its articles.
        findViewById<ViewPager>(R.id.view_page).offscreenPageLimit = 4
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_page))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pager's fragments are not restored, so its adapter hands out this screen's own pages,
        // built with their tab's arguments.
        super.onCreate(null)
        setContentView(R.layout.activity_college_cate)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(CATEGORY_NAME)
        findViewById<ImageView>(R.id.iv_back).addOnClickListener { this@CollegeCateActivity.finish() }
        val cateId = intent.getStringExtra(CATEGORY_ID)
        val cateCache: List<CollegeEntity>? = spGetObjList(CATEGORY_CACHE + cateId, object : TypeToken<List<CollegeEntity>>() {}.type)
        initData(cateCache)
        request(FentuApplication.retrofit.getCollegeCate(cateId), {
            val gson=Gson()
            val collegeString=gson.toJson(it.d!!)
            val cache = spGetString(CATEGORY_CACHE + cateId)
            // An unchanged list returns early, which avoids replacing the adapter and resetting
            // the tabs the user sees.
            if (collegeString == cache) return@request
            spSaveJson(CATEGORY_CACHE + cateId, it.d!!)
            initData(it.d!!)
        })
    }
}
