// Stand-in for the Firebase Realtime Database (com.google.firebase.database): one in-memory JSON tree
// per process. Values are stored through gson and read back as the asked class. A listener gets the
// value of its path on the main looper once when added, and again whenever its path, a parent or a
// child of it is written.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseDatabase private constructor() {

    private val root = JsonObject()
    private val listeners = CopyOnWriteArrayList<Registration>()

    /**
     * The path is not checked for '.', '#', '$', '[' or ']', which Firebase refuses.
     */
    fun getReference(path: String) = DatabaseReference(this, path.trim('/'))

    internal fun write(path: String, value: Any?) {
        val tree = gson.toJsonTree(value)
        val keys = path.split('/')
        synchronized(root) {
            var node = root
            keys.dropLast(1).forEach { key ->
                node = node.get(key) as? JsonObject ?: JsonObject().also { node.add(key, it) }
            }
            // A parent left with no children stays as an empty object, so reading it gives an
            // empty value instead of null; Firebase drops empty nodes.
            if (tree.isJsonNull) node.remove(keys.last()) else node.add(keys.last(), tree)
        }
        listeners.filter { it.path == path || it.path.startsWith("$path/") || path.startsWith("${it.path}/") }
                .forEach { deliver(it) }
    }

    internal fun addListener(path: String, listener: ValueEventListener) =
            Registration(path, listener).also {
                listeners.add(it)
                deliver(it)
            }

    internal fun removeListener(path: String, listener: ValueEventListener) {
        listeners.removeAll { it.path == path && it.listener == listener }
    }

    /**
     * Reads the value when called and hands it over on the main looper, unless the listener has
     * been removed by then.
     */
    private fun deliver(registration: Registration) {
        val snapshot = DataSnapshot(synchronized(root) {
            registration.path.split('/')
                    .fold(root as JsonElement?) { node, key -> (node as? JsonObject)?.get(key) }
                    ?.deepCopy()
        })
        Handler(Looper.getMainLooper()).post {
            if (registration in listeners) registration.listener.onDataChange(snapshot)
        }
    }

    internal class Registration(val path: String, val listener: ValueEventListener)

    companion object {
        /**
         * Dates use the app server's format, so values the REST stand-in stores read back as Date.
         */
        internal val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create()

        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {

    fun child(pathString: String) = DatabaseReference(database, "$path/${pathString.trim('/')}")

    fun setValue(value: Any?) = database.write(path, value)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.removeListener(path, listener)
}

class DataSnapshot internal constructor(private val value: JsonElement?) {

    fun <T> getValue(valueType: Class<T>): T? = FirebaseDatabase.gson.fromJson(value, valueType)
}

/**
 * The in-memory database never cancels a listener, so no error is ever made.
 */
class DatabaseError private constructor()

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
