// Stand-in for Slyce messaging's listeners (it.slyce.messaging.listeners).
package it.slyce.messaging.listeners

import android.net.Uri

interface UserSendsMessageListener {
    fun onUserSendsTextMessage(message: String?)

    fun onUserSendsMediaMessage(imageUri: Uri?)
}

interface UserClicksAvatarPictureListener {
    fun userClicksAvatarPhoto(userId: String)
}
