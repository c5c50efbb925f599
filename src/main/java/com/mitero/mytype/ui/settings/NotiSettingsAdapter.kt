/*
 * Binds each notification type to a row holding a title and a switch. The switch mirrors the
 * item's observable state, and user changes are written back into that state. Tapping anywhere on
 * the row flips the switch.
 */
package com.mitero.mytype.ui.settings

import android.widget.Switch
import android.widget.TextView
import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.mytype.R
import com.mitero.mytype.logic.NotificationTypeSettingsWrapper

class NotiSettingsAdapter : BaseRecyclerViewAdapter<NotificationTypeSettingsWrapper>() {

    override fun getViewHolderLayoutId(viewType: Int) = R.layout.item_noti_settings

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        item: NotificationTypeSettingsWrapper
    ) {
        holder.containerView.findViewById<TextView>(R.id.tvTitle).text =
            holder.itemView.context.getString(item.type.titleResId)
        // Drops the listener of the item this row showed before, so the value set below does not
        // reach it.
        holder.containerView.findViewById<Switch>(R.id.swNoti).setOnCheckedChangeListener(null)
        // A null state is shown as switched on.
        holder.observeAndCall(item.state) {
            holder.containerView.findViewById<Switch>(R.id.swNoti).isChecked = it ?: true
        }
        // Toggling here goes through the switch, so the listener attached below records it.
        holder.itemView.setOnClickListener {
            holder.containerView.findViewById<Switch>(R.id.swNoti).toggle()
        }
        // Attached last, once the switch already shows the current state. Each flip is stored as
        // the item's new state value.
        holder.containerView.findViewById<Switch>(R.id.swNoti)
            .setOnCheckedChangeListener { _, isChecked -> item.state.value = isChecked }
    }
}
