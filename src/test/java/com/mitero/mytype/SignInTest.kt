/*
 * Robolectric tests cover signing in, registration, password reset and change, logout and token
 * expiry in MainActivity. Each test checks the shown fragment, the local userDataStore and the
 * server through TestSupport. The private helpers all act on the current fragment's view: type
 * fills a field, tap clicks and then idles the looper, and enabled and shown read a button's state
 * and a view's visibility. Asynchronous results are polled with waitFor, and an error counts as
 * shown when the latest dialog is a visible AlertDialog.
 */
package com.mitero.mytype

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.mitero.mytype.TestSupport.call
import com.mitero.mytype.TestSupport.server
import com.mitero.mytype.TestSupport.startMain
import com.mitero.mytype.TestSupport.waitFor
import com.mitero.mytype.logic.userDataStore
import com.mitero.mytype.remote.EmailPassLoginWrapper
import com.mitero.mytype.ui.feed.FeedFragment
import com.mitero.mytype.ui.login.ChangePasswordFragment
import com.mitero.mytype.ui.login.LoginFragment
import com.mitero.mytype.ui.login.RegistrationFragment
import com.mitero.mytype.ui.login.ResetPasswordFragment
import com.mitero.mytype.ui.policies.PoliciesFragment
import com.mitero.mytype.ui.settings.SettingsFragment
import com.mitero.mytype.ui.tutorial.TutorialFragment
import com.mitero.mytype.view.EditTextValid
import com.mitero.mytype.view.PasswordValidEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private fun MainActivity.screen() = navigation.currentFragment!!.view!!
    /**
     * A password container wraps its field, so the inner editText is filled; any other view must
     * be an EditTextValid, or the cast throws.
     */
    private fun MainActivity.type(id: Int, text: String) = screen().findViewById<View>(id).let { v ->
        (v as? PasswordValidEditText)?.editText ?: v as EditTextValid
    }.setText(text)
    /**
     * Idling after the click lets navigation and listeners run before the next assertion.
     */
    private fun MainActivity.tap(id: Int) = screen().findViewById<View>(id).performClick().also { TestSupport.idle() }
    private fun MainActivity.enabled(id: Int) = screen().findViewById<Button>(id).isEnabled
    private fun MainActivity.shown(id: Int) = screen().findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Asks the server directly, bypassing the UI; true when the response carries accessToken.
     */
    private fun loginWorks(email: String, password: String) =
        call("POST", "login/emailpass", body = mapOf("email" to email, "password" to password)).has("accessToken")
    /**
     * True only when the most recent dialog is an AlertDialog that is still showing; no dialog or
     * another dialog type gives false.
     */
    private fun errorShown() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true

    @Test
    fun pushIdReachesServerForSignedInUser() {
        val id = TestSupport.signIn("siPush")["user"].asJsonObject["id"].asString
        startMain()
        // Starting the activity with a stored user must register exactly one push id for that user
        // on the server.
        waitFor { server.pushIds(id).size == 1 }
    }

    @Test
    fun tutorialPagesAndButtons() {
        val activity = startMain()
        val tutorial = activity.navigation.currentFragment as TutorialFragment
        val pager = activity.screen().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(5, pager.adapter!!.count)
        // Pages are visited from 4 down to 0, and each title must be tutorial.texts[i].
        for (i in 4 downTo 0) {
            pager.currentItem = i
            assertEquals(activity.getString(tutorial.texts[i]),
                activity.screen().findViewById<TextView>(R.id.tvTutorialTitle).text.toString())
        }
        // Each button must open its screen, and back returns to the tutorial so the next button
        // can be found.
        for ((button, screen) in listOf(R.id.btnLogin to LoginFragment::class.java,
                R.id.btnLoginFb to RegistrationFragment::class.java, R.id.tvPolicy to PoliciesFragment::class.java)) {
            activity.tap(button)
            assertEquals(screen, activity.navigation.currentFragment!!.javaClass)
            activity.onBackPressed()
            TestSupport.idle()
        }
    }

    @Test
    fun loginWrongThenRightPassword() {
        TestSupport.signUp("siLogin")
        val activity = startMain()
        activity.tap(R.id.btnLogin)
        activity.type(R.id.etEmail, "siLogin@example.com")
        // Signed-up users use secret1, so secret is accepted by the form but rejected by the
        // server.
        activity.type(R.id.containerPs, "secret")
        assertTrue(activity.enabled(R.id.btnLogin))
        activity.tap(R.id.btnLogin)
        waitFor { errorShown() }
        assertNull(userDataStore().user)
        assertTrue(activity.navigation.currentFragment is LoginFragment)
        // a caller's own error listener hears of the failure too
        var heard: String? = null
        // A direct call with its own listener must also receive the failure's errorCode.
        activity.userViewModel.loginWithEmailPass(EmailPassLoginWrapper(null, "siLogin@example.com", "secret")) { heard = it?.errorCode }
        waitFor { heard != null }

        activity.type(R.id.containerPs, "secret1")
        activity.tap(R.id.btnLogin)
        waitFor { activity.navigation.currentFragment is FeedFragment }
        assertEquals("siLogin@example.com", userDataStore().user!!.email)
        // A successful login stores the user, the access token and the Firebase token.
        assertTrue(userDataStore().getAccessToken() != null && userDataStore().getFirebaseToken() != null)
    }

    @Test
    fun loginButtonFollowsValidity() {
        val activity = startMain()
        activity.tap(R.id.btnLogin)
        // Each pair must leave the button disabled: empty fields, an email without @, a
        // five-character password, and a password containing a space.
        for ((email, password) in listOf("" to "", "nomail" to "secret1", "a@b.hu" to "abc12",
                "a@b.hu" to "abc 123")) {
            activity.type(R.id.etEmail, email)
            activity.type(R.id.containerPs, password)
            assertFalse("$email/$password", activity.enabled(R.id.btnLogin))
        }
    }

    @Test
    fun registrationValidatesAndSignsIn() {
        val activity = startMain()
        activity.tap(R.id.btnLoginFb)
        val comments = listOf(R.string.comment_username_1, R.string.comment_username_2, R.string.comment_username_3)
            .map { activity.getString(it) }
        activity.type(R.id.etUserName, "ab")
        // A two-letter name shows one of the three username comments.
        assertTrue(activity.screen().findViewById<TextView>(R.id.tvUsernameComment).text.toString() in comments)
        activity.type(R.id.etEmail, "siReg@example.com")
        activity.type(R.id.containerPw, "secret1")
        activity.type(R.id.etPasswordAgain, "secret1")
        // The button stays disabled while the name is invalid, even though every other field is
        // valid.
        assertFalse(activity.enabled(R.id.btnLogin))
        activity.type(R.id.etUserName, "siReg")
        assertTrue(activity.enabled(R.id.btnLogin))
        // changing the first password re-checks the repeat
        activity.type(R.id.containerPw, "secret2")
        assertTrue(activity.shown(R.id.tvPasswordAgainComment))
        assertFalse(activity.enabled(R.id.btnLogin))
        activity.type(R.id.etPasswordAgain, "secret2")
        assertFalse(activity.shown(R.id.tvPasswordAgainComment))
        activity.tap(R.id.btnLogin)
        waitFor { activity.navigation.currentFragment is FeedFragment }
        assertEquals("siReg", activity.userViewModel.user.value!!.name.value)
        // The server accepts the password that was finally submitted.
        assertTrue(loginWorks("siReg@example.com", "secret2"))
    }

    @Test
    fun registrationWithUsedEmailShowsError() {
        TestSupport.signUp("siUsed")
        val activity = startMain()
        activity.tap(R.id.btnLoginFb)
        activity.type(R.id.etUserName, "siUsed2")
        activity.type(R.id.etEmail, "siUsed@example.com")
        activity.type(R.id.containerPw, "secret1")
        activity.type(R.id.etPasswordAgain, "secret1")
        activity.tap(R.id.btnLogin)
        waitFor { errorShown() }
        assertNull(userDataStore().user)
        assertTrue(activity.navigation.currentFragment is RegistrationFragment)
    }

    @Test
    fun resetPasswordThenNewPasswordLogsIn() {
        TestSupport.signUp("siReset")
        val activity = startMain()
        activity.tap(R.id.btnLogin)
        activity.tap(R.id.btnForgotPass)
        assertTrue(activity.navigation.currentFragment is ResetPasswordFragment)
        activity.type(R.id.etEmail, "siReset@example.com")
        activity.type(R.id.containerPw, "newpass1")
        activity.type(R.id.etPasswordAgain, "newpass1")
        activity.tap(R.id.btnReset)
        waitFor { server.recovery("siReset@example.com") != null }
        // The server's recovery record for the email gives an id and a token, and finishing
        // recovery through the view model with them sets the new password.
        val (id, token) = server.recovery("siReset@example.com")
        activity.userViewModel.finishRecoverPassword(id, token)
        waitFor { loginWorks("siReset@example.com", "newpass1") }
    }

    /** Signs [name] in and submits ChangePasswordFragment with [old] and the new password changed1. */
    private fun changePassword(name: String, old: String) {
        TestSupport.signIn(name)
        val activity = startMain()
        // loadFragment is followed by the type calls with no idle in between; only tap idles
        // afterwards.
        activity.loadFragment(ChangePasswordFragment())
        activity.type(R.id.etOldPassword, old)
        activity.type(R.id.containerPw, "changed1")
        activity.type(R.id.etPasswordAgain, "changed1")
        activity.tap(R.id.btnReset)
    }

    @Test
    fun changePasswordThenNewPasswordLogsIn() {
        changePassword("siChange", "secret1")
        waitFor { loginWorks("siChange@example.com", "changed1") }
    }

    @Test
    fun changePasswordWithWrongOldShowsError() {
        changePassword("siChange2", "secret9")
        waitFor { errorShown() }
        // After a rejected change, the old password still works.
        assertTrue(loginWorks("siChange2@example.com", "secret1"))
    }

    @Test
    fun logoutSignsOutToTutorial() {
        val token = TestSupport.signIn("siLogout")["accessToken"].asString
        val activity = startMain()
        activity.loadFragment(SettingsFragment())
        activity.tap(R.id.btnLogout)
        waitFor { activity.navigation.currentFragment is TutorialFragment }
        assertNull(userDataStore().user)
        assertNull(userDataStore().getAccessToken())
        assertNull(userDataStore().getFirebaseToken())
        // The old token is refused by the server after logout, which answers with errorCode
        // CO.1.3.
        assertEquals("CO.1.3", call("GET", "user/me", token)["errorCode"].asString)
    }

    @Test
    fun expiredTokenSignsOutToTutorial() {
        val token = TestSupport.signIn("siExpired")["accessToken"].asString
        // The session is revoked before the activity starts, so the stored token is already
        // invalid at launch.
        call("POST", "session/logout-all", token)
        val activity = startMain()
        waitFor { activity.navigation.currentFragment is TutorialFragment }
        assertNull(userDataStore().user)
        assertNull(userDataStore().getAccessToken())
    }
}
