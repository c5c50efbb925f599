/*
 * Robolectric tests drive MainActivity's shell and check both the fragment it shows and what the
 * server received. The shell covers the bottom bar, the left menu drawer, the right notification
 * drawer, the toolbar icons and the settings screens reached from them. Each test signs a user in
 * through TestSupport before starting the activity, so the activity opens with stored credentials,
 * and later server calls reuse that user's token kept in me. The open and click helpers always
 * finish with frames, so animations and pending looper work complete before any assertion.
 * Outcomes that need a server round trip are polled with waitFor instead of being asserted right
 * after the click.
 */
package com.mitero.mytype

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.mitero.baseandroidapp.logic.BaseRecyclerViewAdapter
import com.mitero.mytype.TestSupport.call
import com.mitero.mytype.TestSupport.idle
import com.mitero.mytype.TestSupport.server
import com.mitero.mytype.TestSupport.signIn
import com.mitero.mytype.TestSupport.signUp
import com.mitero.mytype.TestSupport.startMain
import com.mitero.mytype.TestSupport.waitFor
import com.mitero.mytype.logic.userDataStore
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.ContactUsFragment
import com.mitero.mytype.ui.ReportFragment
import com.mitero.mytype.ui.conversations.ConversationsFragment
import com.mitero.mytype.ui.feed.FeedFragment
import com.mitero.mytype.ui.login.ResetPasswordFragment
import com.mitero.mytype.ui.managecontacts.ManageContactsFragment
import com.mitero.mytype.ui.myprofile.MyProfileFragment
import com.mitero.mytype.ui.policies.PoliciesFragment
import com.mitero.mytype.ui.settings.AccountSettingsFragment
import com.mitero.mytype.ui.settings.NotiSettingsAdapter
import com.mitero.mytype.ui.settings.NotificationSettingsFragment
import com.mitero.mytype.ui.settings.SettingsFragment
import com.mitero.mytype.ui.statistics.StatisticsAdapter
import com.mitero.mytype.ui.statistics.StatisticsFragment
import com.mitero.mytype.ui.tutorial.TutorialFragment
import com.mitero.mytype.ui.vip.VipFragment
import com.mitero.mytype.view.ImageTransformView.State
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShellSettingsTest {
    /**
     * Sign-in response of the current test's user, set by startSignedIn; the id and token
     * extensions read from it, so it must be set before any call that uses me.
     */
    private lateinit var me: JsonObject

    /**
     * Signing in comes first so that MainActivity starts with a user already stored; starting
     * first would open the signed-out flow.
     */
    private fun startSignedIn(name: String): MainActivity {
        me = signIn(name)
        return startMain()
    }

    /**
     * Read the user id and the access token out of a sign-in or sign-up response shaped as
     * {"user":{"id":...},"accessToken":...}.
     */
    private val JsonObject.id get() = this["user"].asJsonObject["id"].asString
    private val JsonObject.token get() = this["accessToken"].asString
    /**
     * The list's items, or an empty list while the adapter has no data yet; the cast throws for
     * any adapter that is not a BaseRecyclerViewAdapter.
     */
    private val RecyclerView.items get() = (adapter as BaseRecyclerViewAdapter<*>).data.orEmpty()

    /** Lets animations run: advances the clock and draws, as the screen's frames would. */
    private fun MainActivity.frames() = repeat(20) {
        // Twenty 50 ms steps advance the main looper clock by one second in total.
        shadowOf(mainLooper).idleFor(Duration.ofMillis(50))
        // Drawing the decor view into a 1x1 bitmap runs the views' draw passes, which some
        // animations need in order to advance.
        window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    private fun MainActivity.open(f: androidx.fragment.app.Fragment): View {
        // The fragment is loaded and frames are run before its view is read, so the returned view
        // exists; a null current fragment or view throws.
        loadFragment(f); frames()
        return navigation.currentFragment!!.view!!
    }

    private fun MainActivity.click(v: View) { v.performClick(); frames() }

    /**
     * Item view at adapter position i of the list rv inside this view; it throws when that
     * position has no bound holder, for example when scrolled off screen.
     */
    private fun View.row(rv: Int, i: Int) = findViewById<RecyclerView>(rv).findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun shellNavigatesByBottomBarDrawersAndToolbar() = with(startSignedIn("shellNav")) {
        // Selecting a bottom bar item swaps the shown fragment without running frames first.
        bottom_navigation.selectedItemId = R.id.menuMessages
        assertTrue(navigation.currentFragment is ConversationsFragment)
        bottom_navigation.selectedItemId = R.id.menuMyProfile
        assertTrue(navigation.currentFragment is MyProfileFragment)
        frames()
        // left drawer: user row, feed, chat, settings, contact us
        val rows = layoutDrawer.findViewById<LinearLayout>(R.id.layoutItemList)
        // Five rows in the left drawer, with the signed-in user's name on row 0.
        assertEquals(5, rows.childCount)
        assertEquals("shellNav", rows.getChildAt(0).findViewById<TextView>(R.id.tvText).text)
        click(itemMenu)
        assertTrue(drawer_layout.isDrawerOpen(Gravity.START))
        // the rows open their screens, and the bottom bar follows the shown one
        listOf(1 to R.id.menuFeed, 0 to R.id.menuMyProfile, 2 to R.id.menuMessages).forEach { (row, item) ->
            click(rows.getChildAt(row))
            // Each pair is a drawer row and the bottom bar item expected after clicking it: row 1
            // gives feed, row 0 (the user row) gives profile, row 2 gives messages.
            assertEquals(item, bottom_navigation.selectedItemId)
        }
        // Clicking a row also closes the drawer.
        assertFalse(drawer_layout.isDrawerOpen(Gravity.START))
        assertTrue(navigation.currentFragment is ConversationsFragment)
        click(rows.getChildAt(3))
        assertTrue(navigation.currentFragment is SettingsFragment)
        assertEquals(getString(R.string.settings), toolbarTitle!!.text)
        // On SettingsFragment the menu icon stays in State.START; on ContactUsFragment, opened on
        // top of it, it turns to State.END and a click acts as back.
        assertEquals(State.START, itemMenu.state)
        click(rows.getChildAt(4))
        assertTrue(navigation.currentFragment is ContactUsFragment)
        assertEquals(getString(R.string.contact_us), toolbarTitle!!.text)
        assertEquals(State.END, itemMenu.state)
        click(itemMenu) // back
        assertTrue(navigation.currentFragment is SettingsFragment)
        assertEquals(State.START, itemMenu.state)
        // The drawer's premium banner opens VipFragment.
        click(layoutDrawer.findViewById(R.id.btnPremiumBanner))
        assertTrue(navigation.currentFragment is VipFragment)
        // the right drawer reloads the notifications when it opens
        val other = signUp("shellNavSender")
        // The second user opens a conversation with me and sends one message, which should give me
        // exactly one notification.
        val conv = call("POST", "conversation/get-or-create", other.token, mapOf("memberSet" to listOf(me.id, other.id)))
        call("POST", "message/create/${conv["id"].asString}", other.token, mapOf("message" to "hi"))
        val list = findViewById<RecyclerView>(R.id.rvNotifications)
        // The notification list stays empty until the right drawer is opened, because it loads on
        // open.
        assertEquals(0, list.items.size)
        click(itemNoti)
        waitFor { list.items.size == 1 }
        assertTrue(drawer_layout.isDrawerOpen(Gravity.END))
        assertEquals(State.END, itemNoti.state)
    }

    /** The drawer follows only the current user: one replaced is no longer observed. */
    @Test
    fun drawerLetsGoOfAReplacedUser() = with(startSignedIn("shellDrawer")) {
        // Two detached users, a and b, each with its name set to its own id.
        val (a, b) = listOf("a", "b").map { com.mitero.mytype.remote.User(id = it).apply { name.value = it } }
        userViewModel.user.value = a
        // Replacing a with b must make the drawer drop its observers on a's LiveData, checked on
        // premium and nameAndAge.
        userViewModel.user.value = b
        // idle runs the pending looper work so that the observer change has applied before the
        // check.
        idle()
        assertFalse(a.premium.hasObservers())
        assertFalse(a.nameAndAge.hasObservers())
    }

    @Test
    fun backClosesADrawerFirstAndAShownScreenIsNotStackedAgain() = with(startSignedIn("shellRules")) {
        val rows = layoutDrawer.findViewById<LinearLayout>(R.id.layoutItemList)
        click(rows.getChildAt(4))
        // Clicking Contact us while it is already shown must not push it again, so the back stack
        // holds one entry.
        click(rows.getChildAt(4))
        assertEquals(1, supportFragmentManager.backStackEntryCount)
        click(itemNoti)
        // The first back only closes the open notification drawer and leaves ContactUsFragment in
        // place.
        onBackPressed(); frames()
        assertFalse(drawer_layout.isDrawerOpen(Gravity.END))
        assertTrue(navigation.currentFragment is ContactUsFragment)
        // The second back pops to FeedFragment, the screen shown after sign-in, where the icon is
        // in State.START again.
        onBackPressed(); frames()
        assertTrue(navigation.currentFragment is FeedFragment)
        assertEquals(State.START, itemMenu.state)
    }

    @Test
    fun revokedTokenSignsOutToTheTutorial() = with(startSignedIn("shellRevoked")) {
        val view = open(ContactUsFragment())
        // Every session is revoked on the server, so the token the activity holds is already
        // invalid while the screen is open.
        call("POST", "session/logout-all", me.token)
        view.findViewById<EditText>(R.id.etMessage).setText("Hello")
        // Sending with the revoked token fails, and the activity then signs out to the tutorial.
        click(view.findViewById(R.id.btnSend))
        waitFor { navigation.currentFragment is TutorialFragment }
        // After sign-out the progress bar is hidden, the user and the token are cleared, the back
        // stack is empty and the bottom bar and notification icon are gone.
        assertFalse(isShowingProgressBar())
        assertEquals(null, userViewModel.user.value)
        assertEquals(null, userDataStore().getAccessToken())
        assertEquals(0, supportFragmentManager.backStackEntryCount)
        assertEquals(listOf(View.GONE, View.GONE), listOf(bottom_navigation.visibility, itemNoti.visibility))
        // With nobody signed in, the menu icon does not open the drawer.
        click(itemMenu)
        assertFalse(drawer_layout.isDrawerOpen(Gravity.START))
    }

    @Test
    fun settingsShowsPremiumStateAndOpensEachRow() = with(startSignedIn("shellSettings")) {
        val view = open(SettingsFragment())
        val banner = view.findViewById<View>(R.id.btnPremiumBanner)
        val group = view.findViewById<View>(R.id.groupPremium)
        // A user without premium sees the banner and not the premium group.
        assertTrue(banner.visibility == View.VISIBLE && group.visibility == View.GONE)
        // Setting premium flips both visibilities at once, with no frames run, so the fragment
        // observes premium directly.
        userViewModel.user.value!!.premium.value = true
        assertTrue(banner.visibility == View.GONE && group.visibility == View.VISIBLE)
        // Each button is looked up again in the current fragment's view on every round, because
        // returning with back may give SettingsFragment a new view.
        mapOf(
            R.id.btnAccountSettings to AccountSettingsFragment::class, R.id.btnNotificationSettings to NotificationSettingsFragment::class,
            R.id.btnManageContacts to ManageContactsFragment::class, R.id.btnPolicies to PoliciesFragment::class,
            R.id.btnContactUs to ContactUsFragment::class, R.id.btnPremiumBanner to VipFragment::class
        ).forEach { (id, screen) ->
            click(navigation.currentFragment!!.view!!.findViewById(id))
            assertEquals(screen, navigation.currentFragment!!::class)
            onBackPressed(); frames()
            assertTrue(navigation.currentFragment is SettingsFragment)
        }
    }

    @Test
    fun accountSettingsRenamesOnStop() = with(startSignedIn("shellAccount")) {
        val view = open(AccountSettingsFragment())
        assertEquals("shellAccount@example.com", view.findViewById<TextView>(R.id.tvEmail).text)
        assertEquals("shellAccount", view.findViewById<TextView>(R.id.tvUsername).text)
        click(view.findViewById(R.id.btnChangeUsername))
        // The rename prompt is the latest dialog, and its custom area holds the EditText as its
        // first child.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("shellRenamed")
        // Confirming updates the shown name locally right away; the server still has the old name
        // at this point.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("shellRenamed", view.findViewById<TextView>(R.id.tvUsername).text)
        // Opening ResetPasswordFragment stops AccountSettingsFragment, which is when the rename
        // reaches the server, so user/me is polled only after leaving.
        click(view.findViewById(R.id.btnResetPassword))
        assertTrue(navigation.currentFragment is ResetPasswordFragment)
        waitFor { call("GET", "user/me", me.token)["name"].asString == "shellRenamed" }
        onBackPressed(); frames()
        // After back, the current screen offers a contact-us button that opens ContactUsFragment.
        click(navigation.currentFragment!!.view!!.findViewById(R.id.btnContactUs))
        assertTrue(navigation.currentFragment is ContactUsFragment)
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for every row
    fun notificationSettingsSendsSwitchedTypesOnStop() {
        val login = signIn("shellNoti")
        // IMAGE_LIKE is disabled on the server, and the refreshed user is saved under KEY_USER so
        // that the activity starts with this setting.
        call("PUT", "user/disabled-notifications/update", login.token, mapOf("disabledNotificationTypes" to listOf("IMAGE_LIKE")))
        userDataStore().saveObject(call("GET", "user/me", login.token), userDataStore().KEY_USER)
        with(startMain()) {
            val view = open(NotificationSettingsFragment())
            // Rows 0 to 5 in adapter order; row 0 is IMAGE_LIKE and row 1 is MESSAGE.
            val switches = (0 until 6).map { view.row(R.id.rvNotiSettings, it).findViewById<Switch>(R.id.swNoti) }
            // Only IMAGE_LIKE starts switched off.
            assertEquals(listOf(false, true, true, true, true, true), switches.map { it.isChecked })
            // Clicking a row toggles its switch, so MESSAGE goes off while IMAGE_LIKE is switched
            // on directly.
            click(view.row(R.id.rvNotiSettings, 1)) // MESSAGE off
            click(switches[0]) // IMAGE_LIKE on
            onBackPressed()
            // Back stops the fragment, which sends the changed types; the server must then list
            // exactly ["MESSAGE"].
            waitFor { call("GET", "user/me", login.token)["disabledNotificationTypes"].toString() == "[\"MESSAGE\"]" }
        }
    }

    @Test
    @Config(qualifiers = "h200dp") // rows are reused as the list scrolls
    fun notificationRowsKeepTheirTypeWhenScrolledAndShownAgain() {
        val login = signIn("shellNotiRows")
        call("PUT", "user/disabled-notifications/update", login.token, mapOf("disabledNotificationTypes" to listOf("IMAGE_LIKE")))
        userDataStore().saveObject(call("GET", "user/me", login.token), userDataStore().KEY_USER)
        with(startMain()) {
            val list = open(NotificationSettingsFragment()).findViewById<RecyclerView>(R.id.rvNotiSettings)
            // The states are read from the adapter's items rather than from views, so the result
            // does not depend on which rows are bound.
            val states = { (list.adapter as NotiSettingsAdapter).data.map { it.state.value } }
            val expected = listOf(false, true, true, true, true, true)
            // Twenty scrolls of 20px each move the list by 400px in total.
            repeat(20) { list.scrollBy(0, 20) }; frames() // the first rows are reused for the last ones
            assertEquals(expected, states())
            // Assigning the same user again re-emits it; the items must still read IMAGE_LIKE off
            // and the other five on.
            userViewModel.user.value = userViewModel.user.value; frames() // IMAGE_LIKE is switched off again
            assertEquals(expected, states())
        }
    }

    @Test
    fun manageContactsShowsItsPagesAgainAndRowsFollowOnlyTheirUser() = with(startSignedIn("shellContactRows")) {
        // Four new users: shellRow0 and shellRow1 become favourites, shellRow2 and shellRow3 are
        // blocked.
        listOf("favorite", "favorite", "block", "block").forEachIndexed { i, how -> call("PUT", "user/$how/${signUp("shellRow$i").id}", me.token) }
        // ContactUsFragment is pushed over ManageContactsFragment and then popped, so the contact
        // pages are shown again in a recreated view.
        open(SettingsFragment()); open(ManageContactsFragment()); open(ContactUsFragment())
        onBackPressed(); frames()
        val pager = navigation.currentFragment!!.view!!.findViewById<ViewPager>(R.id.viewPager)
        (0 until 2).forEach { page ->
            pager.currentItem = page; frames()
            // Page index and pager child index are taken to match, both here and in the row
            // lookups below.
            val list = pager.getChildAt(page).findViewById<RecyclerView>(R.id.recyclerView)
            waitFor { list.items.size == 2 }; frames()
            // The first row's User is kept so it can be changed after its row is removed.
            val gone = list.items[0] as User
            val kept = pager.getChildAt(page).row(R.id.recyclerView, 1).findViewById<TextView>(R.id.tvName).text
            // The action icon removes that user from the page.
            click(pager.getChildAt(page).row(R.id.recyclerView, 0).findViewById(R.id.ivAction))
            waitFor { list.items.size == 1 }; frames()
            // If the recycled row still followed the removed user it would now show "renamed"; it
            // must show the remaining user's name instead.
            gone.name.value = "renamed"; frames() // the removed user's row now shows the other user
            assertEquals(kept, pager.getChildAt(page).row(R.id.recyclerView, 0).findViewById<TextView>(R.id.tvName).text)
        }
    }

    @Test
    fun manageContactsListsAndRemovesFavouritesAndBlocked() = with(startSignedIn("shellContacts")) {
        val fav = signUp("shellFav")
        val blocked = signUp("shellBlocked")
        call("PUT", "user/favorite/${fav.id}", me.token)
        call("PUT", "user/block/${blocked.id}", me.token)
        val view = open(ManageContactsFragment())
        // Two tabs, for favourites and for blocked users.
        assertEquals(2, view.findViewById<TabLayout>(R.id.tabs).tabCount)
        val pager = view.findViewById<ViewPager>(R.id.viewPager)
        // Safe calls are needed because the pager may not have laid out its first page yet.
        waitFor { pager.getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView)?.items?.size == 1 }
        val favPage = pager.getChildAt(0)
        assertEquals("shellFav", favPage.row(R.id.recyclerView, 0).findViewById<TextView>(R.id.tvName).text)
        click(favPage.row(R.id.recyclerView, 0).findViewById(R.id.ivAction))
        // Removal is confirmed on the server, not only in the list.
        waitFor { call("GET", "user/my-favorite-users", me.token)["resultList"].asJsonArray.size() == 0 }
        pager.currentItem = 1; frames()
        val blockedList = pager.getChildAt(1).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { blockedList.items.size == 1 }
        click(pager.getChildAt(1).row(R.id.recyclerView, 0).findViewById(R.id.ivAction))
        waitFor { call("GET", "user/my-blocked-users", me.token)["resultList"].asJsonArray.size() == 0 }
    }

    @Test
    fun contactUsSendsTypeAndMessageWithLoadingDialogThenCloses() = with(startSignedIn("shellContact")) {
        open(SettingsFragment())
        val view = open(ContactUsFragment())
        // The server's message count is taken first so that an unsent message can be detected.
        val before = server.contactMessages.size
        // A message of blanks only is not sent, and the screen stays open.
        view.findViewById<EditText>(R.id.etMessage).setText("   ")
        click(view.findViewById(R.id.btnSend))
        assertEquals(before, server.contactMessages.size)
        assertTrue(navigation.currentFragment is ContactUsFragment)
        // Selection 2 must arrive as subType CHAT.
        view.findViewById<AppCompatSpinner>(R.id.tvType).setSelection(2); frames()
        view.findViewById<EditText>(R.id.etMessage).setText("The chat is slow")
        // Clicking without frames lets the progress indicator be seen before the response arrives.
        view.findViewById<View>(R.id.btnSend).performClick()
        assertTrue(isShowingProgressBar())
        // After sending, the screen closes back to SettingsFragment and the progress indicator is
        // hidden.
        waitFor { navigation.currentFragment is SettingsFragment }
        assertFalse(isShowingProgressBar())
        val sent = server.contactMessages.last()
        assertEquals("The chat is slow", sent["message"].asString)
        assertEquals("CHAT", sent["subType"].asString)
        assertEquals(me.id, sent["userId"].asString)
    }

    @Test
    fun reportSendsTypeAndMessageAboutTheUser() = with(startSignedIn("shellReporter")) {
        val other = signUp("shellReported")
        open(SettingsFragment())
        // The reported user's id is passed through getInstance.
        val view = open(ReportFragment.getInstance(other.id))
        assertEquals(getString(R.string.report), toolbarTitle!!.text)
        // Selection 1 must arrive as subType HARASSMENT.
        view.findViewById<AppCompatSpinner>(R.id.tvType).setSelection(1); frames()
        view.findViewById<EditText>(R.id.etMessage).setText("Rude")
        click(view.findViewById(R.id.btnSend))
        waitFor { navigation.currentFragment is SettingsFragment }
        val sent = server.reports.last()
        // Checks the message, the subtype, the reported user's id and the reporter's id in that
        // order.
        assertEquals(listOf("Rude", "HARASSMENT", other.id, me.id),
            listOf(sent["message"], sent["subType"], sent["user"].asJsonObject["id"], sent["reporter"].asJsonObject["id"]).map { it.asString })
    }

    @Test
    fun policiesShowTwoWebPagesAndStatisticsOpens() = with(startSignedIn("shellPolicies")) {
        val view = open(PoliciesFragment())
        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Privacy policy", "Terms of service"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val pager = view.findViewById<ViewPager>(R.id.viewPager)
        // Both pages are created at once, and each WebView's last loaded URL must use https.
        assertEquals(2, pager.childCount)
        (0 until 2).forEach { assertTrue(shadowOf(pager.getChildAt(it).findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("https://")) }
        // Statistics is opened from the profile screen's btnStats.
        bottom_navigation.selectedItemId = R.id.menuMyProfile; frames()
        click(navigation.currentFragment!!.view!!.findViewById(R.id.btnStats))
        assertTrue(navigation.currentFragment is StatisticsFragment)
        assertEquals(getString(R.string.statistics), toolbarTitle!!.text)
        val stats = navigation.currentFragment!!.view!!
        assertTrue(stats.findViewById<RecyclerView>(R.id.recyclerView).adapter is StatisticsAdapter)
        // Share, download and reset each leave StatisticsFragment shown.
        listOf(R.id.btnShare, R.id.btnDownload, R.id.btnReset).forEach { click(stats.findViewById(it)) }
        assertTrue(navigation.currentFragment is StatisticsFragment)
    }
}
