/*
 * Opened from the cast controls as a pass-through screen. When a cast session is connected and
 * reports a positive video id, it starts the home screen for that video, using the tablet or phone
 * variant by Device.isTablet(). The screen always finishes itself, and any error along the way is
 * printed and swallowed so finish() still runs.
 */
package tv.vhx.util.chromecast

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.TimeUnit
import tv.vhx.VHXApplication
import tv.vhx.home.HomeActivity
import tv.vhx.tablet.HomeTabletActivity
import tv.vhx.util.Device

class CastExpandedControllerActivity: AppCompatActivity() {

    private val homeActivityClass = if (Device.isTablet()) HomeTabletActivity::class.java else HomeActivity::class.java

    private var lastPress = 0L

    /**
     * True when less than one second has passed since lastPress. onCreate launches only when this
     * is false, so a lastPress of 0 lets the first launch through.
     */
    private fun userClickedTimeExceeded(): Boolean {
        return (System.currentTimeMillis() - lastPress) < TimeUnit.SECONDS.toMillis(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            VHXApplication.castManager?.getPlaybackInfo()?.let {
                if (VHXApplication.castManager?.isConnected == true && it.videoId > 0 && !userClickedTimeExceeded()) {
                    val intent = Intent(this, homeActivityClass)
                    intent.putExtra("LaunchVideoExtra", it.videoId)

                    // The context extras are forwarded only as a pair, and only when they have the
                    // Long and String types; if either one is missing or of another type, both are
                    // dropped.
                    val contextId = it.extras["context_id_extra"] as? Long
                    val contextType = it.extras["context_type_extra"] as? String
                    if (contextId != null && contextType != null) {
                        intent.putExtra("context_id_extra", contextId)
                        intent.putExtra("context_type_extra", contextType)
                    }

                    startActivity(intent)
                    lastPress = System.currentTimeMillis()
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        this.finish()
    }
}
