/*
 * Two base URL constants, one for each HTTP API host.
 */
package com.seltanor.guadou.comm

const val BASE_URL = "https://api.example/"
const val BASE_URL_NEW_CPS = "https://affiliate.example/"
