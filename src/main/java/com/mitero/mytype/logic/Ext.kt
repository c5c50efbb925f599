/*
 * Top-level shortcuts to shared instances held by Singletons.
 */
package com.mitero.mytype.logic

fun userDataStore() = Singletons.userDataStore
fun getUserMerger() = Singletons.userMerger
