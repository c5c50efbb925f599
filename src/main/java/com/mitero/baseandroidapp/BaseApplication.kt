/*
 * Publishes the running Application and the config its subclass builds in companion fields that
 * other code reads statically; reading either before onCreate throws.
 */
package com.mitero.baseandroidapp

import android.app.Application

abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Set before the subclass's own onCreate code, which may already send requests.
        appBaseConfig = createConfig()
    }

    abstract fun createConfig(): BaseConfig

    companion object {
        lateinit var appBaseConfig: BaseConfig
        lateinit var instance: Application
    }
}
