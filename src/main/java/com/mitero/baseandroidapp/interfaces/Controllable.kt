/*
 * Declares what a host offers its screens: swapping fragments with optional animation and shared
 * elements, clearing the back stack, showing loading state and asking for login.
 */
package com.mitero.baseandroidapp.interfaces

import android.view.View

import androidx.fragment.app.Fragment

interface Controllable {
    fun showLoadingIndicator(show: Boolean)
    /**
     * Default values let callers pass only the fragment.
     */
    fun loadFragment(f: Fragment, withAnimation: Boolean = true, sharedElements: List<View>? = null): Boolean
    fun loadFragmentNoBackStack(f: Fragment, withAnimation: Boolean = true, sharedElements: List<View>? = null): Boolean
    fun loadFragmentSaveView(source: Fragment, f: Fragment, withAnimation: Boolean = true, sharedElements: List<View>? = null): Boolean
    fun resetBackStack()
    fun loginRequired()
}
