/*
 * Lists the subjects a contact message can have, each paired with a string resource id.
 */
package com.mitero.mytype.remote

import com.mitero.mytype.R

/**
 * stringResId is an Android resource id, so the text is read through Resources and is not the
 * value itself.
 */
enum class ContactUsType(val stringResId: Int) {
    ADVERTISEMENT(R.string.cu_advertisement),
    BLUR(R.string.cu_blur),
    CHAT(R.string.cu_chat),
    DELETE_ACCOUNT(R.string.cu_delete_account),
    FEED(R.string.cu_feed),
    NOTIFICATIONS(R.string.cu_notification),
    PROFILE_SETTINGS(R.string.cu_profile_settings),
    CONTACTS(R.string.cu_contacts),
    OTHER(R.string.cu_other),
    REPORT_PROBLEM(R.string.cu_report_problem),
    VIP(R.string.cu_vip),
}
