/*
 * Checks which fragment MainActivity shows first: the tutorial when nothing is stored, and the
 * feed when TestSupport.signIn has stored a user and token before the activity starts.
 */
package com.mitero.mytype

import com.mitero.mytype.ui.feed.FeedFragment
import com.mitero.mytype.ui.tutorial.TutorialFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun signedOutShowsTutorial() {
        val activity = TestSupport.startMain()
        assertTrue(activity.navigation.currentFragment is TutorialFragment)
    }

    @Test
    fun storedUserShowsFeed() {
        TestSupport.signIn("starter")
        val activity = TestSupport.startMain()
        assertTrue(activity.navigation.currentFragment is FeedFragment)
    }
}
