/*
 * Builds the email and password login screen. The email field is checked against Android's email
 * pattern and the password field against the app's password regex, and the login button is enabled
 * only while both pass. Tapping login sends the entered values to the activity-scoped
 * UserViewModel, and the forgot-password button opens ResetPasswordFragment.
 */
package com.mitero.mytype.ui.login

import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.getTextString
import com.mitero.mytype.App
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.MultipleEdittextValidator
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.remote.EmailPassLoginWrapper
import kotlinx.android.synthetic.main.fragment_login.view.*

class LoginFragment : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_login

    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.login))
    }

    lateinit var userViewModel: UserViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity(this)?.run {
            // Inside run the receiver is the activity, so this ViewModel is shared with other
            // fragments of that activity.
            userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

            requireView().etEmail.run {
                setValidatorByPattern(Patterns.EMAIL_ADDRESS)
            }

            //allow login only when password is valid
            requireView().containerPs.getEditText().run {
                setValidatorByRegex(App.PASSWORD_VALIDATION_REGEXP)
            }


            // Only the two fields added here decide whether the login button is enabled.
            val validator = MultipleEdittextValidator()
            validator.addEdittextValid(requireView().etEmail)
            validator.addEdittextValid(requireView().containerPs.getEditText())
            validator.setListener { isValid ->
                requireView().btnLogin.isEnabled = isValid
            }

            requireView().btnForgotPass.setOnClickListener {
                // this@LoginFragment is needed because plain this here refers to the activity, not
                // the fragment.
                this@LoginFragment.loadFragment(ResetPasswordFragment())
            }

            requireView().btnLogin.setOnClickListener {
                // The first constructor argument is passed as null, and the email and password
                // follow in that order.
                userViewModel.loginWithEmailPass(
                    EmailPassLoginWrapper(
                        null,
                        requireView().etEmail.getTextString(),
                        requireView().containerPs.getEditText().getTextString()
                    )
                )
            }
        }
    }
}
