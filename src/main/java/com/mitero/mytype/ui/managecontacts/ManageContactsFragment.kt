/*
 * Hosts the favourites and blocked pages in a ViewPager with matching tabs. It flattens the
 * activity toolbar's elevation while shown and restores it when paused.
 */
package com.mitero.mytype.ui.managecontacts

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.U
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity

class ManageContactsFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_manage_contacts

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager makes both pages children of this fragment, and the tabs take
        // their labels from FavBlockedAdapter.getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tabs)
            .setupWithViewPager(requireView().findViewById(R.id.viewPager))
        (requireView().findViewById(R.id.viewPager) as ViewPager).adapter =
                FavBlockedAdapter(childFragmentManager)
    }

    override fun setActionBar() {

    }

    override fun onResume() {
        super.onResume()
        // Animates the toolbar's z to 0 over 1000 ms while this screen is shown; onPause animates
        // it back to 4 dp.
        getMainActivity()?.toolbarLayout?.animate()?.z(0f)?.setDuration(1000)?.start()
        getMainActivity()?.setTitle(getString(R.string
            .manage_contacts))
    }

    override fun onPause() {
        super.onPause()
        getMainActivity()?.toolbarLayout?.animate()?.z(U.dpToPx(context!!, 4))?.setDuration(1000)?.start()
    }

}
