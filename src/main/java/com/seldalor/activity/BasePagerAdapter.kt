package com.seldalor.activity

import androidx.viewpager.widget.PagerAdapter

/** The base of the app's view pager adapters. */
abstract class BasePagerAdapter : PagerAdapter()
