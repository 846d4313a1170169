/*
 * Immutable holder for a device identifier, its kind and hash label.
 */
package com.seltanor.guadou.global

data class DeviceInfo(val type: String, val id: String, val encrypt: String)
