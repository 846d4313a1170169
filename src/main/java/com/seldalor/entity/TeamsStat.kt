package com.seldalor.entity

class TeamsStat {
    var directly: Int = 0
    var indirectly: Int = 0
    var total: Int = 0
}
