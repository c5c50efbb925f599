/*
 * Carries one nullable count, so a null value stays distinct from zero.
 */
package com.mitero.mytype.remote

data class UnseenCountWrapper(val count: Int?)
