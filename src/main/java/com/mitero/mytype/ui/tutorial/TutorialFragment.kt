/*
 * Hosts the root tutorial screen: a five-page pager with a page indicator, a title that follows
 * the selected page, and buttons that open login, registration and policies screens. The pager
 * gets its adapter before the indicator is bound to it. The page listener reads texts by position,
 * so texts needs one entry for each page the adapter reports.
 */
package com.mitero.mytype.ui.tutorial

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.ui.login.LoginFragment
import com.mitero.mytype.ui.login.RegistrationFragment
import com.mitero.mytype.ui.policies.PoliciesFragment
import com.rd.PageIndicatorView

class TutorialFragment : BaseFragment() {
    override val isRootFragment: Boolean = true
    override val layoutResId: Int = R.layout.fragment_tutorial
    override val canBeAddedAgain: Boolean = false

    /**
     * Holds one title string per page, so its size must match TutorialAdapter's count of five, or
     * onPageSelected indexes past the end and throws.
     */
    val texts = listOf(
        R.string.tutorial1, R.string.tutorial2,
        R.string.tutorial3, R.string.tutorial4, R.string.tutorial5
    )

    override fun setActionBar() {
        getMainActivity()?.setTitle(getString(R.string.app_name))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            TutorialAdapter(childFragmentManager)
        requireView().findViewById<PageIndicatorView>(R.id.indicator).setViewPager(
            requireView().findViewById(
                R.id
                    .viewPager
            )
        )
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Example: selecting the third page gives position 2, which shows tutorial3.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<TextView>(R.id.tvTutorialTitle).setText(texts[position])
            }

        })
        requireView().findViewById<Button>(R.id.btnLogin)
            .setOnClickListener { loadFragment(LoginFragment()) }
        // This button opens RegistrationFragment, not LoginFragment.
        requireView().findViewById<Button>(R.id.btnLoginFb)
            .setOnClickListener { loadFragment(RegistrationFragment()) }
        requireView().findViewById<TextView>(R.id.tvPolicy)
            .setOnClickListener { loadFragment(PoliciesFragment()) }

    }
}
