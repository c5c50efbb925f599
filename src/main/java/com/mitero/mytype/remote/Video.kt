/*
 * Video record with an id, satisfying IdHolder, and its URL.
 */
package com.mitero.mytype.remote

data class Video(override val id: String?, val vikisUrl: String?): IdHolder
