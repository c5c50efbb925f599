/*
 * Wires the registration form. Once the view exists, it attaches validators to the user name,
 * password, repeated password and email fields. Hint texts are shown or hidden as fields turn
 * invalid or valid, and a multi-field validator toggles the submit button. Pressing the button
 * packs the user name, email and password into a CreateUser and passes it to the activity-scoped
 * UserViewModel. All wiring sits inside the main-activity check, so if getMainActivity yields null
 * nothing is attached and userViewModel stays uninitialised.
 */
package com.mitero.mytype.ui.login

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.addTextChangedListener
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.App
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.MultipleEdittextValidator
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.remote.CreateUser
import com.mitero.mytype.view.EditTextValid
import com.mitero.mytype.view.PasswordValidEditText

class RegistrationFragment : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_registration


    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.registration))
    }

    /**
     * Filled from string resources in onViewCreated; because it is lateinit, reading it earlier
     * throws.
     */
    lateinit var commentUserName: List<String>

    lateinit var userViewModel: UserViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commentUserName =
            listOf(
                getString(R.string.comment_username_1),
                getString(R.string.comment_username_2),
                getString(R.string.comment_username_3)
            )

        // ViewModelProviders.of(activity) scopes the view model to the activity, so every fragment
        // of that activity gets the same UserViewModel instance.
        getMainActivity(this)?.let { activity ->
            userViewModel = ViewModelProviders.of(activity).get(UserViewModel::class.java)
            // Picks one of the comments depending on the typed user name
            requireView().findViewById<EditTextValid>(R.id.etUserName).addTextChangedListener {
                // hash % 3 lies in -2..2, so Math.abs keeps the index in 0..2; a hash of -7 gives
                // -1 and picks the second comment.
                val hash = it.hashCode()
                requireView().findViewById<TextView>(R.id.tvUsernameComment).text =
                    commentUserName[Math.abs(hash % 3)]
            }


            // Requires at least three word characters (letters, digits or underscore).
            requireView().findViewById<EditTextValid>(R.id.etUserName)
                .setValidatorByRegex("\\w{3,}")
            requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText.setValidatorByRegex(
                App.PASSWORD_VALIDATION_REGEXP
            )
            requireView().findViewById<EditTextValid>(R.id.etEmail)
                .setValidatorByPattern(Patterns.EMAIL_ADDRESS)

            // The repeated password is checked against the main password field rather than against
            // a regex.
            requireView().findViewById<EditTextValid>(R.id.etPasswordAgain)
                .setValidatorByEditTextValid(requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText)

            requireView().findViewById<EditTextValid>(R.id.etPasswordAgain)
                .setValidityListener {
                    requireView().findViewById<TextView>(R.id.tvPasswordAgainComment)
                        .visibleOrGone(!it)
                }
           requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText.setValidityListener {
                requireView().findViewById<TextView>(R.id.tvPasswordComment)
                    .visibleOrGone(!it)
            }

            // The button's enabled state follows the Boolean the validator reports for the email,
            // user name and repeated password fields.
            val validator = MultipleEdittextValidator().apply {
                addEdittextValid(requireView().findViewById(R.id.etEmail))
                addEdittextValid(requireView().findViewById(R.id.etUserName))
                addEdittextValid(requireView().findViewById(R.id.etPasswordAgain))
                setListener {
                    requireView().findViewById<Button>(R.id.btnLogin).isEnabled = it
                }
            }



            // The password is read from the main password field, not from the repeat field.
            requireView().findViewById<Button>(R.id.btnLogin).setOnClickListener {
                val user = CreateUser(
                    name = requireView().findViewById<EditTextValid>(R.id.etUserName).text.toString(),
                    email = requireView().findViewById<EditTextValid>(R.id.etEmail).text.toString(),
                    password = requireView().findViewById<PasswordValidEditText>(R.id.containerPw).editText.text.toString()
                )
                userViewModel.registerUser(user)
            }
        }
    }


}
