// Stand-in for the GetApps install-referrer library (com.miui.referrer.api, not served by any registry here),
// written from the AppsFlyer SDK's calls only: just the listener type one of the SDK's classes implements, which
// the JVM that hosts the app here must find to load it. The library's client is absent, as in an app that does
// not bundle it, so the SDK's own check finds no GetApps referrer and skips it, as on a device.
package com.miui.referrer.api

/** Told when a GetApps referrer connection is set up or lost. */
interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}
