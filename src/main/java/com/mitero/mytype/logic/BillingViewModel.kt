/*
 * Wraps a BillingProcessor and turns its callbacks into LiveData and listener calls.
 * initializeBilling binds the store with this object as handler; a listing asked for before the
 * store is ready is kept in productSkus and loaded from onBillingInitialized, so the two calls can
 * come in either order. purchaseItem starts a purchase, the activity must pass its results to
 * handleActivityResult, and the processor then reports through onProductPurchased;
 * sendPurchaseToServer follows up and fires the applied listener. onCleared releases the
 * processor.
 */
package com.mitero.mytype.logic

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.PurchaseWrapper
import com.mitero.mytype.remote.remote

/**
 * Play billing through anjlab's BillingProcessor. The store's answers reach the listeners set here.
 */
class BillingViewModel : ViewModel(), BillingProcessor.IBillingHandler {
    /**
     * Set to the full listing on each load, and left as it was when the store returns no listing.
     */
    val availableItems = MutableLiveData<List<SkuDetails>>()

    private var billingProcessor: BillingProcessor? = null
    private var productSkus: ArrayList<String>? = null
    private var errorListener: ((Int) -> Unit)? = null
    private var purchasedListener: ((String, TransactionDetails?) -> Unit)? = null
    private var appliedListener: ((String) -> Unit)? = null

    /**
     * Binds the store once; a recreated activity keeps the processor of the first call.
     */
    fun initializeBilling(activity: Activity, licenseKey: String) {
        if (billingProcessor == null) billingProcessor = BillingProcessor(activity, licenseKey, this)
    }

    /**
     * The listing is loaded into availableItems now if the store is bound, otherwise once it is.
     */
    fun getProductListingDetails(skus: ArrayList<String>) {
        productSkus = skus
        loadProducts()
    }

    private fun loadProducts() {
        // Returns quietly until both the processor and the sku list exist.
        val processor = billingProcessor ?: return
        val skus = productSkus ?: return
        if (processor.isInitialized) processor.getPurchaseListingDetails(skus)?.let { availableItems.value = it }
    }

    fun purchaseItem(activity: Activity, productId: String) {
        // Does nothing before initializeBilling has run.
        billingProcessor?.purchase(activity, productId)
    }

    /**
     * True when the result belonged to a purchase flow.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        billingProcessor?.handleActivityResult(requestCode, resultCode, data) == true

    /**
     * The applied listener gets the product id once the server has accepted the purchase.
     */
    fun sendPurchaseToServer(productId: String, details: TransactionDetails?) {
        remote {
            // A null details object sends a null purchase token along with the product id.
            applyPurchase(PurchaseWrapper(details?.purchaseToken, productId)).send(true) { appliedListener?.invoke(productId) }
        }
    }

    fun setBillingErrorListener(listener: (Int) -> Unit) {
        errorListener = listener
    }

    fun setProductPurchasedListener(listener: (String, TransactionDetails?) -> Unit) {
        purchasedListener = listener
    }

    fun setProductAppliedListener(listener: (String) -> Unit) {
        appliedListener = listener
    }

    override fun onBillingInitialized() = loadProducts()

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        purchasedListener?.invoke(productId, details)
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        // Only the code reaches the listener; the Throwable is dropped.
        errorListener?.invoke(errorCode)
    }

    override fun onPurchaseHistoryRestored() {}

    override fun onCleared() {
        // Frees the store binding when the view model is discarded.
        billingProcessor?.release()
    }
}
