package tv.vhx.util

import tv.vhx.VHXApplication
import tv.vhx.util.connectivity.NetworkHelper

object ConnectivityHelper {

    /**
     * Read anew on every access, from the application context.
     */
    val hasNetworkAccess: Boolean
        get() = NetworkHelper.isNetworkAvailable(VHXApplication.context)
}
