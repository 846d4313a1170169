package com.seltanor.guadou.activity

import androidx.fragment.app.Fragment

/**
 * The base of the app's fragments; subclasses extend the page name that analytics reports.
 */
open class BaseFragment : Fragment() {
    open fun getPageName(): String = javaClass.simpleName
}
