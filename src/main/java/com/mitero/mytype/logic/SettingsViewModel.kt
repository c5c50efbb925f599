/*
 * Settings screen ViewModel with no state or behaviour of its own.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel()
