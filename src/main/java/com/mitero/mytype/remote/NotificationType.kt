/*
 * Notification kinds, each pairing a body string resource with a title string resource, in that
 * order.
 */
package com.mitero.mytype.remote

import androidx.annotation.StringRes
import com.mitero.mytype.R

enum class NotificationType(@field:StringRes val stringResId: Int, @field:StringRes val titleResId: Int) {
    IMAGE_LIKE(
        R.string.noti_image_like,
        R.string.noti_title_image_like
    ),
    MESSAGE(
        R.string.noti_message,
        R.string.noti_title_message
    ),
    PROFILE_CHECK(
        R.string.noti_checked,
        R.string.noti_title_checked
    ),
    PROFILE_1_MIN(
        R.string.noti_spent_minute,
        R.string.noti_title_spent_minute
    ),
    PROFILE_5_MIN(
        R.string.noti_spent_5_mins,
        R.string.noti_title_spent_5_mins
    ),
    RECOMMENDATION(
        R.string.noti_recommendation,
        R.string.noti_title_recommendation
    )
}
