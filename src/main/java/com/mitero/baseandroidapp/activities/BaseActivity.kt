/*
 * Base activity that inflates the layout a subclass names and carries the Config flags its
 * subclasses read, such as whether a drawer is set up.
 */
package com.mitero.baseandroidapp.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets contentView in onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * A layout resource id, read once in onCreate.
     */
    abstract val contentView: Int
    abstract var config: Config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView)
    }

    /**
     * hasDrawerView: the layout has a drawer_layout to set up.
     */
    data class Config(
        val ignoreAuth: Boolean,
        val callRegisterThread: Boolean,
        val hasDrawerView: Boolean,
        val strictDrawerView: Boolean
    )
}
