package com.seldalor.activity

import androidx.viewpager.widget.PagerAdapter

/** The view pager adapter base under its short name. */
typealias Ck = PagerAdapter
