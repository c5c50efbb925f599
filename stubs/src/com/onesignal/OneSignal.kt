// Stand-in for OneSignal push (com.onesignal, 3.x API): no push service. The device's OneSignal id
// is a random UUID made once per process and handed to idsAvailable handlers on the main looper;
// there is no push token.
package com.onesignal

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

object OneSignal {

    private val userId = UUID.randomUUID().toString()

    @JvmStatic
    fun startInit(context: Context) = Builder()

    @JvmStatic
    fun idsAvailable(handler: IdsAvailableHandler) {
        Handler(Looper.getMainLooper()).post { handler.idsAvailable(userId, null) }
    }

    class Builder internal constructor() {

        /**
         * Ignores the option that OneSignal uses to display notifications arriving while the app
         * is in focus.
         */
        fun inFocusDisplaying(displayOption: OSInFocusDisplayOption) = this

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = this

        fun init() {}
    }

    enum class OSInFocusDisplayOption { Notification }

    fun interface IdsAvailableHandler {
        fun idsAvailable(userId: String, registrationId: String?)
    }
}
