/*
 * Ties the shared Retrofit setup to HttpInterface by returning it from getType.
 */
package com.mitero.mytype.remote

import com.mitero.baseandroidapp.remote.BaseRetrofitMain

class RetrofitMain : BaseRetrofitMain<HttpInterface>() {
    override fun getType() = HttpInterface::class.java
}
