/*
 * Process-wide shared instances. userDataStore must be assigned before any read, since lateinit
 * throws otherwise.
 */
package com.mitero.mytype.logic

import com.mitero.mytype.remote.User

object Singletons {
    lateinit var userDataStore: UserDataStore
    var userMerger = DataMerger<User>()
}
