package com.mitero.mytype.remote

//purchase related
data class PurchaseWrapper(
    val token: String?,
    val packageSku: String?
)
