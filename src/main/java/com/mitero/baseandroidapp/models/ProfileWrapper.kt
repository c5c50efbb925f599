package com.mitero.baseandroidapp.models

/**
 * Answer of the base login, register and profile calls; the app reads none of its fields.
 */
class ProfileWrapper
