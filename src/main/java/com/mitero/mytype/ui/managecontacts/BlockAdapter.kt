/*
 * Shows users as block rows. Each row binds the user's name and age, profile image and a block
 * icon that follows blockedByMe. Taps on the icon go to actionListener, and whoever sets it
 * decides whether to block or unblock.
 */
package com.mitero.mytype.ui.managecontacts

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.mytype.R
import com.mitero.mytype.remote.User

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.extensions.LayoutContainer

class BlockAdapter : BaseRecyclerViewAdapter<User>() {

    /**
     * Gets the tapped row's user when its action icon is clicked; while null, taps do nothing.
     */
    var actionListener: ((User) -> Unit)? = null

    override fun getViewHolderLayoutId(viewType: Int): Int {
        // A view type equal to RecyclerView.NO_ID, which is -1 once converted to Int, inflates the
        // placeholder layout; any other inflates item_block.
        return if (viewType == RecyclerView.NO_ID.toInt()) R.layout.placeholder else R.layout.item_block
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: User) {
        // Only false shows the inactive icon; true and null both show the active one.
        holder.observeAndCall(item.blockedByMe) {
            holder.containerView.findViewById<ImageView>(R.id.ivAction).setImageResource(if (it == false) R
                .drawable.manage_contacts_block_inactive else R.drawable.manage_contacts_block_active)
        }
        holder.containerView.findViewById<ImageView>(R.id.ivAction)
            .setOnClickListener { actionListener?.invoke(item) }
        holder.observeAndCall(item.nameAndAge) { holder.containerView.findViewById<TextView>(R.id
            .tvName).text = it }
        holder.containerView.findViewById<CircleImageView>(R.id
            .ivProfileImage).loadUrlOrPlaceholder(item.profileImage?.vikisUrl, R.drawable.gradient_placeholder)
    }
}
