/*
 * Holds a non-null, reassignable list of disabled notification types.
 */
package com.mitero.mytype.remote

data class DisabledNotificationsWrapper(
        var disabledNotificationTypes: List<NotificationType>
)
