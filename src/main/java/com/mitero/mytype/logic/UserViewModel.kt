/*
 * Holds the signed-in user in a LiveData and runs account calls against the remote API, keeping
 * the user and tokens in userDataStore(). Registration, email login and Facebook login all end in
 * handleLoginResponse, which sets the user, saves the user and both tokens, then fires
 * userLoggedInListener. Errors of type AndrisErrorWrapper go to errorListener, and the login calls
 * also pass them to a per-call listener. A successful logout runs clearLoginData, which empties
 * the user and stored tokens and fires userLoggedOutListener. Listeners only receive events if
 * they are assigned before the call finishes.
 */
package com.mitero.mytype.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mitero.baseandroidapp.models.AndrisErrorWrapper
import com.mitero.baseandroidapp.models.CommonError
import com.mitero.baseandroidapp.util.notifyObservers
import com.mitero.baseandroidapp.util.send
import com.mitero.mytype.remote.ChangePasswordWrapper
import com.mitero.mytype.remote.CreateUser
import com.mitero.mytype.remote.EmailPassLoginWrapper
import com.mitero.mytype.remote.FacebookLoginWrapper
import com.mitero.mytype.remote.LoginResponseWrapper
import com.mitero.mytype.remote.RecoverPasswordWrapper
import com.mitero.mytype.remote.User
import com.mitero.mytype.remote.remote

class UserViewModel : ViewModel() {
    val user = MutableLiveData<User>()

    init {
        user.value = userDataStore().user
        // This observer has no lifecycle owner, so every value set or posted to user is written to
        // the store, including null; nothing here removes it.
        user.observeForever { userDataStore().saveUser(it) }
    }

    var errorListener: ((AndrisErrorWrapper) -> Unit)? = null
    var userLoggedInListener: (() -> Unit)? = null
    var userLoggedOutListener: (() -> Unit)? = null

    fun loadUserFromRemote() {
        remote {
            myProfile().send(
                success = {
                    user.postValue(it)
                })
        }
    }

    /**
     * On error the shared errorListener is called first, then the per-call listener, which gets
     * null when the error is not an AndrisErrorWrapper.
     */
    fun registerUser(wrapper: CreateUser, errorListener: ((AndrisErrorWrapper?) -> Unit)? = null) {
        remote {
            createUser(wrapper).send(
                true,
                error = { handleError(it); errorListener?.invoke(it as? AndrisErrorWrapper) },
                success = { handleLoginResponse(it) }
            )
        }
    }

    fun loginWithEmailPass(
        emailPassLoginWrapper: EmailPassLoginWrapper,
        errorListener: ((AndrisErrorWrapper?) -> Unit)? = null
    ) {
        remote {
            loginWithEmailPass(emailPassLoginWrapper).send(
                true,
                error = { handleError(it); errorListener?.invoke(it as? AndrisErrorWrapper) },
                success = { handleLoginResponse(it) }
            )
        }
    }

    fun loginWithFb(
        facebookLoginWrapper: FacebookLoginWrapper,
        errorListener: ((AndrisErrorWrapper?) -> Unit)? = null
    ) {
        remote {
            userLoginWithFb(facebookLoginWrapper).send(
                true,
                error = { handleError(it); errorListener?.invoke(it as? AndrisErrorWrapper) },
                success = { handleLoginResponse(it) }
            )
        }
    }

    /**
     * The three password calls ignore success; only errors are reported, through errorListener.
     */
    fun createRecoverPassword(wrapper: RecoverPasswordWrapper) {
        remote {
            createRecoverPassword(wrapper).send(error = { handleError(it) },
           success = { })
        }
    }

    fun changePassword(wrapper: ChangePasswordWrapper) {
        remote {
            changePassword(wrapper).send(error = { handleError(it) },
           success = { })
        }
    }

    fun finishRecoverPassword(id: String, token: String) {
        remote {
            finishRecoverPassword(id, token).send(error = { handleError(it) },
           success = { })
        }
    }

    fun saveUser() {
        userDataStore().saveUser(user.value)
    }

    /**
     * Does nothing when no user is loaded; on success the server's copy replaces the local one,
     * and the observer saves it.
     */
    fun updateUser() {
        user.value?.let {
            remote { updateProfile(it).send( success = { user.postValue(it) }) }
        }
    }

    private fun handleLoginResponse(response: LoginResponseWrapper) {
        // Setting value directly means user already holds the new profile when
        // userLoggedInListener runs below.
        user.value = response.user
        saveLoginData(response)
        userLoggedInListener?.invoke()
    }

    fun logout() {
        remote {
            logoutAll().send(error = { handleError(it) },
           success = { clearLoginData() })
        }
    }

    private fun handleError(error: CommonError?) {
        (error as? AndrisErrorWrapper)?.let { errorListener?.invoke(it) }
    }

    fun clearLoginData() {
        // postValue is delivered later, so user can still hold the old profile during the steps
        // that follow.
        user.postValue(null)
        userDataStore().saveUser(null)
        userDataStore().setFirebaseToken(null)
        userDataStore().saveAccessToken(null)

        user.notifyObservers()

        // The store is cleared again after observers are notified, so anything they saved from the
        // not-yet-updated user is overwritten with null.
        userDataStore().saveUser(null)
        userDataStore().setFirebaseToken(null)
        userDataStore().saveAccessToken(null)
        userLoggedOutListener?.invoke()
    }

    /**
     * Writes the same three entries that clearLoginData resets.
     */
    private fun saveLoginData(response: LoginResponseWrapper) {
        userDataStore().saveUser(response.user)
        userDataStore().setFirebaseToken(response.firebaseAccessToken)
        userDataStore().saveAccessToken(response.accessToken)
    }
}
