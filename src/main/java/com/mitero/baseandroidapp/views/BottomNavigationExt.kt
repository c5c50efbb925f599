/*
 * Unchecks each bottom navigation menu item so none looks selected; items that are not
 * MenuItemImpl are skipped.
 */
package com.mitero.baseandroidapp.views

import android.annotation.SuppressLint
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuItemImpl
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Makes all menu items in BottomNavigationView are not checked
 */
@SuppressLint("RestrictedApi")
fun BottomNavigationView.clearSelection() {
    (0 until menu.size()).forEach { i ->
        (menu.getItem(i) as? MenuItemImpl)?.apply {
            // Exclusivity is dropped so unchecking bypasses the group's exclusive check, then
            // restored afterwards.
            isExclusiveCheckable = false
            isChecked = false
            isExclusiveCheckable = true
        }
    }
}
