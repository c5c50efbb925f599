/*
 * Exposes the user DataMerger as a property that calls getUserMerger on every read.
 */
package com.mitero.mytype.logic

import com.mitero.mytype.remote.User

val userMerger: DataMerger<User>
    get() = getUserMerger()
