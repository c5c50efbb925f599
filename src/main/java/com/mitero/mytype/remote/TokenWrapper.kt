package com.mitero.mytype.remote

//push
data class TokenWrapper(val playerId: String?)
