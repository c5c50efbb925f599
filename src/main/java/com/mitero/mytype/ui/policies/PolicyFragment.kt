/*
 * Pager page that loads one fixed web page into its WebView as soon as its view exists, with no
 * action bar changes.
 */
package com.mitero.mytype.ui.policies

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.R

class PolicyFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_privacy_terms

    override fun setActionBar() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.webView).loadUrl("https://policies.example/app/privacy.html")
    }
}
