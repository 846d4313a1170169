package com.seltanor.guadou.global
