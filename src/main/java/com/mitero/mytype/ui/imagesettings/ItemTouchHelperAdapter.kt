/*
 * Callbacks an adapter implements so rows can be removed or moved.
 */
package com.mitero.mytype.ui.imagesettings

interface ItemTouchHelperAdapter {
    fun onItemDismiss(position: Int)

    fun onItemMove(fromPosition: Int, toPosition: Int)
}
