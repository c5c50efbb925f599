/*
 * Builds the VIP screen, which lists the four products through VipAdapter and wires purchases to
 * an activity-scoped BillingViewModel. A buy tap calls purchaseItem with the product id. The
 * purchased listener forwards the result to sendPurchaseToServer, and the applied listener shows a
 * success dialog. All of this setup, including both button handlers, runs only when
 * getMainActivity returns an activity.
 */
package com.mitero.mytype.ui.vip

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.baseandroidapp.util.observeAndCall
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.BillingViewModel
import com.mitero.mytype.ui.dialogs.showCancelVipDialog
import com.mitero.mytype.view.showInfoDialog

class VipFragment : BaseFragment(){
    override val layoutResId: Int = R.layout.fragment_vip
    private lateinit var billingViewModel: BillingViewModel
    override fun setActionBar() {
        getMainActivity()?.setTitle(getString(R.string.vip_settings))
    }

    /**
     * These ids are only the request: the rows come from whatever the view model publishes in
     * availableItems.
     */
    private val productSkus = arrayListOf("com.mitero.mytype.sku_daily",
        "com.mitero.mytype.sku_weekly",
        "com.mitero.mytype.sku_monthly",
        "com.mitero.mytype.sku_adkiller")


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addVerticalLayoutManager()

        getMainActivity()?.let {
            // Because the view model is scoped to the activity, it survives recreation of this
            // fragment and is shared with other users of that activity.
            billingViewModel = ViewModelProviders.of(it).get(BillingViewModel::class.java)

            billingViewModel.getProductListingDetails(productSkus)
            billingViewModel.setBillingErrorListener { getMainActivity()?.showInfoDialog("Ooops", "Something went wrong! \nerror code: $it")}
            // The details passed to the purchased listener go straight to the server call, so the
            // product is not treated as applied here.
            billingViewModel.setProductPurchasedListener { productId, details -> billingViewModel.sendPurchaseToServer(productId, details) }
            billingViewModel.setProductAppliedListener { getMainActivity()?.showInfoDialog("Success", "Successful transaction: $it")}
            val adapter = VipAdapter()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            // availableItems is observed with viewLifecycleOwner, and its values are passed to
            // setData.
            observeAndCall(billingViewModel.availableItems, viewLifecycleOwner){ adapter.setData(it)}
            // purchaseItem needs the activity, so a tap made while getMainActivity returns null
            // starts no purchase.
            adapter.purchaseListener = {getMainActivity()?.let { activity-> billingViewModel.purchaseItem(activity, it.productId) }}

            // This lets an enclosing scrolling parent handle scrolling instead of the list.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
            requireView().findViewById<Button>(R.id.btnKeepSubscription).setOnClickListener {
                activity?.onBackPressed()
            }
            // The dialog gets an empty callback, so this screen takes no action of its own after
            // it closes.
            requireView().findViewById<Button>(R.id.btnCancelSubscription).setOnClickListener {
                getMainActivity()?.let { activity-> activity.showCancelVipDialog {} }
            }
        }
    }

}
