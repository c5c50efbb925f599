/*
 * Wraps an optional list of preferences that is null by default.
 */
package com.mitero.mytype.remote

data class PreferencesWrapper (val preferences: List<DescriptionModel>? = null)
