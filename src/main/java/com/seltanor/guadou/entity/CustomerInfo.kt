/*
 * Serializable holder of type, title and value strings, each empty by default.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class CustomerInfo : Serializable {
    var type = ""
    var title = ""
    var value = ""
}
