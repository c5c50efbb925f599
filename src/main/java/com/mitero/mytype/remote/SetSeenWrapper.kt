package com.mitero.mytype.remote

import java.util.Date

//conversation
data class SetSeenWrapper(val conversationId: String?, val seenTime: Date?)
