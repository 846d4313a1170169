/*
 * Carries one flag telling whether the user is a new comer.
 */
package com.seltanor.guadou.entity

class FreeBillStatus {
    var is_new_comer: Boolean = false
}
