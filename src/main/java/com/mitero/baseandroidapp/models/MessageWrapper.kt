/*
 * Body holding a single, possibly null, message text.
 */
package com.mitero.baseandroidapp.models

class MessageWrapper(val message: String?)
