/*
 * Marks a field for runtime reflection by code that reads this annotation.
 */
package com.mitero.baseandroidapp.remote

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class LocalLiveData
