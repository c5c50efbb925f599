/*
 * Lists notifications and also acts as a LiveData Observer, so it can be subscribed directly and
 * replaces its whole data set on each emission.
 */
package com.mitero.mytype.ui.notifications

import android.text.format.DateUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.mytype.R
import com.mitero.mytype.remote.Notification
import de.hdodenhof.circleimageview.CircleImageView

class NotificationsAdapter : BaseRecyclerViewAdapter<Notification>(), Observer<List<Notification>> {

    /**
     * -1 selects the full placeholder layout, and anything else a notification row.
     */
    override fun getViewHolderLayoutId(viewType: Int): Int {
        return when (viewType) {
            -1 -> R.layout.placeholder
            else -> R.layout.item_noti
        }
    }

    override fun onChanged(t: List<Notification>?) {
        setData(t)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Notification) {
        (holder.containerView.findViewById(R.id.tvMessage) as TextView).text = item.alertBody
        // DateUtils reads the value as milliseconds, and a missing createdEpoch becomes 0, which
        // is then shown relative to the current time.
        holder.containerView.findViewById<TextView>(R.id.tvDate).text = DateUtils.getRelativeTimeSpanString(item.createdEpoch ?: 0L)
        holder.containerView.findViewById<CircleImageView>(R.id.ivProfile).loadUrlOrPlaceholder(item.initiator?.profileImage?.vikisUrl, R.mipmap.ic_launcher)
    }
}
