/*
 * Declares three ways to show a BaseFragment, each returning a Boolean, with animation on and no
 * shared-element views by default.
 */
package com.mitero.baseandroidapp.fragments

import android.view.View

interface FragmentLoader{
    fun loadFragment(fragment:BaseFragment, withAnimation:Boolean=true, sharedElements: List<View>?=null): Boolean
    fun loadFragmentNoBackStack(fragment:BaseFragment, withAnimation:Boolean=true, sharedElements: List<View>?=null): Boolean
    /**
     * Unlike the other two methods, this one takes both a source and a target fragment.
     */
    fun loadFragmentSaveView(source:BaseFragment,target:BaseFragment, withAnimation:Boolean=true, sharedElements: List<View>?=null): Boolean
}
