package com.mitero.mytype

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mitero.baseandroidapp.remote.BaseRetrofitMain
import com.mitero.baseandroidapp.remote.RequestRunner
import com.mitero.mytype.logic.userDataStore
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.rest.RestServer

/** Starts the REST stand-in once and points the app's api url at it. */
object TestSupport {
    /**
     * Lazy, so the server starts on the first read of server and every later test in this sandbox
     * reuses it.
     */
    private val started: RestServer by lazy { RestServer(0).apply { start() } }

    /** A test with its own @Config runs in another Robolectric sandbox, with its own copy of this object and its
     *  own server: every use points the api url (a JVM-wide property) back at this sandbox's server. */
    val server: RestServer
        get() = started.also { System.setProperty("mytype.apiUrl", it.url()) }

    fun startMain(): MainActivity {
        // Read only for the getter's side effect: the api url property names this sandbox's server
        // before the activity is built.
        server
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what those steps posted to the main looper.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /** A plain HTTP call to the stand-in as the user whose token is given. */
    fun call(method: String, path: String, token: String? = null, body: Any? = null): JsonObject {
        val conn = URL(server.url() + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("Content-type", "application/json")
        token?.let { conn.setRequestProperty("accessToken", it) }
        if (body != null) {
            conn.doOutput = true
            // The body is serialised with BaseRetrofitMain's Gson rather than a separate one.
            conn.outputStream.use { it.write(BaseRetrofitMain.getGson().toJson(body).toByteArray()) }
        }
        // HttpURLConnection throws from inputStream for status 400 and above, so error bodies are
        // read from errorStream; either body must be a JSON object, or asJsonObject throws.
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return JsonParser().parse(stream.reader().readText()).asJsonObject
    }

    /** Creates an account at the stand-in; returns its login response (user and accessToken). */
    fun signUp(name: String, password: String = "secret1"): JsonObject =
        call("POST", "user/create", body = mapOf("name" to name, "email" to "$name@example.com", "password" to password))

    /** Creates an account and stores it as the signed-in user, as a login would. */
    fun signIn(name: String): JsonObject = signUp(name).also {
        // Robolectric never stops an earlier test's MainActivity: left on the runner, it would take this test's
        // failed push-id request (App sends it before any sign-in) as loginRequired and sign this user out
        RequestRunner.controllable = null
        // stored as the server's JSON: a parsed User gets its LiveData values only after the looper runs
        userDataStore().saveObject(it["user"], userDataStore().KEY_USER)
        // With both the user and the token stored, startMain opens the feed instead of the
        // tutorial, as StartTest checks.
        userDataStore().saveAccessToken(it["accessToken"].asString)
    }

    /**
     * Runs every task already due on the paused main looper; delayed tasks stay queued.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, waiting for the runner's background thread. */
    fun waitFor(done: () -> Boolean) {
        // Ten-second limit: each pass sleeps 20 ms, then idles, so if done() never holds, check
        // fails with "timed out" after at most about 500 passes.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
