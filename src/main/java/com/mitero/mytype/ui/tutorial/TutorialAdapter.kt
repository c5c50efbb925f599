/*
 * Feeds the tutorial pager a fixed count of five pages, each a new TutorialPageFragment;
 * TutorialFragment sets the title text.
 */
package com.mitero.mytype.ui.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TutorialAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return TutorialPageFragment()
    }

    override fun getCount(): Int {
        return 5
    }
}
