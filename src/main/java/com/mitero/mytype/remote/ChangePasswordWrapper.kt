/*
 * Carries an old and a new password together; either may be null.
 */
package com.mitero.mytype.remote

data class ChangePasswordWrapper(val oldPassword: String?, val newPassword: String?)
