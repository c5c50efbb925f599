package com.mitero.mytype

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.TestSupport.idle
import com.mitero.mytype.TestSupport.signIn
import com.mitero.mytype.TestSupport.startMain
import com.mitero.mytype.TestSupport.waitFor
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.ContactUsFragment
import com.mitero.mytype.ui.dialogs.showCancelVipDialog
import com.mitero.mytype.ui.dialogs.vipOnly
import com.mitero.mytype.ui.settings.VipSettingsFragment
import com.mitero.mytype.ui.vip.VipFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.billing.BillingInstaller

@RunWith(RobolectricTestRunner::class)
class VipTest {
    /**
     * A field initialiser, and JUnit makes a new instance per test, so each test gets its own
     * BillingService, registered before its activity starts and binds.
     */
    private val store = BillingInstaller.install(RuntimeEnvironment.getApplication())

    /**
     * signIn comes before startMain so the activity opens signed in; idle() then runs what loading
     * VipFragment posted, so its list is bound before the test reads it.
     */
    private fun vipScreen(name: String) = signIn(name).let { startMain() }.also { it.loadFragment(VipFragment()); idle() }
    private val MainActivity.items get() = findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * getChildAt counts the attached row views in layout order, not adapter positions; these match
     * only while every row is laid out, as the count of 4 asserts.
     */
    private fun MainActivity.item(i: Int) = items.getChildAt(i)
    /**
     * Needs the newest dialog to be an androidx AlertDialog with a message view; otherwise the
     * cast or !! fails the test.
     */
    private val alertText get() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun vipScreenListsProductsAndBuyingAnswersUnpaid() {
        val activity = vipScreen("vipBuyer")
        assertEquals(4, activity.items.childCount)
        with(activity.item(2)) {
            assertEquals("VIP for a month", findViewById<TextView>(R.id.tvTitle).text)
            assertEquals("All VIP features for 30 days", findViewById<TextView>(R.id.tvComment).text)
            assertEquals("€7.99", findViewById<Button>(R.id.btnBuy).text)
            findViewById<Button>(R.id.btnBuy).performClick()
        }
        // This test makes no setPurchased call, unlike the next one; the outcome expected is the
        // error dialog with code 101 and premium still false.
        idle()
        assertEquals("Something went wrong! \nerror code: 101", alertText)
        assertFalse(activity.userViewModel.user.value!!.premium.value!!)
    }

    @Test
    fun purchaseReportedByStoreIsSentToServerWhichCantVerifyIt() {
        val activity = vipScreen("vipOwner")
        store.setPurchased("com.mitero.mytype.sku_weekly")
        activity.item(1).findViewById<Button>(R.id.btnBuy).performClick()
        // The server call runs on the runner's background thread, so poll; a purchase recorded for
        // another test's user does not count.
        waitFor { TestSupport.server.purchases.any { it["userId"].asString == activity.userViewModel.user.value!!.id } }
        val sent = TestSupport.server.purchases.last()
        assertEquals("com.mitero.mytype.sku_weekly", sent["packageSku"].asString)
        assertTrue(sent["token"].asString.isNotEmpty())
        // the loading dialog closes on the server's answer; no success dialog follows
        waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // A last idle runs anything that closing the dialog posted, before the checks that no
        // dialog shows and premium is still false.
        idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertFalse(activity.userViewModel.user.value!!.premium.value!!)
    }

    @Test
    fun cancelSubscriptionDialogKeepsContactsOrCancels() {
        val activity = vipScreen("vipCanceller")
        // Asserts that the newest dialog is open before returning it, so each click below lands on
        // a dialog that is actually showing.
        fun dialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
        activity.findViewById<Button>(R.id.btnCancelSubscription).performClick()
        dialog().findViewById<Button>(R.id.btnKeepSubscription).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        activity.findViewById<Button>(R.id.btnCancelSubscription).performClick()
        dialog().findViewById<Button>(R.id.btnContactUs).performClick()
        // Lets any posted navigation run before checking that the dialog closed and
        // ContactUsFragment is current.
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(activity.navigation.currentFragment is ContactUsFragment)
        var cancelled = false
        // Shown directly with a callback, to check that the dialog's own cancel button runs the
        // callback and then closes.
        activity.showCancelVipDialog { cancelled = true }
        dialog().findViewById<Button>(R.id.btnCancelSubscription).performClick()
        assertTrue(cancelled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun vipOnlyRunsForPremiumAndOffersVipToOthers() {
        signIn("vipOnlyUser")
        val activity = startMain()
        val fragment = activity.navigation.currentFragment as BaseFragment
        var ran = 0
        // A premium user: the block runs at once and no dialog is shown, so ran goes from 0 to 1.
        fragment.vipOnly(User(id = "p").apply { premium.value = true }) { ran++ }
        assertEquals(1, ran)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        // The stored user and a null user both get the offer dialog; Join must open VipFragment
        // without running the block, so ran stays 1 on both passes.
        for (user in listOf(activity.userViewModel.user.value, null)) {
            fragment.vipOnly(user) { ran++ }
            ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }.findViewById<Button>(R.id.btnJoin).performClick()
            idle()
            assertEquals(1, ran)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertTrue(activity.navigation.currentFragment is VipFragment)
        }
    }

    @Test
    fun vipSettingsOpensWithTitle() {
        signIn("vipSettings")
        val activity = startMain()
        // idle() lets the fragment load finish before the toolbar title is read.
        activity.loadFragment(VipSettingsFragment()); idle()
        assertEquals("VIP", activity.toolbarTitle!!.text)
        // The cast assumes that the settings fragment's root view is a single TextView.
        assertEquals("You are a VIP member", (activity.navigation.currentFragment!!.view as TextView).text)
    }

    @Test
    fun purchaseResultWithoutTheStoresSignatureIsRefused() {
        val activity = vipScreen("vipForger")
        val data = Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "forged")
            .putExtra("INAPP_PURCHASE_DATA", """{"productId":"com.mitero.mytype.sku_monthly","purchaseToken":"forged","purchaseState":0}""")
        // onActivityResult is protected, so it is reached through reflection on Activity's method;
        // invoke still dispatches to MainActivity's override.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, 32459, Activity.RESULT_OK, data)
        idle()
        // 102: the signature does not match the app's licence key, so nothing goes to the server
        assertEquals("Something went wrong! \nerror code: 102", alertText)
    }
}
