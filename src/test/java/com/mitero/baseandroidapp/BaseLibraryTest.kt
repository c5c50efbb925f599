/*
 * Robolectric tests of the base library against a loopback HttpServer started for each test
 * instance. The server echoes bodies, serves five-item pages with a pageCount of 3 and can return
 * queued failures instead. It records each request's body, headers and page number in fields that
 * the test thread reads after waitFor. api builds a BaseRetrofitMain aimed at that server, and the
 * tests drive send, PagerDownloader, DataAdapter, MediaPlayerHelper, the cover flow, tab and
 * navigation views and the text helpers through it or on their own. local is stopped after each
 * test.
 */
package com.mitero.baseandroidapp

import android.app.Activity
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitero.baseandroidapp.interfaces.OnItemSelectedListener
import com.mitero.baseandroidapp.logic.addBasicAdapter
import com.mitero.baseandroidapp.logic.paging.PagerDownloader
import com.mitero.baseandroidapp.models.AndrisErrorWrapper
import com.mitero.baseandroidapp.models.CommonError
import com.mitero.baseandroidapp.models.ListWrapper
import com.mitero.baseandroidapp.models.MessageWrapper
import com.mitero.baseandroidapp.models.ProfileWrapper
import com.mitero.baseandroidapp.remote.BaseHttpInterface
import com.mitero.baseandroidapp.remote.BaseRetrofitMain
import com.mitero.baseandroidapp.remote.CommunicationErrorMessageProvider
import com.mitero.baseandroidapp.remote.ErrorCodes
import com.mitero.baseandroidapp.remote.PostProcessable
import com.mitero.baseandroidapp.util.*
import com.mitero.baseandroidapp.views.DataAdapter
import com.mitero.baseandroidapp.views.PreCachingLayoutManager
import com.mitero.baseandroidapp.views.RecyclerCoverFlow
import com.mitero.baseandroidapp.views.TabIconView
import com.mitero.mytype.TestSupport
import com.mitero.mytype.TestSupport.idle
import com.mitero.mytype.TestSupport.waitFor
import com.mitero.mytype.logic.userDataStore
import com.mitero.mytype.ui.feed.FeedFragment
import com.mitero.mytype.ui.settings.SettingsFragment
import com.mitero.mytype.ui.tutorial.TutorialFragment
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Base64
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {
    /**
     * The server returns the posted body unchanged, so the response parses back into the object
     * that was sent.
     */
    @POST("echo")
    fun echo(@Body d: Dated): Call<Dated>

    /**
     * p becomes the query from which the server reads the page number.
     */
    @GET("page")
    fun page(@Query("p") p: Int): Call<ListWrapper<String>>
}

class Dated(val at: Date, val name: MutableLiveData<String>) : PostProcessable {
    @Transient var processed = false
    override fun gsonPostProcess() { processed = true }
}

/**
 * A minimal DataAdapter for strings; simple_list_item_1 has a TextView as its root, so the item
 * view itself holds the text.
 */
class Texts(context: Context, listener: OnItemSelectedListener<String>?) : DataAdapter<String, Texts.Holder>(context, listener) {
    class Holder(v: View) : DataAdapter.ViewHolder(v)
    override val layoutResId = android.R.layout.simple_list_item_1
    override fun getNewViewHolder(v: View) = Holder(v)
    override fun bindView(holder: Holder, data: String, context: Context) { (holder.itemView as TextView).text = data }
    override fun onViewHolderCreated(vh: ViewHolder, context: Context) {}
}

