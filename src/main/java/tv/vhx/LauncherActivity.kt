/*
 * Entry activity that routes each launch and then closes itself. OAuth callback URIs go to
 * AppAuth's response handling. Any other launch records an install event on first run, starts a
 * background site-config refresh, picks a home activity by device type and forwards the intent's
 * data and extras to it.
 */
package tv.vhx

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import net.openid.appauth.AuthorizationManagementActivity
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.extension.debugLog
import tv.vhx.extension.getStackTag
import tv.vhx.home.HomeActivity
import tv.vhx.tablet.HomeTabletActivity
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.util.Device

class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null intent or data the text becomes "null", which is too short to start with
        // AUTH_URL, so routing continues.
        if (intent?.data.toString().startsWith(AUTH_URL)) {
            startActivity(AuthorizationManagementActivity.createResponseHandlingIntent(this, intent.data))
            // Returning after finish keeps the install event and home routing from running for
            // callbacks.
            finish()
            return
        }
        debugLog(getStackTag(), intent.toString())

        if (VHXApplication.preferences.firstTimeLaunchingApp()) {
            AnalyticsClient.sendEvent(PlatformEventType.INSTALL)
        }
        // The site's settings (SSO, marketing opt-in default, continue-watching expiry), once a start.
        AccessApiClient.updateSiteConfig().subscribeOn(Schedulers.io()).subscribeBy(onError = {})

        var c: Class<*>? = null
        when (Device.type) {
            Device.Type.PHONE -> {
                // Only phones lock portrait, and they do so before the home activity starts.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                c = HomeActivity::class.java
            }
            Device.Type.TABLET -> c = HomeTabletActivity::class.java
            Device.Type.TV -> c = TvHomeActivity::class.java
        }

        val launchIntent = Intent(this, c)
        // Deep-link data and extras are copied so the chosen home activity receives them
        // unchanged.
        intent?.data?.let {
            launchIntent.data = it
        }
        intent?.extras?.let {
            launchIntent.putExtras(it)
        }
        startActivity(launchIntent)
        // Finishing removes the launcher from the back stack.
        finish()
    }

    companion object {
        /**
         * Built once, when the companion is first used, from the app's scheme resource.
         */
        val AUTH_URL: String = VHXApplication.getString(R.string.scheme) + "://oauth/callback"
    }
}
