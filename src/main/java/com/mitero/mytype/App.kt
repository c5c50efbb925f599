/*
 * Sets up the process-wide services when the application starts: crash reporting, the shared user
 * data store, OneSignal push notifications and the REST configuration that the base application
 * reads. The store is created before any push callback can reach the backend. Once OneSignal
 * reports its ids, the user id is sent to the backend through remote. createConfig supplies the
 * request runner, base URL, auth header name and date format.
 */
package com.mitero.mytype

import com.crashlytics.android.Crashlytics
import com.mitero.baseandroidapp.BaseApplication
import com.mitero.baseandroidapp.BaseConfig
import com.mitero.baseandroidapp.remote.RequestRunner
import com.mitero.baseandroidapp.remote.RequestRunnerAndris
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.logic.Singletons
import com.mitero.mytype.logic.UserDataStore
import com.mitero.mytype.remote.TokenWrapper
import com.mitero.mytype.remote.remote
import com.onesignal.OneSignal
import io.fabric.sdk.android.Fabric

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()

        val context = this

        Fabric.with(context, Crashlytics())

        // Application.onCreate runs before any activity is created, so code reading
        // Singletons.userDataStore from screens finds it already set.
        Singletons.userDataStore = UserDataStore()

        OneSignal.startInit(context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()

        // The OneSignal user id is registered at the backend as the push token
        OneSignal.idsAvailable { userId, pushToken ->
            remote {
                // The empty callback ignores the reply, so a failed registration is not retried
                // here.
                setPushToken(TokenWrapper(userId))
                        .send { _ -> }
            }
        }
    }

    override fun createConfig() =
            object: BaseConfig() {
                override fun createRestConfig() =
                        object: RestConfig() {
                            override fun getRequestRunner(): RequestRunner = RequestRunnerAndris()
                            // Runs and tests point this at the REST stand-in with -Dmytype.apiUrl=...
                            override fun getApiUrl() = System.getProperty("mytype.apiUrl", "https://service.example/rest/")
                            override fun getAppId() = "0"
                            override fun getAuthHeaderName() = "accessToken"
                            // The pattern has milliseconds and no zone offset, so timestamps are
                            // read and written without zone information.
                            override fun getDateformat() = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        }
                override fun createDefaultConfig() =
                        object: DefaultConfig() {
                        }
            }

    companion object {

        /**
         * When matched against the whole input, this accepts six or more non-whitespace
         * characters: "abcdef" passes, while "abc de" and "abcde" fail.
         */
        val PASSWORD_VALIDATION_REGEXP = "\\S{6,}"
    }
}
