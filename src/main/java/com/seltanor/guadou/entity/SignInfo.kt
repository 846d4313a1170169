/*
 * Holds the today_complete flag, continue_days count, notification flag and SignBounds rewards.
 */
package com.seltanor.guadou.entity

class SignInfo {
    var today_complete: Boolean = false
    var continue_days: Int = 0
    var notification: Boolean = false
    var bounds: SignBounds = SignBounds()
}
