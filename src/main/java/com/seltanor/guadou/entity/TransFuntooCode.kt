package com.seltanor.guadou.entity

/**
 * Wraps a single activity_page string, empty by default.
 */
class TransFuntooCode {
    var activity_page: String = ""
}
