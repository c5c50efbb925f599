/*
 * Shows one tutorial page from a fixed layout and does nothing when asked to set the action bar.
 */
package com.mitero.mytype.ui.tutorial

import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.R

class TutorialPageFragment : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_tutorial_page

    override fun setActionBar() {

    }

}
