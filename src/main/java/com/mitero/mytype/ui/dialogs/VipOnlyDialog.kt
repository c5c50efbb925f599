/*
 * Gates actions behind the premium flag. vipOnly runs the given block only when the user's premium
 * value is true; otherwise it asks the main activity to show a dialog whose join button opens the
 * VIP screen and closes the dialog.
 */
package com.mitero.mytype.ui.dialogs

import android.widget.Button
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.mytype.MainActivity
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.remote.User
import com.mitero.mytype.ui.vip.VipFragment
import com.mitero.mytype.view.showBottomDialog

fun BaseFragment.vipOnly(user: User?, block: () -> Unit) {
    // A null user or a null premium value counts as not premium.
    if (user?.premium?.value == true)
        block()
    else
        getMainActivity()?.showVipOnlyDialog()
}

fun MainActivity.showVipOnlyDialog() {
    showBottomDialog(R.layout.dialog_join_vip, "", bgColor = this.resources.getColor(R.color.dialog_bg), onInflated = { dialog ->
        dialog.findViewById<Button>(R.id.btnJoin).setOnClickListener {
            this@showVipOnlyDialog.loadFragment(VipFragment())
            dialog.dismiss()
        }
    })
}
