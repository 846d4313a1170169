/*
 * Holds the unread message total, zero by default.
 */
package com.seltanor.guadou.entity

class MessageTotal {
    var unread_total: Int = 0

}
