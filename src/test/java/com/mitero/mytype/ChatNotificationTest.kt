/*
 * Robolectric tests that drive MainActivity against the test server at TestSupport for
 * conversations, chat, the user dialog and the notification drawer. Each test sets up server state
 * first with HTTP calls made through call() and a user's access token, then starts the activity so
 * the first load sees that state. Taps and long-presses go through real views and ShadowDialog,
 * and the tests await asynchronous results with waitFor and idle. They then check both the
 * rendered rows and what the same endpoints report back. Every test uses its own login names, so
 * users and conversations from one test don't appear in another.
 */
package com.mitero.mytype

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.mitero.baseandroidapp.remote.BaseRetrofitMain
import com.mitero.mytype.TestSupport.call
import com.mitero.mytype.TestSupport.idle
import com.mitero.mytype.TestSupport.waitFor
import com.mitero.mytype.logic.ChatViewModel
import com.mitero.mytype.logic.ManageContactsViewModel
import com.mitero.mytype.remote.Conversation
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.ReportFragment
import com.mitero.mytype.ui.chat.ChatFragment
import com.mitero.mytype.ui.conversations.ConversationAdapter
import com.mitero.mytype.ui.conversations.ConversationsFragment
import com.mitero.mytype.ui.dialogs.showUserDialog
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatNotificationTest {
    /**
     * Reads user.id from a sign-up or sign-in answer; a missing field ends in an exception rather
     * than a null.
     */
    private fun id(o: JsonObject) = o["user"].asJsonObject["id"].asString
    /**
     * The token every call() needs to act as that user.
     */
    private fun tok(o: JsonObject) = o["accessToken"].asString

    /** Signs up [other], signs in [me]; [other] opens a conversation with me and says [text]. Returns (me, other, conversation id). */
    private fun talk(me: String, other: String, text: String): Triple<JsonObject, JsonObject, String> {
        val o = TestSupport.signUp(other)
        val m = TestSupport.signIn(me)
        // The conversation is created by the other user with both member ids, so it is the only
        // one both users share.
        val conv = call("POST", "conversation/get-or-create", tok(o), mapOf("memberSet" to listOf(id(m), id(o))))["id"].asString
        // Posted by the other user, so it counts as unseen for me: unseen-count starts at 1 in
        // these tests.
        call("POST", "message/create/$conv", tok(o), mapOf("message" to text))
        return Triple(m, o, conv)
    }

    /**
     * Returns the first laid-out row of a list once real data is there.
     */
    private fun firstRow(activity: MainActivity, listId: Int): View {
        val rv = activity.findViewById<RecyclerView>(listId)
        // View type 0 is a data row; the empty list shows type -1, as the delete check at the end
        // of conversations() relies on.
        waitFor { rv.adapter!!.getItemViewType(0) == 0 }
        // A view model kept from before shows its list at once while a reload is still under way.
        Thread.sleep(500)
        idle()
        // Robolectric lays out nothing by itself, so without this measure and layout the
        // RecyclerView would have no child to return.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 2000)
        idle()
        return rv.getChildAt(0)
    }

    /** The list row, a tap, and each button of the long-press dialog. */
    @Test
    fun conversations() {
        val (me, other, _) = talk("cv_me", "cv_other", "hello")
        // A birth date of January 1st twenty years back has always passed by today, so the shown
        // age is exactly 20 whatever the date.
        val year = Calendar.getInstance()[Calendar.YEAR]
        call("PUT", "user/update-me", tok(other), mapOf("birthDate" to "${year - 20}-01-01"))
        val activity = TestSupport.startMain()
        activity.bottom_navigation.selectedItemId = R.id.menuMessages
        var row = firstRow(activity, R.id.rvConversations)
        assertEquals("cv_other, 20", row.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tvDate).text.isNotEmpty())
        assertEquals("hello", row.findViewById<TextView>(R.id.tvMessage).text.toString())
        // The only message is from the other user and unread, and nobody is a favourite yet.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.ivSeen).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivStar).visibility)
        // Long-presses again on each call so the dialog just opened is the latest one ShadowDialog
        // holds.
        fun dialog(button: Int) {
            row.performLongClick()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            idle()
        }
        fun server(path: String) = call("GET", path, tok(me))
        // btnMarkRead toggles the state: the first tap sets it seen (server count 0), the second
        // sets it unseen again (count 1).
        dialog(R.id.btnMarkRead)
        waitFor { row.findViewById<View>(R.id.ivSeen).visibility == View.VISIBLE }
        assertEquals(0, server("conversation/unseen-count")["count"].asInt)
        dialog(R.id.btnMarkRead)
        waitFor { row.findViewById<View>(R.id.ivSeen).visibility == View.INVISIBLE }
        assertEquals(1, server("conversation/unseen-count")["count"].asInt)
        dialog(R.id.btnUserFavorit)
        waitFor { row.findViewById<View>(R.id.ivStar).visibility == View.VISIBLE }
        assertEquals(id(other), server("user/my-favorite-users")["resultList"].asJsonArray[0].asJsonObject["id"].asString)
        dialog(R.id.btnUserBlock)
        waitFor { server("user/my-blocked-users")["resultList"].asJsonArray.size() == 1 }
        // Each of these buttons opens a screen; after going back the row is fetched again, because
        // the old view may no longer be attached to the list.
        for ((button, screen) in listOf(R.id.btnOpenUserProfile to OthersProfileFragment::class.java,
                R.id.btnUserReport to ReportFragment::class.java, R.id.btnOpenConversation to ChatFragment::class.java)) {
            dialog(button)
            waitFor { screen.isInstance(activity.navigation.currentFragment) }
            activity.onBackPressed()
            waitFor { activity.navigation.currentFragment is ConversationsFragment }
            row = firstRow(activity, R.id.rvConversations)
        }
        row.performClick()
        waitFor { activity.navigation.currentFragment is ChatFragment }
        activity.onBackPressed()
        waitFor { activity.navigation.currentFragment is ConversationsFragment }
        row = firstRow(activity, R.id.rvConversations)
        dialog(R.id.btnDeleteConversation)
        // Deleting the only conversation leaves the empty-state view type -1 in place of a data
        // row.
        waitFor { activity.findViewById<RecyclerView>(R.id.rvConversations).adapter!!.getItemViewType(0) == -1 }
        assertEquals(0, server("conversation/my-conversations")["resultList"].asJsonArray.size())
    }

    /** The message texts the chat list shows, top to bottom. */
    private fun shown(chat: ChatFragment): List<String> {
        // Child 0 of the chat view is the message list and child 1 the input bar.
        val rv = (chat.chat!!.view as ViewGroup).getChildAt(0) as RecyclerView
        val a = rv.adapter!!
        return (0 until a.itemCount).map {
            // Builds and binds a holder for every position instead of reading laid-out children,
            // so every message is read even without a layout pass.
            val h = a.createViewHolder(rv, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }
            (((h.itemView as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0) as TextView).text.toString()
        }
    }

    /** Earlier messages oldest first; mine sent and shown once, though the realtime database echoes it; a live one; seen on leaving. */
    @Test
    fun chat() {
        val (me, other, conv) = talk("ch_me", "ch_other", "first")
        call("POST", "message/create/$conv", tok(other), mapOf("message" to "second"))
        Thread.sleep(600) // the stand-in writes "second" to the realtime database half a second after its answer
        val activity = TestSupport.startMain()
        val chat = ChatFragment.getInstance(conv, null)
        activity.loadFragment(chat)
        // Waits for the two messages posted before the chat opened.
        waitFor { shown(chat).size >= 2 }
        // The bar holds the text field at child 0 and the send button at child 1.
        val bar = (chat.chat!!.view as ViewGroup).getChildAt(1) as ViewGroup
        (bar.getChildAt(0) as EditText).setText("mine")
        bar.getChildAt(1).performClick()
        // Three messages on the server means "mine" has been sent.
        waitFor { call("GET", "message/search/$conv", tok(other))["resultList"].asJsonArray.size() == 3 }
        call("POST", "message/create/$conv", tok(other), mapOf("message" to "live"))
        waitFor { shown(chat).last() == "live" }
        // "mine" is listed once, even though it arrives both as the send's answer and from the
        // realtime database.
        assertEquals(listOf("first", "second", "mine", "live"), shown(chat))
        // Still unseen while the chat is open; leaving marks it seen, as the next wait checks.
        assertEquals(1, call("GET", "conversation/unseen-count", tok(me))["count"].asInt)
        // The view model is kept before leaving, so it can still be reached once the fragment is
        // gone.
        val vm = ViewModelProviders.of(chat).get(ChatViewModel::class.java)
        activity.onBackPressed()
        waitFor { call("GET", "conversation/unseen-count", tok(me))["count"].asInt == 0 }
        // the closed chat no longer follows the conversation
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the fade-out ends
        val heard = mutableListOf<String?>()
        // Records any message the view model would still deliver; an empty list after "later"
        // shows it has stopped listening.
        vm.addMessageListener = { heard += it.text }
        call("POST", "message/create/$conv", tok(other), mapOf("message" to "later"))
        // Longer than the half-second delay, so "later" would have reached the realtime database
        // by now.
        Thread.sleep(700)
        idle()
        assertEquals(emptyList<String?>(), heard)
    }

    /** The avatar of my own message leads to my profile. */
    @Test
    fun ownAvatarOpensMyProfile() {
        val (me, _, conv) = talk("av_me", "av_other", "hi")
        val activity = TestSupport.startMain()
        val chat = ChatFragment.getInstance(conv, null)
        activity.loadFragment(chat)
        waitFor { shown(chat).size == 1 }
        val bar = (chat.chat!!.view as ViewGroup).getChildAt(1) as ViewGroup
        (bar.getChildAt(0) as EditText).setText("mine")
        bar.getChildAt(1).performClick()
        val rv = (chat.chat!!.view as ViewGroup).getChildAt(0) as RecyclerView
        // Position 1 is the message just sent, after "hi" at 0; child 0 of its row is the avatar.
        val row = rv.adapter!!.let { a -> a.createViewHolder(rv, 0).also { a.bindViewHolder(it, 1) } }
        (row.itemView as ViewGroup).getChildAt(0).performClick()
        waitFor { activity.navigation.currentFragment is OthersProfileFragment }
        // My own id, not the other user's, is passed to the profile screen.
        assertEquals(id(me), activity.navigation.currentFragment!!.arguments!!.getString("id"))
    }

    /** A row bound again to another conversation shows only that one's state. */
    @Test
    fun reboundConversationRow() {
        val activity = TestSupport.startMain()
        // Two conversations, each with a single member whose name equals its id.
        val (a, b) = listOf("a", "b").map { Conversation(it, memberSet = listOf(User(id = it).apply { name.value = it })) }
        val adapter = ConversationAdapter().apply { data = listOf(a, b) }
        val row = adapter.createViewHolder(FrameLayout(activity), 0)
        // Binds the same holder to a and then to b, as recycling does.
        for (i in 0..1) adapter.bindViewHolder(row, i)
        idle()
        a.seenByMe.value = true
        // Had the row still followed a, it would now show "a2", a seen mark and a star.
        a.memberSet!![0].run { favoritByMe.value = true; name.value = "a2" }
        idle()
        assertEquals("b", row.itemView.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.INVISIBLE, row.itemView.findViewById<View>(R.id.ivSeen).visibility)
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.ivStar).visibility)
    }

    /** Messages from another user in the right drawer: count, both orders, delete and all seen, a tap to the profile. */
    @Test
    fun notifications() {
        val (me, other, conv) = talk("nt_me", "nt_other", "one")
        // Marks "one" seen, so only "two" and "three" count: the unseen count is 2.
        call("PUT", "notification/set-seen-all", tok(me))
        for (text in listOf("two", "three")) call("POST", "message/create/$conv", tok(other), mapOf("message" to text))
        val activity = TestSupport.startMain()
        val vm = activity.notiViewModel
        waitFor { vm.unseenCount.value == 2 }
        activity.itemNoti.performClick()
        val rv = activity.findViewById<RecyclerView>(R.id.rvNotifications)
        // Lays the list out again on each call, so the children match the adapter's current order.
        fun shown(): List<String> {
            rv.measure(0, 0); rv.layout(0, 0, 1080, 2000); idle()
            return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvMessage).text.toString() }
        }
        waitFor { shown().size == 3 }
        // Newest first by default.
        assertEquals(listOf("three", "two", "one"), shown())
        vm.orderByDate()
        assertEquals(listOf("one", "two", "three"), shown())
        activity.findViewById<View>(R.id.btnSeen).performClick()
        // After btnSeen the unseen ones come first in date order ("two", "three"), then the seen
        // "one".
        assertEquals(listOf("two", "three", "one"), shown())
        // Deleting the unseen "three" leaves only "two" unseen, so the count drops to 1.
        vm.deleteNotification(vm.notifications.value!!.first { it.alertBody == "three" })
        waitFor { shown().size == 2 }
        assertEquals(1, vm.unseenCount.value)
        vm.setAllSeen()
        waitFor { vm.unseenCount.value == 0 }
        assertEquals(listOf(true, true), vm.notifications.value!!.map { it.seen.value })
        assertEquals(0, call("GET", "notification/unseen-count", tok(me))["count"].asInt)
        // A tap on a notification opens the profile of the user who sent the message.
        firstRow(activity, R.id.rvNotifications).performClick()
        waitFor { activity.navigation.currentFragment is OthersProfileFragment }
        assertEquals(id(other), activity.navigation.currentFragment!!.arguments!!.getString("id"))
    }

    /** Each button of showUserDialog; the labels follow the favourite and blocked flags. */
    @Test
    fun userDialog() {
        val other = TestSupport.signUp("ud_other")
        val me = TestSupport.signIn("ud_me")
        val activity = TestSupport.startMain()
        // The user is parsed with the app's own Gson, so it is the same model type showUserDialog
        // takes.
        val user = BaseRetrofitMain.getGson().fromJson(call("GET", "user/find/${id(other)}", tok(me)), User::class.java).also { idle() }
        val contacts = ViewModelProviders.of(activity)[ManageContactsViewModel::class.java]
        // Opens the dialog anew each time and returns the button's label read before the click, so
        // the label reflects the flags the dialog was opened with.
        fun tap(button: Int): String {
            activity.showUserDialog(user, contacts)
            val b = ShadowDialog.getLatestDialog().findViewById<Button>(button)
            return b.text.toString().also { b.performClick(); idle() }
        }
        fun server(path: String) = call("GET", path, tok(me))["resultList"].asJsonArray.size()
        // Not yet a favourite, so the label offers to add.
        assertEquals(activity.getString(R.string.add_to_favorites), tap(R.id.btnUserFavorit))
        waitFor { user.favoritByMe.value == true }
        assertEquals(1, server("user/my-favorite-users"))
        assertEquals(activity.getString(R.string.block), tap(R.id.btnUserBlock))
        waitFor { user.blockedByMe.value == true }
        assertEquals(1, server("user/my-blocked-users"))
        // Now blocked, so the same button offers to unblock.
        assertEquals(activity.getString(R.string.unblock), tap(R.id.btnUserBlock))
        waitFor { user.blockedByMe.value == false }
        assertEquals(0, server("user/my-blocked-users"))
        tap(R.id.btnOpenUserProfile)
        // Checked at once without waitFor: this navigation happens within the click and idle.
        assertTrue(activity.navigation.currentFragment is OthersProfileFragment)
        tap(R.id.btnUserReport)
        assertTrue(activity.navigation.currentFragment is ReportFragment)
    }
}
