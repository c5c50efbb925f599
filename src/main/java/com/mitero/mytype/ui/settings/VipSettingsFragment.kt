/*
 * This screen has a fixed layout, and its only behaviour is to set the action bar title to the VIP
 * settings string.
 */
package com.mitero.mytype.ui.settings

import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity

class VipSettingsFragment : BaseFragment() {

    override val layoutResId = R.layout.fragment_vip_settings

    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.vip_settings))
    }
}
