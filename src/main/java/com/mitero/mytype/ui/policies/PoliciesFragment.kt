/*
 * Shows the policies screen as a tabbed pager whose pages come from PolicyAdapter. The title is
 * set both through setActionBar and again on every resume. While the screen is in front, the
 * activity's toolbar is animated down to zero elevation over one second. On pause it is animated
 * back to 4dp.
 */
package com.mitero.mytype.ui.policies

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.U
import com.mitero.mytype.R
import com.mitero.mytype.mainActivity

class PoliciesFragment : BaseFragment() {

    override val layoutResId = R.layout.fragment_policies

    override fun setActionBar() {
        mainActivity?.setTitle(getString(R.string.policies))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            PolicyAdapter(childFragmentManager)
        // Tab labels come from the adapter's getPageTitle, so the adapter is attached first.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(
            requireView().findViewById(R.id.viewPager)
        )
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.toolbarLayout?.animate()?.z(0f)?.setDuration(1000)?.start()
        mainActivity?.setTitle(getString(R.string.policies))
    }

    override fun onPause() {
        super.onPause()
        // context!! throws if the fragment is no longer attached when paused.
        mainActivity?.toolbarLayout?.animate()?.z(U.dpToPx(context!!, 4))?.setDuration(1000)
            ?.start()
    }
}
