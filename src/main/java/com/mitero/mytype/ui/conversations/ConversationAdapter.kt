/*
 * Binds Conversation items to list rows and also acts as an Observer, so a LiveData of
 * conversation lists can hand each new list straight to setData. Each row finds the other member
 * with getOtherProfile and observes that member's favourite flag and display name. It also
 * observes its own seen flag, so these parts update without a rebind, while the message, image and
 * date are set once per bind.
 */
package com.mitero.mytype.ui.conversations

import androidx.lifecycle.Observer
import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.baseandroidapp.util.boldStyle
import com.mitero.baseandroidapp.util.normalStyle
import com.mitero.baseandroidapp.util.toDateString
import com.mitero.baseandroidapp.views.loadUrlOrPlaceholder
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.baseandroidapp.views.visibleOrInvisible
import com.mitero.mytype.R
import com.mitero.mytype.logic.userDataStore
import com.mitero.mytype.remote.Conversation
import com.mitero.mytype.remote.User
import kotlinx.android.synthetic.main.item_conversation.*

class ConversationAdapter : BaseRecyclerViewAdapter<Conversation>(), Observer<List<Conversation>> {
    override fun onChanged(t: List<Conversation>?) {
        setData(t)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: Conversation) {
        with(holder) {
            // seen == true treats null as unseen. For example, null or false makes both texts bold
            // and hides ivSeen, and the icon is made invisible rather than gone.
            holder.observeAndCall(item.seenByMe) { seen ->
                if (seen == true) {
                    tvMessage.normalStyle()
                } else {
                    tvMessage.boldStyle()
                }
                if (seen == true) {
                    tvName.normalStyle()
                } else {
                    tvName.boldStyle()
                }
                ivSeen.visibleOrInvisible(seen == true)
            }
            // The star is observed only when there is another member with a favourite flag;
            // otherwise ivStar is left as it was.
            item.memberSet?.getOtherProfile()?.favoritByMe?.run {
                holder.observe(this) {
                    ivStar.visibleOrGone(it == true)
                }
            }
            ivProfile.loadUrlOrPlaceholder(
                item.memberSet?.getOtherProfile()?.profileImage?.vikisUrl,
                R.drawable.gradient_placeholder
            )
            tvMessage.text = item.lastMessage?.message
            item.memberSet?.
            getOtherProfile()
                ?.nameAndAge
                ?.run {
                    holder.observeAndCall(this) {
                        tvName.text = it
                    }
                }
            tvDate.text = item.created?.toDateString()
        }
    }

    override fun getViewHolderLayoutId(viewType: Int): Int {
        // A view type of -1 gets the placeholder layout, and any other value gets a conversation
        // row.
        return if (viewType == -1)
            R.layout.placeholder
        else
            R.layout.item_conversation
    }
}

/**
 * Returns the first member whose id differs from the stored user's id. For example, members [me,
 * B] gives B; [me] or an empty list gives null. If the stored id is null, the first member with a
 * non-null id is returned.
 */
fun List<User>.getOtherProfile(): User? {
    val me = userDataStore().user?.id
    forEach {
        if (it.id != me) {
            return it
        }
    }
    return null
}
