/*
 * Holds four text fields, including commission and deep-link URLs, all empty by default.
 */
package com.seltanor.guadou.entity

class TransformResult {
    var commission_url: String = ""
    var jd_sdk_original_url: String = ""
    var jd_sdk_trace_id: String = ""
    var deep_link: String = ""
}
