/*
 * Lets a type run its own fix-up step once Gson has deserialized it.
 */
package com.mitero.baseandroidapp.remote

interface PostProcessable {
    fun gsonPostProcess()
}
