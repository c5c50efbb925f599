/*
 * Shows a bottom dialog for cancelling a VIP subscription that cannot be dismissed by touching
 * outside it. Each of its three buttons closes it. The cancel button first runs the caller's
 * block, and the contact button first opens the contact screen.
 */
package com.mitero.mytype.ui.dialogs

import android.view.Gravity
import android.widget.Button
import com.mitero.baseandroidapp.util.showCustomDialog
import com.mitero.mytype.MainActivity
import com.mitero.mytype.R
import com.mitero.mytype.ui.ContactUsFragment

fun MainActivity.showCancelVipDialog(cancelBlock: () -> Unit) {
    showCustomDialog(R.layout.dialog_cancel_vip, gravity = Gravity.BOTTOM) {
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.btnCancelSubscription).setOnClickListener {
            cancelBlock()
            dismiss()
        }
        findViewById<Button>(R.id.btnKeepSubscription).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btnContactUs).setOnClickListener {
            loadFragment(ContactUsFragment())
            dismiss()
        }
    }

}
