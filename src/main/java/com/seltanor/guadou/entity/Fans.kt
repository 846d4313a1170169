/*
 * Fan counts for the team, today and this week, all kept as strings.
 */
package com.seltanor.guadou.entity

class Fans {
    var team_fans_count: String = ""
    var today_new_fans_count: String = ""
    var week_new_fans_count: String = ""
}
