/*
 * Feeds the policies pager exactly two pages, each a new PolicyFragment, with a tab title chosen
 * by position.
 */
package com.mitero.mytype.ui.policies

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PolicyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return PolicyFragment()
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            // Any position other than 0 falls to the second title, so position 1 is labelled
            // "Terms of service".
            0 -> "Privacy policy"
            else -> "Terms of service"
        }
    }
}
