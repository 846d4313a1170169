/*
 * Holds a single message string, empty until it is assigned.
 */
package com.seltanor.guadou.entity

class TransformLinkE {
    var message: String = ""
}
