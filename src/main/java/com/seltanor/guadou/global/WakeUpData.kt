/*
 * Mutable holder for a page-link target used on wake-up.
 */
package com.seltanor.guadou.global

class WakeUpData {
    var target = ""
}
