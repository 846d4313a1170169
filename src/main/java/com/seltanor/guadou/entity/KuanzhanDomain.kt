/*
 * Wraps a single domain string, empty until assigned.
 */
package com.seltanor.guadou.entity

class KuanzhanDomain {
    var domain: String = ""
}
