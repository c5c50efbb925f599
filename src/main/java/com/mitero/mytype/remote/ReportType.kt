/*
 * Lists six report kinds, and each one carries an Android string resource id in stringResId that
 * can be resolved to display text.
 */
package com.mitero.mytype.remote

import com.mitero.mytype.R

enum class ReportType(val stringResId: Int) {
    SPAM(R.string.spam), HARASSMENT(R.string.harrassment), MESSAGE(R.string.inappropritate_message), USERNAME(R.string.inappropritate_username), SLOGAN(
        R.string.inappropritate_slogan
    ),
    BIO(R.string.inappropritate_bio)
}
