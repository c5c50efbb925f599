/*
 * Pairs the text of a contact message with its ContactUsType subject; neither can be null.
 */
package com.mitero.mytype.remote

data class ContactUsWrapper(val message: String, val subType: ContactUsType)
