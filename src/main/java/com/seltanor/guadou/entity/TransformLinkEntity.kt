/*
 * Holds a single content string, empty until it is assigned.
 */
package com.seltanor.guadou.entity

class TransformLinkEntity {
    var content: String = ""
}
