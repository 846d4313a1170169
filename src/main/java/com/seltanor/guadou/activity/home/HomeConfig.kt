/*
 * Binds the five bottom-tab views to indexes 0 through 4 and lists the matching TabIndex entries.
 * HomeActivity relies on each listener's index and view id matching the entry with the same index
 * and menuId.
 */
package com.seltanor.guadou.activity.home

import androidx.appcompat.app.AppCompatActivity
import com.seltanor.fentu.R
import com.seltanor.guadou.util.addOnClickListener

object HomeConfig {

    fun addTabOnClickListener(activity: AppCompatActivity, next: (Int) -> Unit) {
        addOnClickListener(activity.findViewById(R.id.tab_home)) {
            next(0)
        }
        addOnClickListener(activity.findViewById(R.id.tab_material)) {
            next(1)
        }
        addOnClickListener(activity.findViewById(R.id.tab_equity)) {
            next(2)
        }
        addOnClickListener(activity.findViewById(R.id.tab_shop)) {
            next(3)
        }
        addOnClickListener(activity.findViewById(R.id.tab_account)) {
            next(4)
        }
    }

    /**
     * The getter builds a new list each time it is read; HomeActivity reads it once in onCreate.
     */
    val homeFragmentList: List<TabIndex>
        get() = listOf(
            TabIndex("home", 0, R.id.tab_home)
            , TabIndex("shop", 1, R.id.tab_material)
            , TabIndex("link", 2, R.id.tab_equity)
            , TabIndex("money", 3, R.id.tab_shop)
            , TabIndex("me", 4, R.id.tab_account)
        )


}
