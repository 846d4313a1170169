/*
 * Serializable pair of commission title and rate, both kept as strings.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class PlatformCommission :Serializable {
    var commission_title: String = ""
    var commission_rate: String = ""
}
