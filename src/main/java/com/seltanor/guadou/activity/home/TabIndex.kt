/*
 * Ties a tab's name, index and menu id to a fragment that is built from the index on first access
 * and kept after that. Indexes 0 to 4 map to the app's screens, and any other index gets an empty
 * Fragment.
 */
package com.seltanor.guadou.activity.home

import androidx.fragment.app.Fragment

import com.seltanor.guadou.activity.college.CollegeFragment

class TabIndex(val name: String, val index: Int, val menuId: Int) {

    val fragment: Fragment by lazy {

        when (index) {
            0 -> HomeFragment()
            1 -> Material2Fragment()
            2 -> CollegeFragment()
            3 -> ShopFragment2()
            4 -> UserInfoFragment()
            else -> Fragment()
        }
    }
}
