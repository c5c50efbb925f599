/*
 * Wraps a DrawerLayout with one listener, added at construction, that closes the opposite drawer
 * when closeOther is set and reports the right drawer's open state to a single callback. The other
 * methods send open, close and lock commands by start or end gravity. The two extension functions
 * at the end turn drawer state and slide callbacks into lambdas.
 */
package com.mitero.baseandroidapp.logic

import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Opens, closes and locks the left (start) and right (end) drawers of drawer. With closeOther, opening
 * one drawer closes the other.
 */
class DrawerSynchronizer(private val drawer: DrawerLayout, private val closeOther: Boolean) {

    /**
     * Only one is kept; a later setOnRightOpenedListener replaces the previous one.
     */
    private var onRightOpenedListener: ((Boolean) -> Unit)? = null

    init {
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                val right = isRight(drawerView)
                // Opening the right drawer closes the start one, and opening the left closes the
                // end one.
                if (closeOther) drawer.closeDrawer(if (right) GravityCompat.START else GravityCompat.END)
                if (right) onRightOpenedListener?.invoke(true)
            }

            override fun onDrawerClosed(drawerView: View) {
                if (isRight(drawerView)) onRightOpenedListener?.invoke(false)
            }
        })
    }

    /**
     * Gravity.END holds all of Gravity.RIGHT's bits, so drawers laid out as right or end count as
     * right; LEFT (3) and RIGHT (5) share only bit 1, so a left drawer does not.
     */
    private fun isRight(drawerView: View) =
        ((drawerView.layoutParams as DrawerLayout.LayoutParams).gravity and Gravity.RIGHT) == Gravity.RIGHT

    /**
     * listener gets true when the right drawer has opened, false when it has closed.
     */
    fun setOnRightOpenedListener(listener: (Boolean) -> Unit) {
        onRightOpenedListener = listener
    }

    fun openLeft() = drawer.openDrawer(GravityCompat.START)

    fun openRight() = drawer.openDrawer(GravityCompat.END)

    fun closeLeft() = drawer.closeDrawer(GravityCompat.START)

    fun closeRight() = drawer.closeDrawer(GravityCompat.END)

    fun lockLeftClosed(lock: Boolean) = lockClosed(lock, GravityCompat.START)

    fun lockRightClosed(lock: Boolean) = lockClosed(lock, GravityCompat.END)

    /**
     * Locked closed keeps the user from swiping the drawer open, though openLeft or openRight
     * still open it; false unlocks it.
     */
    private fun lockClosed(lock: Boolean, gravity: Int) =
        drawer.setDrawerLockMode(if (lock) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED, gravity)
}

fun DrawerLayout.addDrawerStateListener(listener: (Int) -> Unit) = addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerStateChanged(newState: Int) = listener(newState)
})

fun DrawerLayout.addSlideListener(listener: (View, Float) -> Unit) = addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) = listener(drawerView, slideOffset)
})
