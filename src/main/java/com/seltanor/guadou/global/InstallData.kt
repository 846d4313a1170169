/*
 * Mutable holder for an install code and a channel code.
 */
package com.seltanor.guadou.global

class InstallData {
    var code: String = ""
    var channelCode: String = ""
}
