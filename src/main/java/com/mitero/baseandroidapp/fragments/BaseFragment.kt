/*
 * Base screen that inflates layoutResId, refreshes the toolbar through setActionBar each time it
 * resumes, and tells FullBaseActivity.load through isRootFragment and canBeAddedAgain how it may
 * be stacked.
 */
package com.mitero.baseandroidapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mitero.baseandroidapp.interfaces.Controllable

/**
 * A screen shown by a Controllable activity (FullBaseActivity).
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutResId: Int

    /**
     * A root screen clears the back stack when loaded.
     */
    open val isRootFragment = false

    /**
     * When false, loading it while a screen of the same class is shown does nothing.
     */
    open val canBeAddedAgain = true

    /**
     * Sets the activity's title and toolbar for this screen; called on every resume.
     */
    abstract fun setActionBar()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return by back press, so the toolbar matches the shown
        // screen again.
        setActionBar()
    }

    /**
     * The view made in onCreateView; throws when there is none.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * Does nothing unless the activity is Controllable.
     */
    fun loadFragment(fragment: Fragment) = (activity as? Controllable)?.loadFragment(fragment) ?: false
}
