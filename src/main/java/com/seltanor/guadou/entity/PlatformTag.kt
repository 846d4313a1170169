/*
 * Serializable tag with a string id and name, both empty by default.
 */
package com.seltanor.guadou.entity

import java.io.Serializable

class PlatformTag : Serializable {
    var id = ""
    var name = ""
}
