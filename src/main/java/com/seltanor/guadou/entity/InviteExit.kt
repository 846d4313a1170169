/*
 * Carries one flag saying whether an invite exists.
 */
package com.seltanor.guadou.entity

class InviteExit {
    var exists: Boolean = false
}
