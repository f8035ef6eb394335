// Stand-in for AppsFlyer's optional licence-verification add-on (com.appsflyer.lvl, not served by any registry
// here), written from the AppsFlyer SDK's calls only. The app does not bundle the add-on; a device then runs the
// SDK without it, but the JVM that hosts the app here must find the types the SDK's classes name to load them.
// The check fails as it does with the add-on absent (the SDK catches it and goes on without a licence check).
package com.appsflyer.lvl

import android.content.Context

/** The licence check the AppsFlyer SDK tries. */
object AppsFlyerLVL {

    /** What a licence check answers. */
    @Suppress("ClassName")
    interface resultListener {
        fun onLvlResult(result: String?, signature: String?)
        fun onLvlFailure(e: Exception?)
    }

    /** No licence-verification add-on here: the check can't start. */
    @JvmStatic
    fun checkLicense(nonce: Long, context: Context, listener: resultListener) {
        throw UnsupportedOperationException("No licence-verification add-on")
    }
}
