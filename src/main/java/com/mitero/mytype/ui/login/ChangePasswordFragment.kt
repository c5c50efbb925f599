/*
 * Builds the change-password screen by attaching validation rules to the old, new and repeated
 * password fields. A warning text shows under the new and repeated fields while they are invalid,
 * and the reset button is enabled only while all three pass. Tapping reset sends the old password
 * and the repeated new password to the activity-scoped UserViewModel. All wiring happens inside
 * run on the main activity, so if getMainActivity returns null, no listener is set at all.
 */
package com.mitero.mytype.ui.login

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.getTextString
import com.mitero.baseandroidapp.views.visibleOrGone
import com.mitero.mytype.App
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.MultipleEdittextValidator
import com.mitero.mytype.logic.UserViewModel
import com.mitero.mytype.remote.ChangePasswordWrapper
import kotlinx.android.synthetic.main.fragment_change_pass.view.*

class ChangePasswordFragment : BaseFragment() {
    override val layoutResId = R.layout.fragment_change_pass
    private lateinit var userViewModel: UserViewModel

    override fun setActionBar() {
        getMainActivity(this)?.setTitle(getString(R.string.change_password))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMainActivity(this)?.run {
            // Scoping to the activity returns the same UserViewModel instance that other fragments
            // of that activity get.
            userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)


            //setup hint and validation rule for the new password
            requireView().containerPw.getEditText().run {
                hint = getString(R.string.new_password)
                setValidatorByRegex(App.PASSWORD_VALIDATION_REGEXP)
            }


            //setup validation for password twin
            requireView().etPasswordAgain.run {
                // The repeat field's validity is tied to the new-password field rather than to a
                // regex of its own.
                setValidatorByEditTextValid(requireView().containerPw.getEditText())
            }
            requireView().etPasswordAgain.run {
                setValidityListener {
                    requireView().tvPasswordAgainComment.visibleOrGone(!it)
                }
            }

            requireView().etOldPassword.run {
                setValidatorByRegex(App.PASSWORD_VALIDATION_REGEXP)
            }

            //show warnings about invalid password
            requireView().containerPw.getEditText().run {
                setValidityListener {
                    requireView().tvPasswordComment.visibleOrGone(!it)
                }
            }


            val validator = MultipleEdittextValidator()
            validator.addEdittextValid(requireView().etPasswordAgain)
            validator.addEdittextValid(requireView().containerPw.getEditText())
            // The button listener below depends only on the three fields registered here, so a
            // field left out would not block the reset.
            validator.addEdittextValid(requireView().etOldPassword)

            validator.setListener { isValid ->
                requireView().btnReset.isEnabled = isValid
            }

            requireView().btnReset.setOnClickListener {
                // The repeat field supplies the new password; when the button is enabled, that
                // field has passed its check against the new-password field.
                userViewModel.changePassword(
                    ChangePasswordWrapper(
                        oldPassword = requireView().etOldPassword.getTextString(),
                        newPassword = requireView().etPasswordAgain.getTextString()
                    )
                )
            }
        }
    }
}
