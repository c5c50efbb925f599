package com.mitero.mytype

import com.mitero.baseandroidapp.fragments.BaseFragment

/**
 * Null while detached or when hosted by another activity type.
 */
val BaseFragment<*, *>.mainActivity: MainActivity?
    get() = activity as? MainActivity
