/*
 * Data holder for a user report: who reported whom, the message, its type and subtype, creation
 * time and resolved state.
 */
package com.mitero.mytype.remote

data class UserReportWrapper(val id: String?,
                     val created: String?,
                     val createdEpoch: Int?,
                     val type: String?,
                     val subType: String?,
                     val reporter: User?,
                     val user: User?,
                     val message: String?,
                     val resolved: Boolean?)
