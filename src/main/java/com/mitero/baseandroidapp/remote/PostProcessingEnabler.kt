/*
 * Gson factory that wraps every type's normal adapter so deserialized PostProcessable objects get
 * their gsonPostProcess hook called before they are returned. It must be registered with the Gson
 * instance to take effect.
 */
package com.mitero.baseandroidapp.remote

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class PostProcessingEnabler : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // The delegate is the adapter Gson would have used without this factory, so serialization
        // and parsing stay unchanged.
        val delegate = gson.getDelegateAdapter(this, type)

        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                delegate.write(out, value)
            }

            override fun read(input: JsonReader): T {
                val obj = delegate.read(input)
                // Nested objects are read by their own wrapped delegates, so their hooks run
                // before their parent's hook.
                if (obj is PostProcessable) {
                    obj.gsonPostProcess()
                }
                return obj
            }
        }
    }
}
