// Stand-in for Slyce messaging's messages (it.slyce.messaging.message).
package it.slyce.messaging.message

enum class MessageSource { LOCAL_USER, EXTERNAL_USER }

class TextMessage {
    var text: String? = null
    var avatarUrl: String? = null
    var displayName: String? = null
    var source: MessageSource = MessageSource.EXTERNAL_USER
    /** Epoch milliseconds. */
    var date: Long = 0
    var userId: String? = null
}
