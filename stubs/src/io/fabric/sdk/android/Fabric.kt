// Stand-in for Fabric (io.fabric.sdk.android): takes the kits and starts nothing.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

object Fabric {

    @JvmStatic
    fun with(context: Context, vararg kits: Kit) = Fabric
}
