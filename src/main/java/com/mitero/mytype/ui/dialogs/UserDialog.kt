/*
 * Shows a bottom dialog of actions on one user: open their profile, add or remove them as a
 * favorite, block or unblock them, and report them. The favorite and block buttons are relabelled
 * and rewired whenever the user's flags change. Their observers' removal callbacks are gathered in
 * one list and run when the dialog is dismissed. Each action dismisses the dialog after it acts.
 */
package com.mitero.mytype.ui.dialogs

import com.mitero.baseandroidapp.util.observeForeverAndCall
import com.mitero.mytype.MainActivity
import com.mitero.mytype.R
import com.mitero.mytype.logic.ManageContactsViewModel
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.ReportFragment
import com.mitero.mytype.ui.othersprofile.OthersProfileFragment
import com.mitero.mytype.view.showBottomDialog

fun MainActivity.showUserDialog(
    user: User,
    contactsViewModel: ManageContactsViewModel
) {
    // Nothing is shown when the user's name value is null; otherwise the name is passed to
    // showBottomDialog as its second argument.
    user.name.value?.let {
        showBottomDialog(R.layout.dialog_user, it, onInflated = { dialog ->
            dialog.findViewById<android.widget.Button>(R.id.btnOpenUserProfile).setOnClickListener {
                // Without an id the tap does nothing and the dialog stays open.
                user.id?.let {
                    this@showUserDialog.loadFragment(OthersProfileFragment.getInstance(it))
                    dialog.dismiss()
                }
            }
            val removals = ArrayList<() -> Unit>()
            user.favoritByMe.observeForeverAndCall(removals) {isFavorite ->
                dialog.findViewById<android.widget.Button>(R.id.btnUserFavorit).setText(if (isFavorite == true)R.string.remove_from_favorites else R.string.add_to_favorites)
                // The listener is replaced on each change, so a tap acts on the latest value: true
                // removes the contact, while false or null adds it.
                dialog.findViewById<android.widget.Button>(R.id.btnUserFavorit).setOnClickListener {
                    if (isFavorite == true)
                        contactsViewModel.removeContact(user)
                    else
                        contactsViewModel.addContact(user)
                    dialog.dismiss()
                }
            }
            user.blockedByMe.observeForeverAndCall(removals) {isBlocked ->
                dialog.findViewById<android.widget.Button>(R.id.btnUserBlock).setText(if (isBlocked == true)R.string.unblock else R.string.block)
                // As with favorites, a null flag counts as not blocked, so a tap blocks the user.
                dialog.findViewById<android.widget.Button>(R.id.btnUserBlock).setOnClickListener {
                    if (isBlocked == true)
                        contactsViewModel.unblockUser(user)
                    else
                        contactsViewModel.blockUser(user)
                    dialog.dismiss()
                }
            }
            // The dismissed dialog stops following the flags.
            dialog.setOnDismissListener { removals.forEach { it() } }
            dialog.findViewById<android.widget.Button>(R.id.btnUserReport).setOnClickListener {
                user.id?.let {
                    this@showUserDialog.loadFragment(ReportFragment.getInstance(it))
                    dialog.dismiss()
                }
            }
        })
    }

}
