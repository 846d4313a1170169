/*
 * Consent counts as given when any non-blank value is stored under "protocol"; null or blank means
 * not agreed.
 */
package com.seltanor.guadou.dialog

import com.seltanor.guadou.util.spGetString

fun protocolAgreed(): Boolean {
    return !spGetString("protocol").isNullOrBlank()
}
