/*
 * Shows the store's products as rows, each with a title, description and price button, and reports
 * a buy tap to purchaseListener with that row's SkuDetails.
 */
package com.mitero.mytype.ui.vip

import com.anjlab.android.iab.v3.SkuDetails
import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.mytype.R
import kotlinx.android.synthetic.main.item_premium.view.*

class VipAdapter : BaseRecyclerViewAdapter<SkuDetails>() {

    var purchaseListener : ((SkuDetails) -> Unit)? = null
    override fun getViewHolderLayoutId(viewType: Int): Int {
        // A view type of -1 gets the placeholder layout, and every other type gets the product
        // row.
        if (viewType == -1) return R.layout.placeholder
        return R.layout.item_premium
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: SkuDetails) {
        // Only the literal "(MyType)" is removed, so any space next to it stays in the title.
        holder.containerView.tvTitle.text = item.title.replace("(MyType)", "")
        holder.containerView.tvComment.text = item.description
        holder.containerView.btnBuy.text = item.priceText
        // The listener is read at click time, so it may be set after binding; while it is null, a
        // tap does nothing.
        holder.containerView.btnBuy.setOnClickListener { purchaseListener?.invoke(item)}
    }
}
