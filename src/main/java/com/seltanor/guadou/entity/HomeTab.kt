/*
 * One home tab with a title, a name and a TabData that defaults to a fresh instance.
 */
package com.seltanor.guadou.entity

class HomeTab {
    var tab_title: String = ""
    var tab_name: String = ""
    var tab_data: TabData = TabData()
}
