// Stand-in for Slyce messaging's chat fragment (it.slyce.messaging.SlyceMessagingFragment): a message
// list above a text input with a send button, its views built in code. Sending shows the text as the
// local user's message and hands it to the send listener; tapping an avatar hands that message's
// user id to the avatar listener.
package it.slyce.messaging

import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import it.slyce.messaging.listeners.UserClicksAvatarPictureListener
import it.slyce.messaging.listeners.UserSendsMessageListener
import it.slyce.messaging.message.MessageSource
import it.slyce.messaging.message.TextMessage

class SlyceMessagingFragment : Fragment() {

    private val messages = mutableListOf<TextMessage>()
    private val adapter = MessageAdapter()
    private var textColor = Color.BLACK
    private var defaultAvatarUrl: String? = null
    private var defaultUserId: String? = null
    private var sendListener: UserSendsMessageListener? = null
    private var avatarListener: UserClicksAvatarPictureListener? = null
    private lateinit var list: RecyclerView
    private lateinit var input: EditText
    private lateinit var sendButton: ImageButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
            adapter = this@SlyceMessagingFragment.adapter
        }
        input = EditText(context)
        sendButton = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_send)
            setOnClickListener { sendText() }
        }
        val bar = LinearLayout(context).apply {
            addView(input, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(sendButton)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(bar, MATCH_PARENT, WRAP_CONTENT)
        }
    }

    private fun sendText() {
        val text = input.text.toString()
        if (text.isBlank()) return
        input.setText("")
        addNewMessage(TextMessage().also {
            it.text = text
            it.source = MessageSource.LOCAL_USER
            it.avatarUrl = defaultAvatarUrl
            it.userId = defaultUserId
            it.date = System.currentTimeMillis()
        })
        sendListener?.onUserSendsTextMessage(text)
    }

    /**
     * Takes the background from the style's android:colorBackground and the message text colour
     * from its android:textColor.
     */
    fun setStyle(style: Int) {
        val values = requireContext().obtainStyledAttributes(style,
                intArrayOf(android.R.attr.colorBackground, android.R.attr.textColor))
        view?.setBackgroundColor(values.getColor(0, Color.TRANSPARENT))
        textColor = values.getColor(1, textColor)
        values.recycle()
        adapter.notifyDataSetChanged()
    }

    /**
     * This stand-in sends text only, so it has no picture button to show.
     */
    fun setPictureButtonVisible(visible: Boolean) {}

    fun setSendButton(drawableRes: Int) = sendButton.setImageResource(drawableRes)

    /** The avatar of the messages the local user sends here. */
    fun setDefaultAvatarUrl(url: String?) {
        defaultAvatarUrl = url
    }

    /** The user id of the messages the local user sends here. */
    fun setDefaultUserId(id: String?) {
        defaultUserId = id
    }

    fun setUserClicksAvatarPictureListener(listener: UserClicksAvatarPictureListener) {
        avatarListener = listener
    }

    fun setOnSendMessageListener(listener: UserSendsMessageListener) {
        sendListener = listener
    }

    fun addNewMessage(message: TextMessage) = addNewMessages(listOf(message), null)

    /**
     * Appends the messages and scrolls to scrollTo, or to the newest message when it is null.
     */
    fun addNewMessages(newMessages: List<TextMessage>, scrollTo: Int?) {
        val start = messages.size
        messages.addAll(newMessages)
        adapter.notifyItemRangeInserted(start, newMessages.size)
        if (messages.isNotEmpty()) list.scrollToPosition(scrollTo ?: messages.lastIndex)
    }

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        override fun getItemCount() = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageHolder(LinearLayout(parent.context))

        override fun onBindViewHolder(holder: MessageHolder, position: Int) = holder.bind(messages[position])
    }

    private inner class MessageHolder(private val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        private val avatar = ImageView(row.context)
        private val text = TextView(row.context)
        private val details = TextView(row.context)

        init {
            val density = row.resources.displayMetrics.density
            val gap = (8 * density).toInt()
            row.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            row.setPadding(gap, gap / 2, gap, gap / 2)
            row.addView(avatar, LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()))
            row.addView(LinearLayout(row.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(gap, 0, gap, 0)
                addView(text)
                addView(details)
            })
            details.textSize = 12f
        }

        /**
         * The local user's messages are mirrored to the right side.
         */
        fun bind(message: TextMessage) {
            row.layoutDirection =
                    if (message.source == MessageSource.LOCAL_USER) View.LAYOUT_DIRECTION_RTL
                    else View.LAYOUT_DIRECTION_LTR
            text.text = message.text
            text.setTextColor(textColor)
            details.text = listOfNotNull(message.displayName, DateUtils.getRelativeTimeSpanString(message.date))
                    .joinToString(" · ")
            Picasso.with(row.context).load(message.avatarUrl).into(avatar)
            avatar.setOnClickListener { message.userId?.let { avatarListener?.userClicksAvatarPhoto(it) } }
        }
    }
}
