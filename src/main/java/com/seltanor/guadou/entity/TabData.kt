/*
 * Carries a tab's sortable flag and its filterable and app_scheme strings.
 */
package com.seltanor.guadou.entity

class TabData {
    var sortable: Boolean = false
    var filterable: String = ""
    var app_scheme: String = ""

}
