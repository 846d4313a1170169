package com.seltanor.guadou.comm

const val NEW_CPS = "newCps"
