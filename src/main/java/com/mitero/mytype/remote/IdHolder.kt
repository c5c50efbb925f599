/*
 * Common contract for models exposing a nullable string identifier.
 */
package com.mitero.mytype.remote

interface IdHolder {
    val id: String?
}
