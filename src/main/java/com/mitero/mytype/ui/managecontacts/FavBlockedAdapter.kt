/*
 * Supplies the two pages of the contact manager: favourites at position 0 and the blocked list at
 * any other position, with titles in the same order.
 */
package com.mitero.mytype.ui.managecontacts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FavBlockedAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> ManageFavoriteFragment()
            else -> ManageBlockedFragment()
        }
    }

    override fun getCount(): Int {
        // Matches getItem, so only positions 0 and 1 are requested.
        return 2;
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Favorite"
            else -> "Blocked"
        }
    }
}
