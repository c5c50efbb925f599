/*
 * Wires the reset-password form. The password field gets the app password regex and a new-password
 * hint, and the repeat field is checked against it. The email field is checked against the
 * standard email pattern. Hint texts appear while a password field is invalid, and a multi-field
 * validator over all three fields toggles the reset button. Pressing the button sends the email
 * and repeated password as a RecoverPasswordWrapper to the activity-scoped UserViewModel; nothing
 * is wired if the main activity is missing.
 */
package com.mitero.mytype.ui.login

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.getTextString
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.App
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.MultipleEdittextValidator
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.remote.RecoverPasswordWrapper
import com.mitero.mytype.view.EditTextValid
import com.mitero.mytype.view.PasswordValidEditText

class ResetPasswordFragment : BaseFragment() {
    /**
     * Shared with other fragments of the same activity, and assigned only when the main activity
     * is present.
     */
    private lateinit var userViewModel: UserViewModel
    override val layoutResId: Int = R.layout.fragment_reset_pass

    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.reset_password))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity(this)?.let { activity ->
            userViewModel = ViewModelProviders.of(activity).get(UserViewModel::class.java)
            // Reuses the password widget and relabels it for entering a new password.
            requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText.setHint(getString(R.string.new_password))
            requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText.setValidatorByRegex(
                App.PASSWORD_VALIDATION_REGEXP
            )
            // The repeat field's validity depends on the current content of the main password
            // field.
            requireView().findViewById<EditTextValid>(R.id.etPasswordAgain)
                .setValidatorByEditTextValid(requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText)
            requireView().findViewById<EditTextValid>(R.id.etPasswordAgain).setValidityListener {
                requireView().findViewById<TextView>(R.id.tvPasswordAgainComment)
                    .visibleOrGone(!it)
            }
            requireView().findViewById<EditTextValid>(R.id.etEmail)
                .setValidatorByPattern(Patterns.EMAIL_ADDRESS)
            requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText.setValidityListener {
                requireView().findViewById<TextView>(R.id.tvPasswordComment)
                    .visibleOrGone(!it)
            }
            // Unlike registration, the main password field is also registered here, so the button
            // state follows all three fields.
            val validator = MultipleEdittextValidator().apply {
                addEdittextValid(requireView().findViewById(R.id.etPasswordAgain))
                addEdittextValid(
                    requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText
                )
                addEdittextValid(requireView().findViewById(R.id.etEmail))
                setListener {
                    requireView().findViewById<Button>(R.id.btnReset).isEnabled = it
                }
            }


            requireView().findViewById<Button>(R.id.btnReset).setOnClickListener {
                // newPassword comes from the repeat field, whose validity is tied to the main
                // password field through its validator.
                userViewModel.createRecoverPassword(
                    RecoverPasswordWrapper(
                        email = requireView().findViewById<EditTextValid>(R.id.etEmail)
                            .getTextString(),
                        newPassword = requireView().findViewById<EditTextValid>(R.id.etPasswordAgain)
                            .getTextString()
                    )
                )
            }
        }
    }

}
