/*
 * Wraps a single invite code string, empty by default.
 */
package com.seltanor.guadou.entity

class DefaultInviteCode {
    var invite_code = ""
}
