package com.mitero.baseandroidapp.models

/**
 * Body of the base register and profile update calls; the app builds none.
 */
class UserRegistration
