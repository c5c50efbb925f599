/*
 * Robolectric tests for the feed, another user's profile, editing one's own profile and the image
 * settings screen, all run against the TestSupport server. Images are uploaded with a raw
 * multipart request carrying a small JPEG that is black on one half and white on the other, so the
 * blur test can read a pixel's brightness. idleFor moves the main looper's clock, and settle waits
 * for an HTTP answer before draining the posted callback. touch and the ProfileImageView test
 * build MotionEvents by hand. Each test acts through views and then compares them with the JSON
 * the server returns for the same user.
 */
package com.mitero.mytype

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import biz.kasual.materialnumberpicker.MaterialNumberPicker
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.TestSupport.call
import com.mitero.mytype.TestSupport.idle
import com.mitero.mytype.TestSupport.waitFor
import com.mitero.mytype.logic.FeedViewModel
import com.mitero.mytype.logic.MyProfileViewModel
import com.mitero.mytype.logic.userDataStore
import com.mitero.mytype.remote.DescriptionModel
import com.mitero.mytype.remote.DescriptionType
import com.mitero.mytype.logic.OthersProfileViewModel
import com.mitero.mytype.remote.Image
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.feed.FeedAdapter
import com.mitero.mytype.ui.feed.FeedFragment
import com.mitero.mytype.ui.imagesettings.CustomBlurAdapter
import com.mitero.mytype.ui.imagesettings.ImageSettingsFragment
import com.mitero.mytype.ui.imagesettings.MyImageAdapter
import com.mitero.mytype.ui.myprofile.MyProfileFragment
import com.mitero.mytype.ui.othersprofile.ImageAdapter
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment
import com.mitero.mytype.view.ProfileImageView
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedProfileTest {
    /** A 40x40 JPEG, black on the left half and white on the right. */
    private fun jpeg() = ByteArrayOutputStream().also {
        // Pixels with x 20 to 39 are set to white; the rest of a new TYPE_INT_RGB image stays
        // black.
        val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).apply { for (x in 20 until 40) for (y in 0 until 40) setRGB(x, y, 0xFFFFFF) }
        ImageIO.write(image, "jpg", it)
    }.toByteArray()

    /** Uploads an image at the stand-in as the user whose token is given; returns its id. */
    private fun upload(token: String): String {
        // The profile=true query flag is sent with every upload these tests make.
        val conn = URL(TestSupport.server.url() + "user-image/create?profile=true").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("accessToken", token)
        // The boundary "b" frames one part named "file"; the closing "--b--" ends the body.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=b")
        conn.outputStream.use { it.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n".toByteArray() + jpeg() + "\r\n--b--\r\n".toByteArray()) }
        // The response body is parsed for the new image's id.
        return JsonParser().parse(conn.inputStream.reader().readText()).asJsonObject["id"].asString
    }

    private fun list(o: JsonObject) = o["resultList"].asJsonArray.map { it.asJsonObject }

    private fun id(login: JsonObject) = login["user"].asJsonObject["id"].asString

    /**
     * requireView throws once the fragment's view is gone, so this only works on a fragment that
     * is shown.
     */
    private fun <T : View> BaseFragment.v(id: Int) = requireView().findViewById<T>(id)

    /**
     * Runs every task posted to the main looper that falls due within the given milliseconds.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the posted callback of a request the stand-in has already answered run. */
    private fun settle() {
        Thread.sleep(300)
        idle()
    }

    /** A tap on a seek bar at the given share of its width. */
    private fun touch(bar: View, at: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and up at the same point, both at event time 0; with at = 0.3 on a
            // 1000-pixel-wide bar the tap lands at x = 300.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width * at, bar.height / 2f, 0))
    }

    /**
     * Depth-first search of the view tree for the first view of class c; null if there is none.
     */
    private fun <T> View.find(c: Class<T>): T? = if (c.isInstance(this)) c.cast(this) else
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(c) } }

    @Test
    fun feedPagesLikesAndOpensProfiles() {
        // Eleven users fd0 to fd10, each with the short bio "short i".
        val users = (0..10).map { i ->
            TestSupport.signUp("fd$i").also { call("PUT", "user/update-me", it["accessToken"].asString, mapOf("introductionShort" to "short $i")) }
        }
        // Only fd0 gets an image; its like button is used below.
        val img = upload(users[0]["accessToken"].asString)
        val me = TestSupport.signIn("feeder")["accessToken"].asString
        // other tests' users are blocked, so the feed holds these 11
        (list(call("GET", "feed/users", me)).map { it["id"].asString } - users.map { id(it) }).forEach { call("PUT", "user/block/$it", me) }
        val activity = TestSupport.startMain()
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rv.adapter!!.itemCount == 11 } // a page of 10 and the load-more row
        settle()
        val row = rv.getChildAt(0)
        assertEquals("fd0", row.findViewById<TextView>(R.id.tvName).text)
        assertEquals("short 0", row.findViewById<TextView>(R.id.tvShortBio).text)
        val images = row.findViewById<RecyclerView>(R.id.rvImages)
        // The row's image list holds just the uploaded image.
        assertEquals(listOf(img), (images.adapter as ImageAdapter).data.map { it.id })
        val like = images.getChildAt(0).findViewById<View>(R.id.btnLike)
        like.performClick()
        waitFor { list(call("GET", "user-image/by-user/${id(users[0])}", me))[0]["likedByMe"].asBoolean }
        settle()
        // Once the image is liked, its like button is hidden.
        assertEquals(View.GONE, like.visibility)

        // Position 10 is the load-more row after the first ten users.
        rv.scrollToPosition(10)
        idle()
        rv.findViewHolderForAdapterPosition(10)!!.itemView.findViewById<View>(R.id.btnLoadMore).performClick()
        // fd10 appears only once the second page has loaded.
        waitFor { (0 until rv.childCount).any { rv.getChildAt(it).findViewById<TextView?>(R.id.tvName)?.text == "fd10" } }
        // past the last page nothing more is fetched
        val feed = ViewModelProviders.of(activity).get(FeedViewModel::class.java)
        feed.loadNextPage()
        Thread.sleep(500)
        idle()
        // Still 11 after another request: 10 from the first page and 1 from the second.
        assertEquals(11, feed.feedItems.value!!.size)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView?>(R.id.tvName)?.text == "fd10" }.performClick()
        val profile = activity.navigation.currentFragment as OthersProfileFragment
        waitFor { profile.v<TextView>(R.id.tvShortBio).text == "short 10" }
        assertEquals("fd10", profile.v<TextView>(R.id.tvName).text)

        activity.onBackPressed()
        settle()
        val first = (activity.navigation.currentFragment as FeedFragment).v<RecyclerView>(R.id.recyclerView).getChildAt(0)
        // btnViewProfile is a second way in; the profile must show the same short bio the feed row
        // showed.
        first.findViewById<View>(R.id.btnViewProfile).performClick()
        val other = activity.navigation.currentFragment as OthersProfileFragment
        waitFor { other.v<TextView>(R.id.tvShortBio).text == first.findViewById<TextView>(R.id.tvShortBio).text }
    }

    /** Each full page keeps a load-more row; a row bound again to another item follows only that one. */
    @Test
    fun feedAndImageRowsFollowOnlyTheirItem() {
        val activity = TestSupport.startMain()
        val (a, b) = listOf("a", "b").map { User(id = it) }
        // A first page of 10 items, then 20: both are full pages of 10, so itemCount is 20 items
        // plus the load-more row, 21.
        val feed = FeedAdapter().apply { onChanged(List(10) { b }) }
        feed.onChanged(listOf(a) + List(19) { b })
        assertEquals(21, feed.itemCount)
        val row = feed.createViewHolder(FrameLayout(activity), 0)
        // The same holder is bound to a and then to b; afterwards nothing may still observe a's
        // images.
        for (i in 0..1) { feed.bindViewHolder(row, i); idleFor(20) }
        assertFalse(a.images.hasObservers())

        val (x, y) = listOf("x", "y").map { Image(it) }
        val images = ImageAdapter().apply { data = listOf(x, y) }
        val image = images.createViewHolder(FrameLayout(activity), 0)
        for (i in 0..1) images.bindViewHolder(image, i)
        // A change on x while the row shows y must leave y's like button visible.
        x.likedByMe.value = true
        assertEquals(View.VISIBLE, image.itemView.findViewById<View>(R.id.btnLike).visibility)
    }

    /** A tap, then a press soon after: the drag starts only once the press is held 500 ms. */
    @Test
    fun profileImagesDragOnlyAfterALongPress() {
        val activity = TestSupport.startMain()
        val v = ProfileImageView(activity).also { activity.findViewById<ViewGroup>(android.R.id.content).addView(it) }
        // Every event hits the point (5, 5) at event time 0.
        fun touch(action: Int) = v.onTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        // 300 ms after the first tap, before the next press.
        idleFor(300)
        touch(MotionEvent.ACTION_DOWN)
        // 250 ms into the press, short of 500, so no drag yet.
        idleFor(250)
        assertFalse(v.isTracking)
        // 550 ms in total passes 500, so the drag has started.
        idleFor(300)
        assertTrue(v.isTracking)
    }

    @Test
    fun othersProfileShowsUserLikesAndMessages() {
        val other = TestSupport.signUp("op1")
        val ot = other["accessToken"].asString
        // the 30th birthday is tomorrow
        val born = LocalDate.now().minusYears(30).plusDays(1)
        call("PUT", "user/update-me", ot, mapOf("birthDate" to "${born}T00:00:00.000", "introduction" to "long bio",
                "introductionShort" to "short bio", "introductionBackgroundColor" to "#336699",
                "introductionShortBackgroundColor" to "#996633", "location" to mapOf("city" to "Szeged")))
        // TEA is one of the user's own descriptions with value 2; PETS is a wanted trait with
        // value 0.
        call("PUT", "user/preferences/update", ot, mapOf("preferences" to listOf(mapOf("key" to "TEA", "value" to 2))))
        call("PUT", "user/preferences-wanted/update", ot, mapOf("preferences" to listOf(mapOf("key" to "PETS", "value" to 0))))
        val img = upload(ot)
        val me = TestSupport.signIn("op2")["accessToken"].asString
        val activity = TestSupport.startMain()
        activity.loadFragment(OthersProfileFragment.getInstance(id(other)))
        val f = activity.navigation.currentFragment as OthersProfileFragment
        waitFor { f.v<TextView>(R.id.tvName).text == "op1, 29" && f.v<TextView>(R.id.tvCity).text == "Szeged" }
        assertEquals("short bio", f.v<TextView>(R.id.tvShortBio).text)
        assertEquals("long bio", f.v<TextView>(R.id.tvLongBio).text)
        // The short and long bio cards take their own colours: #996633 and #336699.
        assertEquals(Color.parseColor("#996633"), f.v<CardView>(R.id.layoutShortBio).cardBackgroundColor.defaultColor)
        assertEquals(Color.parseColor("#336699"), f.v<CardView>(R.id.layoutLongBio).cardBackgroundColor.defaultColor)
        waitFor { f.v<RecyclerView>(R.id.rvHowImportant).getChildAt(0) != null }
        assertEquals(activity.getString(R.string.desc_i_tea), f.v<RecyclerView>(R.id.rvDescribeYourself).getChildAt(0).findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(activity.getString(R.string.desc_other_pets), f.v<RecyclerView>(R.id.rvHowImportant).getChildAt(0).findViewById<TextView>(R.id.tvTitle).text)

        val images = f.v<RecyclerView>(R.id.rvImages)
        waitFor { images.getChildAt(0)?.findViewById<View>(R.id.btnLike) != null }
        assertEquals(listOf(img), (images.adapter as ImageAdapter).data.map { it.id })
        images.getChildAt(0).findViewById<View>(R.id.btnLike).performClick()
        waitFor { list(call("GET", "user-image/by-user/${id(other)}", me))[0]["likedByMe"].asBoolean }

        // the first message gets the conversation, the second goes into it
        for (text in listOf("hello", "again")) {
            f.v<EditText>(R.id.etMessage).setText(text)
            f.v<View>(R.id.btnSend).performClick()
            waitFor { list(call("GET", "conversation/my-conversations", me)).any { it["lastMessage"]?.asJsonObject?.get("message")?.asString == text } }
            settle()
        }
        // Both messages went into one conversation.
        assertEquals(1, list(call("GET", "conversation/my-conversations", me)).size)

        // Opened on my own user, the profile hides the message input.
        activity.loadFragment(OthersProfileFragment.getInstance(userDataStore().user!!))
        val own = activity.navigation.currentFragment as OthersProfileFragment
        assertEquals(View.GONE, own.v<View>(R.id.messageLayout).visibility)
        // the profile left on the back stack, its view gone, follows nothing
        assertFalse(ViewModelProviders.of(f)[OthersProfileViewModel::class.java].profile.hasObservers())
    }

    /** Opens an age picker by its field, turns it to [age] and presses OK; returns the picker. */
    private fun pickAge(f: BaseFragment, field: Int, age: Int): MaterialNumberPicker {
        f.v<View>(field).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker is found by class in the dialog's view tree.
        val picker = dialog.window!!.decorView.find(MaterialNumberPicker::class.java)!!
        picker.value = age
        // Only the OK button applies the chosen value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return picker
    }

    @Test
    fun myProfileEditsReachServerOnStop() {
        val me = TestSupport.signIn("mp1")["accessToken"].asString
        call("PUT", "user/update-me", me, mapOf("introductionShort" to "from server"))
        val activity = TestSupport.startMain()
        activity.loadFragment(MyProfileFragment())
        val f = activity.navigation.currentFragment as MyProfileFragment
        // Waits until the server's bio has loaded, so the edits below aren't overwritten by it.
        waitFor { f.v<EditText>(R.id.etShortBio).text.toString() == "from server" }
        f.v<EditText>(R.id.etShortBio).setText("my short")
        f.v<EditText>(R.id.etLongBio).setText("my long")
        // A tap at 30% of the colour bar picks the long bio's colour; it is read back from the
        // card for the server check below.
        touch(f.v(R.id.csbLongBio), 0.3f)
        val longColor = f.v<CardView>(R.id.layoutLongBio).cardBackgroundColor.defaultColor
        val own = f.v<Spinner>(R.id.etAddDescription)
        own.setSelection(DescriptionType.TEA.ordinal)
        // Lets the spinner's selection callback run before the add button is pressed.
        idleFor(500)
        f.v<View>(R.id.btnAddDescription).performClick()
        f.v<Spinner>(R.id.etAddHowImportant).setSelection(DescriptionType.PETS.ordinal)
        idleFor(500)
        f.v<View>(R.id.btnAddHowImportant).performClick()
        idleFor(500)
        // an added type leaves the spinner
        assertFalse((0 until own.adapter.count).any { own.adapter.getItem(it) == activity.getString(R.string.desc_i_tea) })
        val row = f.v<RecyclerView>(R.id.rvDescribeYourself).getChildAt(0)
        assertEquals(activity.getString(R.string.desc_i_tea), row.findViewById<TextView>(R.id.tvTitle).text)
        // The server check below expects TEA with value 2 after this tap.
        row.findViewById<View>(R.id.imageView3).performClick()
        assertEquals(activity.getString(R.string.desc_other_pets), f.v<RecyclerView>(R.id.rvHowImportant).getChildAt(0).findViewById<TextView>(R.id.tvTitle).text)
        f.v<View>(R.id.cbFemale).performClick()
        // The maximum is set first, to 40.
        pickAge(f, R.id.etAgaMax, 40)
        // the minimum can't pass the maximum
        assertEquals(40, pickAge(f, R.id.etAgeMin, 25).maxValue)
        assertEquals("25", f.v<EditText>(R.id.etAgeMin).text.toString())

        // Leaving the screen stops MyProfileFragment, and the test waits for the edits to reach
        // the server.
        activity.loadFragment(FeedFragment())
        waitFor { call("GET", "user/me", me)["introduction"]?.asString == "my long" }
        val u = call("GET", "user/me", me)
        assertEquals("my short", u["introductionShort"].asString)
        // Compares only the RGB bits, leaving out alpha.
        assertEquals(longColor and 0xFFFFFF, Color.parseColor(u["introductionBackgroundColor"].asString) and 0xFFFFFF)
        assertTrue(u["wantFemale"].asBoolean)
        assertEquals(25, u["wantAgeMin"].asInt)
        assertEquals(40, u["wantAgeMax"].asInt)
        assertEquals("""[{"key":"TEA","value":2}]""", u["preferences"].toString())
        // PETS was added from the spinner and reaches the server with value 1.
        assertEquals("""[{"key":"PETS","value":1}]""", u["preferencesWanted"].toString())
        // a user replaced by another is no longer followed
        val vm = ViewModelProviders.of(f).get(MyProfileViewModel::class.java)
        val before = activity.userViewModel.user.value!!
        // The view model is given the stored user, so it must stop following the earlier user
        // object.
        vm.onChanged(userDataStore().user)
        idle()
        val available = vm.availableYourselfItem.value
        // Had the view model still followed the earlier user, this change would alter the
        // available items.
        before.preferences.value = mutableListOf(DescriptionModel(DescriptionType.PETS, 1))
        assertEquals(available, vm.availableYourselfItem.value)
    }

    private fun myImages(token: String) = list(call("GET", "user-image/my-images", token))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h800dp")
    fun imageSettingsUploadBlurAndDelete() {
        val me = TestSupport.signIn("is1")["accessToken"].asString
        val viewer = id(TestSupport.signUp("is2"))
        val img = upload(me)
        // Viewer is2 gets blur level 70 and is3 level 30 on the same image.
        call("PUT", "user-image/blur/update/$img?userId=$viewer&level=70", me)
        call("PUT", "user-image/blur/update/$img?userId=${id(TestSupport.signUp("is3"))}&level=30", me)
        val activity = TestSupport.startMain()
        activity.loadFragment(ImageSettingsFragment())
        val f = activity.navigation.currentFragment as ImageSettingsFragment
        val rv = f.v<RecyclerView>(R.id.rvImages)
        val adapter = rv.adapter as MyImageAdapter
        waitFor { adapter.data?.size == 1 }
        idleFor(100)
        val blurRow = f.v<RecyclerView>(R.id.rvCustomBlur).getChildAt(0)
        assertEquals("is2", blurRow.findViewById<TextView>(R.id.tvName).text)
        assertEquals("70", blurRow.findViewById<EditText>(R.id.etPercentage).text.toString())
        // Editing the field alone sends the change: the server's levels become [25, 30].
        blurRow.findViewById<EditText>(R.id.etPercentage).setText("25")
        waitFor { myImages(me)[0]["blurs"].asJsonArray.map { it.asJsonObject["level"].asInt } == listOf(25, 30) }
        val blurs = f.v<RecyclerView>(R.id.rvCustomBlur).adapter as CustomBlurAdapter
        val is2 = blurs.data[0].user.value!!
        blurs.setData(blurs.data.reversed()); idleFor(100) // each row is bound again, to the other user
        // The row at position 0 now shows is3, so renaming is2 must not change it.
        is2.name.value = "renamed"
        assertEquals("is3", f.v<RecyclerView>(R.id.rvCustomBlur).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvName).text)

        val iv = rv.getChildAt(0).findViewById<ImageView>(R.id.imageView)
        // Picasso's dispatcher hands its results on after a delay, so the clock is moved on
        waitFor { idleFor(50); adapter.data[0].bitmap.value != null && iv.drawable is BitmapDrawable }
        // Reads red at 17/40 of the width, inside the black half (x 0 to 19 of 40) near the white
        // edge, where blur lifts it most.
        fun darkSide() = (iv.drawable as BitmapDrawable).bitmap.let { Color.red(it.getPixel(it.width * 17 / 40, it.height / 2)) }
        // Unblurred, the point stays near black.
        assertTrue(darkSide() < 40)
        val bar = f.v<SeekBar>(R.id.sbBlur)
        // A tap at 60% of the bar sets the default blur level, read back from the bar.
        touch(bar, 0.6f)
        val level = bar.progress
        assertTrue(darkSide() in 40..215) // the white half blurs into the black one
        // The same level reaches the server as defaultBlurLevel.
        waitFor { myImages(me)[0]["defaultBlurLevel"].asInt == level }

        f.v<View>(R.id.btnAddPicture).performClick()
        val uri = Uri.parse("content://pictures/1")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg()))
        // The picker started by the add button is answered with a content URI whose stream was
        // registered to return the test JPEG.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { myImages(me).size == 2 && adapter.data.size == 2 }
        idleFor(100)
        // The new image is selected and its blur bar starts at 0.
        assertEquals(0, bar.progress) // the new image is selected
        val newRow = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.imageView)
        val shown = newRow.drawable
        adapter.data[1].defaultBlurLevel.value = level // as selecting the first image again does; its row now shows the new one
        // The drawable of the new image's row is unchanged.
        assertSame(shown, newRow.drawable)
        // Deletes the new image at position 0.
        rv.getChildAt(0).findViewById<View>(R.id.btnDelete).performClick()
        waitFor { myImages(me).map { it["id"].asString } == listOf(img) && adapter.data.map { it.id } == listOf(img) }
        settle()
        // the selection moves to the image left
        assertEquals(level, bar.progress)
    }
}