object Messages : CommunicationErrorMessageProvider() {
    /**
     * Lets tests look up the message getErrorMessage gives for a code.
     */
    fun of(code: Int): String? = getErrorMessage(code)
}

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {
    /** What the REST stand-in has no endpoint for: echo of a body with its headers, ListWrapper pages (3 of 5), Peti errors. */
    private val pages = CopyOnWriteArrayList<Int>()
    /**
     * Failures to answer paged requests with, oldest first; the server thread takes them under the
     * lock.
     */
    private val fails = ArrayDeque<Pair<Int, String>>()
    /**
     * Volatile because the server thread writes these fields and the test thread reads them.
     */
    @Volatile private var headers: Map<String, String> = emptyMap()
    @Volatile private var body = ""
    /**
     * Port 0 asks the system for a free port; the address is read back through local.address.
     */
    private val local = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            body = String(ex.requestBody.readBytes())
            // HttpServer normalizes header names to a capital first letter with the rest in lower
            // case, hence keys like Appid; only the first value of each header is kept.
            headers = ex.requestHeaders.mapValues { it.value.first() }
            // Only a query of the form p=N marks a paged request; anything else is an echo.
            val p = ex.requestURI.query?.substringAfter("p=")?.toInt()
            p?.let { pages += it }
            // Example: p=2 with no queued failure gets items 2.1 to 2.5 and pageCount 3, while an
            // echo returns the request body with status 200.
            val (code, out) = if (p == null) 200 to body else synchronized(fails) { fails.removeFirstOrNull() }
                ?: (200 to """{"list":[${(1..5).joinToString { "\"$p.$it\"" }}],"meta":{"pageCount":3}}""")
            // The length is the byte count of the body, which is what sendResponseHeaders expects.
            ex.sendResponseHeaders(code, out.toByteArray().size.toLong())
            ex.responseBody.use { it.write(out.toByteArray()) }
        }
        start()
    }

    @After
    fun stop() = local.stop(0)

    /** A BaseRetrofitMain with the App's config, whose api url is [url] while it is built. */
    private fun <T> api(type: Class<T>, url: String = "http://127.0.0.1:${local.address.port}/"): T {
        // The property is put back in finally, so later clients are built against
        // TestSupport.server even if building this one fails.
        val standIn = TestSupport.server.url()
        System.setProperty("mytype.apiUrl", url)
        try {
            return object : BaseRetrofitMain<T>() { override fun getType() = type }.get()
        } finally {
            System.setProperty("mytype.apiUrl", standIn)
        }
    }

    /**
     * A plain Activity, already created, started and resumed by setup.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Width -1 is MATCH_PARENT, and the height is in pixels.
     */
    private fun Activity.show(view: View, height: Int = 100) = view.also { setContentView(it, ViewGroup.LayoutParams(-1, height)); idle() }

    @Test
    fun retrofitMainSendsHeadersDatesAndLiveDataAndPostProcesses() {
        // The token from signIn is what the client must send in the Accesstoken header.
        val token = TestSupport.signIn("baseRest")["accessToken"].asString
        var got: Dated? = null
        api(Api::class.java).echo(Dated(Date(0), MutableLiveData("Ann"))).send { got = it }
        // The callback runs asynchronously, so the test waits for the parsed LiveData value.
        waitFor { got?.name?.value != null }
        assertEquals("0", headers["Appid"])
        assertEquals(token, headers["Accesstoken"])
        assertNotNull(headers["Apiversion"])
        // The date goes out in local time without a zone, and the LiveData goes out as its plain
        // value.
        assertEquals("""{"at":"${SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(Date(0))}","name":"Ann"}""", body)
        assertEquals(Date(0), got!!.at)
        assertEquals("Ann", got!!.name.value)
        // processed can only be true if the response went through gsonPostProcess.
        assertTrue(got!!.processed)
        // a network failure ends in the runner's default error, after finished
        var error: CommonError? = null
        var finished = false
        // The call goes to port 1 and must end in the error callback; the success callback fails
        // the test.
        api(Api::class.java, "http://127.0.0.1:1/").echo(Dated(Date(0), MutableLiveData()))
            .send(finished = { finished = true }, error = { error = it }) { fail() }
        waitFor { error != null }
        assertTrue(finished)
        // The message is the runner's default error text.
        assertEquals("Ismeretlen hiba", error!!.getMessage())
    }

    @Test
    fun baseHttpInterfaceReachesServerAndAndrisLoginCodesSignOut() {
        val email = "baseHttp@example.com"
        TestSupport.signIn("baseHttp")
        val main = TestSupport.startMain()
        val base = object : BaseRetrofitMain<BaseHttpInterface>() { override fun getType() = BaseHttpInterface::class.java }.get()
        // Builds a Basic authorization value by joining the email and password with a colon and
        // Base64-encoding the result.
        fun basic(password: String) = "Basic " + Base64.getEncoder().encodeToString("$email:$password".toByteArray())
        // Waits for either callback and returns what it got, a parsed wrapper or the error object.
        fun <T> Call<T>.result(): Any {
            var r: Any? = null
            send(error = { r = it }) { r = it }
            waitFor { r != null }
            return r!!
        }
        assertTrue(base.loginEmailPass(basic("secret1")).result() is ProfileWrapper)
        // A wrong password yields an AndrisErrorWrapper carrying its code and message instead of a
        // profile.
        val wrong = base.loginEmailPass(basic("nope")).result() as AndrisErrorWrapper
        assertEquals("AC.1.1" to "Wrong e-mail or password", wrong.errorCode to wrong.getMessage())
        assertTrue(base.sendForgotPassEmail(email).result() is MessageWrapper)
        // The server has a recovery entry for the address once the forgot-password mail has been
        // asked for.
        assertNotNull(TestSupport.server.recovery(email))
        assertTrue(base.profile().result() is ProfileWrapper)
        // Still on the feed: the calls so far have not signed the user out.
        assertTrue(main.navigation.currentFragment is FeedFragment)
        assertTrue(base.logout().result() is MessageWrapper)
        // After logout the profile call fails with CO.1.3, which must sign the app out, end on the
        // TutorialFragment and clear the stored token.
        assertEquals("CO.1.3", (base.profile().result() as AndrisErrorWrapper).errorCode)
        waitFor { main.navigation.currentFragment is TutorialFragment }
        assertNull(userDataStore().getAccessToken())
    }

    @Test
    fun pagerDownloaderLoadsNextPageAtListEndUntilPageCount() {
        val activity = activity()
        val adapter = Texts(activity, null)
        val list = activity.show(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }) as RecyclerView
        val api = api(Api::class.java)
        val pager = object : PagerDownloader<ListWrapper<String>>(5, list) {
            // Each page request goes through api.page with the page number the downloader asks
            // for.
            override fun getParametrizedRequest(page: Int) = api.page(page)
        }
        pager.setListener { _, data, _ -> adapter.addData(data.list) }
        pager.loadNextElements()
        // After each expected count, the list scrolls to its last row, which is what asks for the
        // next page; the final 15 checks that reaching the end of page 3 asks for nothing more.
        for (n in listOf(5, 10, 15, 15)) {
            waitFor { adapter.itemCount == n }
            list.scrollToPosition(n - 1)
            idle()
        }
        // The pause gives a stray fourth request time to reach the server before pages is checked.
        Thread.sleep(300)
        idle()
        assertEquals(listOf(1, 2, 3), pages)
        assertEquals(15, adapter.itemCount)
    }

    @Test
    fun petiErrorsReachPagerListenerAndLoginCodesSignOut() {
        TestSupport.signIn("basePeti")
        val main = TestSupport.startMain()
        val api = api(Api::class.java)
        // The first two paged requests get a 400 and a 401 with these bodies.
        fails += 400 to """{"errorCode":${ErrorCodes.WRONG_CREDENTIALS},"message":"Wrong credentials"}"""
        fails += 401 to """{"errorCode":${ErrorCodes.INVALID_TOKEN},"message":"Invalid token"}"""
        val pager = object : PagerDownloader<ListWrapper<String>>(5, RecyclerView(main)) {
            override fun getParametrizedRequest(page: Int) = api.page(page)
        }
        val seen = mutableListOf<String>()
        // Records the error code, message, item count and first flag of each callback.
        pager.setListener { e, data, first -> seen += "${e?.error} ${e?.message} ${data?.list?.size} $first" }
        pager.loadNextElements()
        waitFor { seen.size == 1 }
        // The 400 reaches the listener without signing out.
        assertTrue(main.navigation.currentFragment is FeedFragment)
        pager.loadNextElements()
        // The 401 with the invalid-token code signs the app out.
        waitFor { main.navigation.currentFragment is TutorialFragment }
        pager.loadNextElements()
        waitFor { seen.size == 3 }
        // Both failures arrive with null data, and first is true in all three entries; the third
        // call gets the five items of page 1.
        assertEquals(listOf("1000 Wrong credentials null true", "2001 Invalid token null true", "null null 5 true"), seen)
        // A failed page is asked for again, so every request is for page 1.
        assertEquals(listOf(1, 1, 1), pages)
    }

    @Test
    fun dataAdapterSetsAddsClicksAndFillsFromCall() {
        val activity = activity()
        var clicked: String? = null
        val adapter = Texts(activity, OnItemSelectedListener { clicked = it })
        val list = activity.show(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }) as RecyclerView
        adapter.setData(listOf("a", "b"))
        adapter.addData("c")
        adapter.addData(listOf("d"))
        // A null list leaves the four items in place.
        adapter.setData(null as List<String>?)
        idle()
        assertEquals(4, adapter.itemCount)
        // Row 2 holds c, added by the single-item addData.
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView as TextView
        assertEquals("c", row.text)
        row.performClick()
        assertEquals("c", clicked)
        // Filling from a Call replaces the data with the five items of page 2.
        adapter.setData(api(Api::class.java).page(2))
        waitFor { adapter.itemCount == 5 }
        assertEquals("2.1", (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
    }

    @Test
    fun mediaPlayerHelperPlaysPausesSeeksAndStops() {
        val context = activity()
        val url = "http://127.0.0.1/song.mp3"
        // Both URLs get a 60000 ms duration and no preparation delay; the none.mp3 URL below is
        // not registered, so it can't load.
        for (u in listOf(url, "$url.2")) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(u)), ShadowMediaPlayer.MediaInfo(60000, 0))
        val player = MediaPlayerHelper()
        // calls a real player rejects fail here too
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        assertTrue(player.loadDataFromUrl(url, context))
        player.start()
        assertTrue(player.isPlaying())
        // seekTo takes seconds: 30 becomes position 30000 ms.
        player.seekTo(30)
        idle()
        assertEquals(30000, player.mediaPlayer.currentPosition)
        player.pause()
        assertFalse(player.isPlaying())
        player.start()
        player.stop()
        assertFalse(player.isPlaying())
        // a stopped player starts again, another source loads, and release frees the player
        player.start()
        assertTrue(player.isPlaying())
        assertTrue(player.loadDataFromUrl("$url.2", context))
        player.release()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).state)
        // a source that can't be loaded leaves every control a no-op
        val broken = MediaPlayerHelper()
        assertFalse(broken.loadDataFromUrl("http://127.0.0.1/none.mp3", context))
        broken.start()
        broken.seekTo(5)
        assertFalse(broken.isPlaying())
    }

    @Test
    fun coverFlowCentersAndSmoothScrolls() {
        val activity = activity()
        // Ten items, 0 to 9, shown below in a horizontal list 200 px tall.
        val adapter = Texts(activity, null).apply { setData((0..9).map { "$it" }) }
        val flow = activity.show(RecyclerCoverFlow(activity).apply {
            layoutManager = PreCachingLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }, 200) as RecyclerCoverFlow
        // Before scrolling, the first item sits at the center.
        assertEquals(0, flow.getChildAdapterPosition(flow.findCenterView()))
        flow.smoothScrollToPosition(3)
        // Two seconds of looper time let the smooth scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(3, flow.getChildAdapterPosition(flow.findCenterView()))
        // a later layout pass of the same size keeps the position
        flow.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(3, flow.getChildAdapterPosition(flow.findCenterView()))
    }

    @Test
    fun tabIconViewShowsTextAndIcon() {
        val tab = TabIconView(activity())
        tab.setText("Feed")
        assertEquals("Feed", tab.findViewById<TextView>(R.id.text).text)
        // The icon is given as a drawable resource id.
        tab.setIconUrl(android.R.drawable.ic_menu_add)
        // Picasso batches its results for 200 ms of the looper clock
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); tab.findViewById<ImageView>(R.id.imageView).drawable != null }
    }

    @Test
    fun bottomNavigationClearedOnScreensOutsideIt() {
        TestSupport.signIn("baseNav")
        val main = TestSupport.startMain()
        val menu = main.findViewById<BottomNavigationView>(com.mitero.mytype.R.id.bottom_navigation).menu
        // Ids of the menu items that are currently checked.
        fun checked() = (0 until menu.size()).filter { menu.getItem(it).isChecked }.map { menu.getItem(it).itemId }
        assertEquals(listOf(com.mitero.mytype.R.id.menuFeed), checked())
        main.loadFragment(SettingsFragment())
        idle()
        // Settings is not in the bottom menu, so no item stays checked.
        assertEquals(emptyList<Int>(), checked())
        main.loadFragment(FeedFragment())
        idle()
        assertEquals(listOf(com.mitero.mytype.R.id.menuFeed), checked())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun textNumberSpinnerNullAndErrorMessageHelpers() {
        val activity = activity()
        val box = activity.show(LinearLayout(activity), -1) as LinearLayout
        val text = TextView(activity).apply { text = "A rather long title that can't fit"; setSingleLine(); ellipsize = TextUtils.TruncateAt.END }
        // 60 px is too narrow for the single-line title, so under native graphics it ends in an
        // ellipsis.
        box.addView(text, 60, -2)
        val picked = mutableListOf<String>()
        val spinner = AppCompatSpinner(activity)
        box.addView(spinner)
        // Labels are n plus the number, and the callback gets the position, label and item.
        spinner.addBasicAdapter(arrayOf(1, 2, 3), { "n$it" }) { position, label, item -> picked += "$position $label $item" }
        idle()
        assertTrue(text.isEllipsizedAtTheEnd())
        assertFalse(TextView(activity).isEllipsizedAtTheEnd())
        text.setUnderlined()
        assertTrue(text.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        text.boldStyle()
        assertTrue(text.typeface.isBold)
        text.normalStyle()
        assertFalse(text.typeface.isBold)
        text.gradient(0xFFFF0000.toInt(), 0xFF000000.toInt())
        assertTrue(text.paint.shader is LinearGradient)
        spinner.setSelection(2)
        idle()
        // The first entry is the initial selection at position 0; distinct drops repeated reports
        // of the same pick.
        assertEquals(listOf("0 n1 1", "2 n3 3"), picked.distinct())
        // format rounds to the given number of decimals.
        assertEquals("3.14", 3.14159.format(2))
        var runs = 0
        "a".ifNotNull { runs++ }
        null.ifNull { runs++ }
        "a".ifNull { runs += 10 }
        // Only the non-null ifNotNull and the null ifNull run; the +10 would show if ifNull ran on
        // a value.
        assertEquals(2, runs)
        CommunicationErrorMessageProvider.init(activity)
        // After init, NO_SUCH_USER maps to the general error string.
        assertEquals(activity.getString(R.string.error), Messages.of(ErrorCodes.NO_SUCH_USER))
    }
}
